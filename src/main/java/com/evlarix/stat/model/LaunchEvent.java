package com.evlarix.stat.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchEvent extends StatRecord {

    public String time;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getName() {
        return "launch";
    }

    @Override
    protected JSONObject toData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("time", time);
        return data;
    }
}
