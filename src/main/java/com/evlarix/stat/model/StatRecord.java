package com.evlarix.stat.model;

import com.evlarix.stat.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of the stat cache. toJson() gives the line that EventCache stores: an int "type" and a
 * "data" object.
 */
public abstract class StatRecord {

    /** 1 launch, 2 session, 3 custom event, 4 page, 6 analytics event (the types EventCache reads). */
    public abstract int getType();

    public abstract String getName();

    protected abstract JSONObject toData() throws JSONException;

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", getType());
            obj.put("data", toData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Called on each record read back from the cache just before the upload: the record's data gets
     * the client fields (app key, udid, channel, device, user) as they are at upload time.
     */
    public static void send(JSONObject data) throws JSONException {
        EventTracker.addCommonParams(data);
    }
}
