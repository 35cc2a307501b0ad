package com.evlarix.bsbdj.api;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic result: the raw body of a server answer with its top-level keys as strings (filled by
 * {@link com.evlarix.bsbdj.api.parser.KeyValueParser}), or an app event posted on the EventBus,
 * whose one string is the event's name (e.g. {@code new ApiResponse("updatepost")}) and whose
 * values are put by the poster.
 */
public class ApiResponse implements ApiEntity, Serializable {
    private final String body;
    private final HashMap<String, String> values = new HashMap<String, String>();

    public ApiResponse(String body) {
        this.body = body;
    }

    /** The raw response body, or the event name. */
    public String getBody() {
        return body;
    }

    /** The raw response body (same as {@link #getBody()}). */
    public String getContent() {
        return body;
    }

    /** The event name. */
    public String getType() {
        return body;
    }

    /** The event name. */
    public String getEventName() {
        return body;
    }

    /** The event name. */
    public String getAction() {
        return body;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The top-level value under key as a string, or null when the body has no (non-empty) key. */
    public String get(String key) {
        return values.get(key);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        return values.get(key);
    }

    /** The whole body as a JSON object, or null when it is not one. */
    public JSONObject getJson() {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getJsonObject() {
        return getJson();
    }

    /** The body's "data" object when it has one, else the whole body; an empty object when none. */
    public JSONObject getData() {
        JSONObject json = getJson();
        if (json == null) {
            return new JSONObject();
        }
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : json;
    }

    public JSONObject getJsonData() {
        return getData();
    }
}
