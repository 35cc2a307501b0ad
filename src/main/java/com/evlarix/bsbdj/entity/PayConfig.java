package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class PayConfig implements ApiEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String msg;
    private String channel;
    private String token;
    private String toToken;
    private int time;
    private int walletTime;
    private ArrayList<RechargeOption> payOptions;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The server's "msg" (RechargeConfigParser keeps it with setMsg). */
    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getWalletTime() {
        return walletTime;
    }

    public void setWalletTime(int walletTime) {
        this.walletTime = walletTime;
    }

    /** The seconds the balance still pays for: the server's "time". */
    public int getRemainingSeconds() {
        return time;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.time = remainingSeconds;
    }

    /** The minute options of a call recharge (the same list as the pay and recharge options). */
    public ArrayList<RechargeOption> getPriceOptions() {
        return payOptions;
    }

    public void setPriceOptions(ArrayList<RechargeOption> priceOptions) {
        this.payOptions = priceOptions;
    }

    public ArrayList<RechargeOption> getPayOptions() {
        return payOptions;
    }

    public void setPayOptions(ArrayList<RechargeOption> payOptions) {
        this.payOptions = payOptions;
    }

    public void setRechargeOptions(ArrayList<RechargeOption> options) {
        this.payOptions = options;
    }

    public ArrayList<RechargeOption> getRechargeOptions() {
        return payOptions;
    }

    public static class RechargeOption implements Serializable {
        private static final long serialVersionUID = 1L;

        private int num;
        private boolean isDefault;
        private boolean selected;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** Minutes the option buys. */
        public int getMinutes() {
            return num;
        }
    }
}
