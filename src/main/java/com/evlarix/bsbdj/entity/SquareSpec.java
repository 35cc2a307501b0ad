package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class SquareSpec {
    private int priority;
    private String title;
    private String subtitle;
    private ArrayList<SquareItem> items;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArrayList<SquareItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SquareItem> items) {
        this.items = items;
    }
}
