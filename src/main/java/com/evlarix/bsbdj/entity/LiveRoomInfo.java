package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class LiveRoomInfo extends LiveEntity implements ApiEntity {
    private String status;
    private String msg;
    private int price;
    private int time;
    private ArrayList<PayConfig.RechargeOption> rechargeOptions;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public ArrayList<PayConfig.RechargeOption> getRechargeOptions() {
        return rechargeOptions;
    }

    public void setRechargeOptions(ArrayList<PayConfig.RechargeOption> rechargeOptions) {
        this.rechargeOptions = rechargeOptions;
    }
}
