package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.calendar.SolarDate;

import java.io.Serializable;

public class FestivalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String date;
    private String lunarText;
    private String origin;
    private String good;
    private String bad;
    private String backgroundUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLunarText() {
        return lunarText;
    }

    public void setLunarText(String lunarText) {
        this.lunarText = lunarText;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * The day of the festival: date as "yyyy-M-d", or "M-d" for this year's day; null when the
     * text is no date.
     */
    public SolarDate getDate() {
        if (date == null) {
            return null;
        }
        String[] parts = date.trim().split("[-/.]");
        try {
            if (parts.length == 3) {
                return new SolarDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]));
            }
            if (parts.length == 2) {
                return new SolarDate(SolarDate.today().getYear(), Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
