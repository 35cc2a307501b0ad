package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class ScoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean scoreUsed;
    private boolean available;
    private int availablePoints;
    private double discountAmount;
    private int minOrderAmount;
    private int minPoints;
    private double maxPercent;

    public boolean isScoreUsed() {
        return scoreUsed;
    }

    public void setScoreUsed(boolean scoreUsed) {
        this.scoreUsed = scoreUsed;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getAvailablePoints() {
        return availablePoints;
    }

    public void setAvailablePoints(int availablePoints) {
        this.availablePoints = availablePoints;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(int minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public int getMinPoints() {
        return minPoints;
    }

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
    }

    public double getMaxPercent() {
        return maxPercent;
    }

    public void setMaxPercent(double maxPercent) {
        this.maxPercent = maxPercent;
    }
}
