package com.evlarix.bsbdj.entity;

import java.util.ArrayList;

public class RecommendPage implements com.evlarix.bsbdj.api.ApiEntity {
    private ArrayList<RecommendItem> items;
    private String nextRecommendId;

    public ArrayList<RecommendItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<RecommendItem> items) {
        this.items = items;
    }

    public String getNextRecommendId() {
        return nextRecommendId;
    }

    public void setNextRecommendId(String nextRecommendId) {
        this.nextRecommendId = nextRecommendId;
    }
}
