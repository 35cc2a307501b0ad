package com.evlarix.bsbdj.event;

import android.content.Context;

import com.evlarix.stat.EventTracker;

/**
 * Sends on the statistics events that are still waiting in the device's event cache.
 */
public class EventProcessor {

    private EventProcessor() {
    }

    public static void processEvent(Context context) {
        if (context == null) {
            return;
        }
        EventTracker.getInstance().scheduleUpload();
    }
}
