package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class PageResult implements ApiEntity {
    private ArrayList<UserProfile> items;

    public ArrayList<UserProfile> getItems() {
        return items;
    }

    public void setItems(ArrayList<UserProfile> items) {
        this.items = items;
    }
}
