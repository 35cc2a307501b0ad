package com.evlarix.stat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One use of the app from a resume to the pause that is followed by no resume within the timeout.
 * startTime/endTime are millis, startStamp/endStamp the same moments as text; endTime 0 means still
 * open.
 */
public class SessionEntity extends StatRecord {

    public String sessionKey;
    public String startStamp;
    public long startTime;
    public String endStamp;
    public long endTime;
    public String page;
    /** Seconds from start to end, kept up to date by refresh(); 0 while the session is open. */
    public long duration;

    public void refresh() {
        if (endTime > 0 && endTime >= startTime) {
            duration = (endTime - startTime) / 1000;
        } else {
            duration = 0;
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getName() {
        return "session";
    }

    @Override
    protected JSONObject toData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("session_id", sessionKey);
        data.put("start_time", startStamp);
        data.put("end_time", endStamp);
        data.put("duration", duration);
        data.put("page", page);
        return data;
    }
}
