package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class PageResult {
    private ArrayList<UserProfile> items;

    public ArrayList<UserProfile> getItems() {
        return items;
    }

    public void setItems(ArrayList<UserProfile> items) {
        this.items = items;
    }
}
