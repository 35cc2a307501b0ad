package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class MenuResult implements ApiEntity {
    private ArrayList<MenuItem2> items;

    public ArrayList<MenuItem2> getItems() {
        return items;
    }

    public void setItems(ArrayList<MenuItem2> items) {
        this.items = items;
    }
}
