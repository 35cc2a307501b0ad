package com.evlarix.bsbdj.entity;

public class LevelInfo2 {
    private int level;
    private int status;
    private String statusImage;
    private String message;
    private String tip;

    public int getLevel() {
        return status; // the growth stage the server sends as "status"
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusImage() {
        return statusImage;
    }

    public void setStatusImage(String statusImage) {
        this.statusImage = statusImage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTip() {
        return message; // the tip is the server's "msg"
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
