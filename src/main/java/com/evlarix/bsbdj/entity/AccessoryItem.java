package com.evlarix.bsbdj.entity;

public class AccessoryItem {
    private int freeCount;
    private double unitPrice;

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setFreeCnt(int freeCount) {
        this.freeCount = freeCount;
    }
}
