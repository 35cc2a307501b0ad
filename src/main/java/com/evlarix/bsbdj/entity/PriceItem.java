package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class PriceItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int index;
    private double price;
    private int expertCount;
    private int answerNumber;
    private String couponId;
    private String explain;
    private boolean isDefault;
    private boolean recommended;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getExpertCount() {
        return expertCount;
    }

    public void setExpertCount(int expertCount) {
        this.expertCount = expertCount;
    }

    public int getAnswerNumber() {
        return answerNumber;
    }

    public void setAnswerNumber(int answerNumber) {
        this.answerNumber = answerNumber;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /** The default price starts out selected. */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
        this.selected = isDefault;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRecommend(boolean recommend) {
        this.recommended = recommend;
    }
}
