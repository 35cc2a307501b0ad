package com.evlarix.bsbdj.api;

/** The state of an order to pay: its status (above 4 once paid), the shown price and the amount. */
public class OrderInfo implements ApiEntity {
    private int status;
    private String priceText;
    private double payValue;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public double getPayValue() {
        return payValue;
    }

    public void setPayValue(double payValue) {
        this.payValue = payValue;
    }
}
