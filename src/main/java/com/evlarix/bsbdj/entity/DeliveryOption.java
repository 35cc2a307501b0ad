package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class DeliveryOption implements ApiEntity {
    private int type;
    private int orderType;
    private int deliveryType;
    private String label;
    private String tip;
    private boolean supportShanSong;
    private ArrayList<DeliveryOptionItem> items = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSupportShanSong() {
        return supportShanSong;
    }

    public void setSupportShanSong(boolean supportShanSong) {
        this.supportShanSong = supportShanSong;
    }

    public ArrayList<DeliveryOptionItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DeliveryOptionItem> items) {
        this.items = items;
    }

    public void addItem(DeliveryOptionItem item) {
        items.add(item);
    }
}
