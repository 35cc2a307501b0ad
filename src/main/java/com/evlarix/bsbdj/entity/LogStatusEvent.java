package com.evlarix.bsbdj.entity;

public class LogStatusEvent {
    private String status;

    public String getStatus() {
        return status;
    }

    public LogStatusEvent(String status) {
        this.status = status;
    }

    public boolean matches(String status) {
        return this.status != null && this.status.equals(status);
    }
}
