package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class CartShop {
    private ArrayList<Commodity> commodities = new ArrayList<>();

    public ArrayList<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(ArrayList<Commodity> commodities) {
        this.commodities = commodities;
    }
}
