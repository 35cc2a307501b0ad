package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class FilterGroup {
    private String name;
    private ArrayList<CouponItem> conditions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CouponItem> getConditions() {
        return conditions;
    }

    public void setConditions(ArrayList<CouponItem> conditions) {
        this.conditions = conditions;
    }
}
