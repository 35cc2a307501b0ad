// Stand-in for the GrowingIO analytics SDK: user, app variables and events are kept in memory, nothing is sent.
package com.growingio.android.sdk.collection;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();
    private static final int MAX_EVENTS = 1000;

    private volatile boolean started;
    private Configuration configuration;
    private String userId;
    private final Map<String, String> appVariables = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();

    public static GrowingIO startWithConfiguration(Context context, Configuration configuration) {
        INSTANCE.configuration = configuration;
        INSTANCE.started = true;
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void clearUserId() {
        this.userId = null;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setAppVariable(String key, String value) {
        appVariables.put(key, value);
    }

    public synchronized Map<String, String> getAppVariables() {
        return new HashMap<>(appVariables);
    }

    public void track(String eventId) {
        track(eventId, null);
    }

    public void track(String eventId, JSONObject variables) {
        record("cstm", eventId, variables);
    }

    /** Records one automatic event (clicks, page and dialog shows) reported through VdsAgent. */
    public void autoTrack(String type, String target) {
        record(type, target, null);
    }

    private synchronized void record(String type, String name, JSONObject variables) {
        if (!started || name == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("t", type).put("n", name).put("tm", System.currentTimeMillis());
            if (userId != null) event.put("cs1", userId);
            if (variables != null) event.put("var", variables);
        } catch (Exception ignored) {
        }
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
    }

    /** The events recorded so far, oldest first. */
    public synchronized List<JSONObject> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
