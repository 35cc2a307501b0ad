package com.evlarix.bsbdj.utils;

import android.content.Context;

/** Drops what the previous user's sessions left: IM and RTM tokens, web cookies and storage. */
public class SessionCleaner {

    private final Context context;

    /** A null context means the application's. */
    public SessionCleaner(Context context) {
        this.context = context;
    }

    public void clearAll() {
        UserPrefs.resetSessionState();
        UserPrefs.resetWebState(context);
    }
}
