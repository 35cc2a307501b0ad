package com.evlarix.bsbdj.entity;

public class AccessoryItem implements java.io.Serializable {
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
