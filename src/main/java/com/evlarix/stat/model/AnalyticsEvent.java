package com.evlarix.stat.model;

import com.evlarix.common.version.AnalyticsSession;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** An event with a category and free parameters, as the web pages and pushes report them. */
public class AnalyticsEvent extends StatRecord {

    public String name;
    public String category;
    public String sessionId;
    public Map<String, String> params;
    /** When the event was made. */
    public String time = AnalyticsSession.currentTime();

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getName() {
        return "analytics:" + name;
    }

    @Override
    protected JSONObject toData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("category", category);
        data.put("session_id", sessionId);
        data.put("time", time);
        JSONObject p = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                p.put(entry.getKey(), entry.getValue());
            }
        }
        data.put("params", p);
        return data;
    }
}
