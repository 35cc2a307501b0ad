package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class InfoList {
    private ArrayList<ValidateInfo> items;

    public ArrayList<ValidateInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ValidateInfo> items) {
        this.items = items;
    }
}
