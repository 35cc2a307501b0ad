package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Alert;
import com.evlarix.bsbdj.entity.Forecast;
import com.evlarix.bsbdj.entity.Notice;
import com.evlarix.bsbdj.entity.SquareSpec;

/**
 * The app's remote configuration: whether location is used, the notice dots, the square, forecast and alert blocks.
 */
public class AppConfig implements ApiEntity {
    private boolean geoEnabled;
    private Notice notice;
    private SquareSpec squareSpec;
    private Forecast forecast;
    private Alert alert;
    private int isVenus = 1;

    public boolean isGeoEnabled() {
        return geoEnabled;
    }

    public void setGeoEnabled(boolean geoEnabled) {
        this.geoEnabled = geoEnabled;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public SquareSpec getSquareSpec() {
        return squareSpec;
    }

    public void setSquareSpec(SquareSpec squareSpec) {
        this.squareSpec = squareSpec;
    }

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
    }

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public int getIsVenus() {
        return isVenus;
    }

    public void setIsVenus(int isVenus) {
        this.isVenus = isVenus;
    }
}
