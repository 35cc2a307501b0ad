package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class DeliveryFee implements ApiEntity {
    private ArrayList<DeliveryItem> items;

    public ArrayList<DeliveryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DeliveryItem> items) {
        this.items = items;
    }
}
