package com.evlarix.bsbdj.entity;

public class CardAccessory implements java.io.Serializable {
    private int freeCount;
    private double unitPrice;
    private int maxWords;
    private String tip;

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

    public int getMaxWords() {
        return maxWords;
    }

    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setFreeCnt(int freeCount) {
        this.freeCount = freeCount;
    }
}
