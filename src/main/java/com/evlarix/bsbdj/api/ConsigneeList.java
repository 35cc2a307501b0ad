package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Consignee;

import java.util.ArrayList;

/** The signed-in user's delivery addresses. */
public class ConsigneeList implements ApiEntity {
    private ArrayList<Consignee> items = new ArrayList<>();

    public ArrayList<Consignee> getItems() {
        return items;
    }

    public void setItems(ArrayList<Consignee> items) {
        this.items = items;
    }
}
