package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import java.util.ArrayList;

public class InfoList implements ApiEntity {
    private ArrayList<ValidateInfo> items;

    public ArrayList<ValidateInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ValidateInfo> items) {
        this.items = items;
    }
}
