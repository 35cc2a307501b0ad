package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiResponse;

public class EventMatcher {
    private EventMatcher() {
    }

    /** True when the event is the named action. */
    public static boolean matches(ApiResponse event, String action) {
        return event != null && action != null && action.equals(event.getAction());
    }

    /** Same as {@link #matches(ApiResponse, String)}. */
    public static boolean match(ApiResponse event, String action) {
        return matches(event, action);
    }
}
