package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.CategoryItem;
import java.util.ArrayList;

public class CategoryItemList implements ApiEntity {
    private ArrayList<CategoryItem> items;

    public ArrayList<CategoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CategoryItem> items) {
        this.items = items;
    }
}
