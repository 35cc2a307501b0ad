package com.evlarix.bsbdj.entity;

public class Countdown implements java.io.Serializable {
    private String title;
    private String img;
    private String color;
    private String days;
    private String unit;
    private String date;
    private String weekday;
    private String uri;
    private int lunarFlag;
    private CountdownDetail detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getLunarFlag() {
        return lunarFlag;
    }

    public void setLunarFlag(int lunarFlag) {
        this.lunarFlag = lunarFlag;
    }

    public CountdownDetail getDetail() {
        return detail;
    }

    public void setDetail(CountdownDetail detail) {
        this.detail = detail;
    }

    public String getImageUrl() {
        return img;
    }

    public void setBirthLunar(int lunarFlag) {
        this.lunarFlag = lunarFlag;
    }
}
