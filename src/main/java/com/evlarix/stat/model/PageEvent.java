package com.evlarix.stat.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A page view; records of type 4 in the cache. */
public class PageEvent extends StatRecord {

    public String page;
    public String time;

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getName() {
        return "page:" + page;
    }

    @Override
    protected JSONObject toData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("page", page);
        data.put("time", time);
        return data;
    }
}
