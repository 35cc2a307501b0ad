package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

public class CoinInfo implements ApiEntity {
    private String coinNum;
    private String luckycoinAddress;
    private boolean show;
    private String todayAccount;
    private int sign;

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getLuckycoinAddress() {
        return luckycoinAddress;
    }

    public void setLuckycoinAddress(String luckycoinAddress) {
        this.luckycoinAddress = luckycoinAddress;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getTodayAccount() {
        return todayAccount;
    }

    public void setTodayAccount(String todayAccount) {
        this.todayAccount = todayAccount;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }
}
