package com.evlarix.bsbdj.api;

import java.util.ArrayList;

/** A list answer of any item type. */
public class ApiResult<T> implements ApiEntity {
    private ArrayList<T> items = new ArrayList<T>();

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    /** The same list as {@link #getItems()}. */
    public ArrayList<T> getList() {
        return items;
    }

    public void add(T item) {
        items.add(item);
    }
}
