// Stand-in for Umeng's MobclickAgent analytics: events, pages and the signed-in profile are kept in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final int MAX_EVENTS = 1000;
    private static final List<String> events = new ArrayList<>();
    private static final List<String> openPages = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;
    private static String profileId;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(eventId, attributes == null ? null : new HashMap<>(attributes).toString());
    }

    public static synchronized void onPageStart(String page) {
        openPages.add(page);
    }

    public static synchronized void onPageEnd(String page) {
        openPages.remove(page);
    }

    public static void onResume(Context context) { }

    public static void onPause(Context context) { }

    public static synchronized void onProfileSignIn(String userId) {
        onProfileSignIn("_adhoc", userId);
    }

    public static synchronized void onProfileSignIn(String provider, String userId) {
        profileId = provider + ":" + userId;
    }

    public static synchronized void onProfileSignOff() {
        profileId = null;
    }

    private static synchronized void record(String eventId, String detail) {
        if (eventId == null) {
            return;
        }
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(detail == null ? eventId : eventId + "|" + detail);
    }

    /** The events recorded so far ("id" or "id|label/attributes"), oldest first. */
    public static synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** The signed-in profile ("provider:userId"), or null. */
    public static synchronized String getProfileId() {
        return profileId;
    }
}
