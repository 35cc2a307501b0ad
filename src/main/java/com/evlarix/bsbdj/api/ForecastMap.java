package com.evlarix.bsbdj.api;

import java.util.HashMap;

/**
 * The forecast value of each key.
 */
public class ForecastMap implements ApiEntity {
    private HashMap<String, Integer> items;

    public HashMap<String, Integer> getItems() {
        return items;
    }

    public void setItems(HashMap<String, Integer> items) {
        this.items = items;
    }
}
