package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class OrderActions {
    private String title;
    private ArrayList<OrderAction> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<OrderAction> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderAction> items) {
        this.items = items;
    }

    public ArrayList<OrderAction> getList() {
        return items;
    }
}
