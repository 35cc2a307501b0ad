package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Category2;

import java.util.ArrayList;

/** A list of categories: "categories" for ask/chat types, "items" for divination tabs. */
public class CategoryListResult2 implements ApiEntity {
    private ArrayList<Category2> categories = new ArrayList<Category2>();
    private ArrayList<Category2> items = new ArrayList<Category2>();

    public ArrayList<Category2> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category2> categories) {
        this.categories = categories;
    }

    public ArrayList<Category2> getItems() {
        return items;
    }

    public void setItems(ArrayList<Category2> items) {
        this.items = items;
    }
}
