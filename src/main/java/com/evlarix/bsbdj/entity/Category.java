package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class Category {
    private String cate;
    private String label;
    private ArrayList<CategoryItem> items;

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<CategoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CategoryItem> items) {
        this.items = items;
    }
}
