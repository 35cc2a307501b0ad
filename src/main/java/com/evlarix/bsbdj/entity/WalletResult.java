package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class WalletResult implements ApiEntity {
    private int status;
    private String channel;
    private String msg;
    private String token;
    private String toToken;
    private int walletTime;
    private ArrayList<PayConfig.RechargeOption> rechargeOptions;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToToken() {
        return toToken;
    }

    public void setToToken(String toToken) {
        this.toToken = toToken;
    }

    public int getWalletTime() {
        return walletTime;
    }

    public void setWalletTime(int walletTime) {
        this.walletTime = walletTime;
    }

    public ArrayList<PayConfig.RechargeOption> getRechargeOptions() {
        return rechargeOptions;
    }

    public void setRechargeOptions(ArrayList<PayConfig.RechargeOption> rechargeOptions) {
        this.rechargeOptions = rechargeOptions;
    }
}
