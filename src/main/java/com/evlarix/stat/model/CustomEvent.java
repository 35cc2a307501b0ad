package com.evlarix.stat.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends StatRecord {

    public String page;
    public String eventId;
    public String label;
    public String extra;
    /** The count or duration of the event (EventTracker.trackEvent). */
    public int type;
    public String time;

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getName() {
        return "event:" + eventId;
    }

    @Override
    protected JSONObject toData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("page", page);
        data.put("name", eventId);
        data.put("label", label);
        data.put("extra", extra);
        data.put("duration", type);
        data.put("time", time);
        return data;
    }
}
