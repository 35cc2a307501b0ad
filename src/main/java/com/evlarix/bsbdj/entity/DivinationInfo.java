package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DivinationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String serName;
    private int status;
    private int endTime;
    private long remainSeconds;
    private String msg;
    private String message;
    private String description;
    private boolean marked;
    private ArrayList<com.evlarix.bsbdj.api.ArticleInfo> askingServices;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /** Seconds until the service ends (end_time, epoch seconds) unless set directly; 0 once it has passed. */
    public long getRemainSeconds() {
        return remainSeconds > 0 ? remainSeconds : Math.max(0, endTime - System.currentTimeMillis() / 1000);
    }

    public void setRemainSeconds(long remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public ArrayList<com.evlarix.bsbdj.api.ArticleInfo> getAskingServices() {
        return askingServices;
    }

    public void setAskingServices(ArrayList<com.evlarix.bsbdj.api.ArticleInfo> askingServices) {
        this.askingServices = askingServices;
    }

    /** The open orders of the service. */
    public ArrayList<com.evlarix.bsbdj.api.ArticleInfo> getOrders() {
        return askingServices;
    }
}
