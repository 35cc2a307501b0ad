package com.evlarix.bsbdj.entity;

public class PayMethod {
    private String name;
    private long expirationTime;
    private boolean warnUser;
    private String warnMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public boolean isWarnUser() {
        return warnUser;
    }

    public void setWarnUser(boolean warnUser) {
        this.warnUser = warnUser;
    }

    public String getWarnMessage() {
        return warnMessage;
    }

    public void setWarnMessage(String warnMessage) {
        this.warnMessage = warnMessage;
    }
}
