package com.evlarix.bsbdj.entity;

public class ConsumeDetail {
    private String orderId;
    private long consumeAt;
    private double consumeFare;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getConsumeAt() {
        return consumeAt;
    }

    public void setConsumeAt(long consumeAt) {
        this.consumeAt = consumeAt;
    }

    public double getConsumeFare() {
        return consumeFare;
    }

    public void setConsumeFare(double consumeFare) {
        this.consumeFare = consumeFare;
    }
}
