package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class FilterResponse implements com.evlarix.bsbdj.api.ApiEntity {
    private ArrayList<CouponItem> items;

    public ArrayList<CouponItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CouponItem> items) {
        this.items = items;
    }
}
