package com.evlarix.bsbdj.entity;

public class DeliveryOptionItem {
    private int value;
    private String label;
    private int enableCoupon;
    private int enableDiscount;
    private int enableScore;
    private int olPayDiscountMethod;
    private String olPayDiscountAmount;
    private boolean disableDatePrice;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getEnableCoupon() {
        return enableCoupon;
    }

    public void setEnableCoupon(int enableCoupon) {
        this.enableCoupon = enableCoupon;
    }

    public int getEnableDiscount() {
        return enableDiscount;
    }

    public void setEnableDiscount(int enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public int getEnableScore() {
        return enableScore;
    }

    public void setEnableScore(int enableScore) {
        this.enableScore = enableScore;
    }

    public int getOlPayDiscountMethod() {
        return olPayDiscountMethod;
    }

    public void setOlPayDiscountMethod(int olPayDiscountMethod) {
        this.olPayDiscountMethod = olPayDiscountMethod;
    }

    public String getOlPayDiscountAmount() {
        return olPayDiscountAmount;
    }

    public void setOlPayDiscountAmount(String olPayDiscountAmount) {
        this.olPayDiscountAmount = olPayDiscountAmount;
    }

    public boolean isDisableDatePrice() {
        return disableDatePrice;
    }

    public void setDisableDatePrice(boolean disableDatePrice) {
        this.disableDatePrice = disableDatePrice;
    }
}
