// Stand-in for Umeng push's UTrack: counts clicked and dismissed messages in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static UTrack instance;
    private final List<String> clicked = new ArrayList<>();
    private final List<String> dismissed = new ArrayList<>();

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public synchronized void trackMsgClick(UMessage message) {
        if (message != null) clicked.add(message.msg_id);
    }

    public synchronized void trackMsgDismissed(UMessage message) {
        if (message != null) dismissed.add(message.msg_id);
    }

    public synchronized List<String> getClicked() {
        return new ArrayList<>(clicked);
    }

    public synchronized List<String> getDismissed() {
        return new ArrayList<>(dismissed);
    }
}
