package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class PayMethods implements ApiEntity {
    private String raw;
    private long expirationTime;
    private ArrayList<PayMethod> methods;

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public ArrayList<PayMethod> getMethods() {
        return methods;
    }

    public void setMethods(ArrayList<PayMethod> methods) {
        this.methods = methods;
    }
}
