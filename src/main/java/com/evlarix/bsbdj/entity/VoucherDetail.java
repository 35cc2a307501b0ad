package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class VoucherDetail implements ApiEntity {
    private String code;
    private double value;
    private double left;
    private long expireAt;
    private ArrayList<ConsumeDetail> consumeDetails;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public ArrayList<ConsumeDetail> getConsumeDetails() {
        return consumeDetails;
    }

    public void setConsumeDetails(ArrayList<ConsumeDetail> consumeDetails) {
        this.consumeDetails = consumeDetails;
    }
}
