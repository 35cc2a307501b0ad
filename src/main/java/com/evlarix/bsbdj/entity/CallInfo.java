package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class CallInfo implements ApiEntity {
    private int status;
    private String message;
    private String channelName;
    private String agoraToken;
    private String toToken;
    private int pollInterval;
    private int consumptionLevel;
    private String consumptionImg;
    private int freeSeconds;
    private boolean welfare;
    private ArrayList<PayConfig.RechargeOption> payOptions;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public String getToToken() {
        return toToken;
    }

    public void setToToken(String toToken) {
        this.toToken = toToken;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public int getConsumptionLevel() {
        return consumptionLevel;
    }

    public void setConsumptionLevel(int consumptionLevel) {
        this.consumptionLevel = consumptionLevel;
    }

    public String getConsumptionImg() {
        return consumptionImg;
    }

    public void setConsumptionImg(String consumptionImg) {
        this.consumptionImg = consumptionImg;
    }

    public int getFreeSeconds() {
        return freeSeconds;
    }

    public void setFreeSeconds(int freeSeconds) {
        this.freeSeconds = freeSeconds;
    }

    public boolean isWelfare() {
        return welfare;
    }

    public void setWelfare(boolean welfare) {
        this.welfare = welfare;
    }

    public ArrayList<PayConfig.RechargeOption> getPayOptions() {
        return payOptions;
    }

    public void setPayOptions(ArrayList<PayConfig.RechargeOption> payOptions) {
        this.payOptions = payOptions;
    }
}
