package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class ShoppingCartResponse {
    private ArrayList<CartShop> shops;

    public ArrayList<CartShop> getShops() {
        return shops;
    }

    public void setShops(ArrayList<CartShop> shops) {
        this.shops = shops;
    }
}
