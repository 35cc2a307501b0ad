package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class Strategy {
    private String id;
    private String title;
    private String imageUrl;
    private ArrayList<GoodsItem> products;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<GoodsItem> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<GoodsItem> products) {
        this.products = products;
    }
}
