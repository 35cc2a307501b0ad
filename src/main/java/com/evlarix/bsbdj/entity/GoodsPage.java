package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class GoodsPage implements com.evlarix.bsbdj.api.ApiEntity {
    private ArrayList<GoodsItem> items;

    public ArrayList<GoodsItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<GoodsItem> items) {
        this.items = items;
    }
}
