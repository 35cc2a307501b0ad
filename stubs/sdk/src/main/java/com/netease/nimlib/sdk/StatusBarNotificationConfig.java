// Stand-in for the NetEase NIM SDK: how incoming messages are shown in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public boolean ring = true;
    public boolean vibrate = true;
    /** true: one notification for all sessions; false: one per session. */
    public boolean notificationFolded = true;
    public Class<? extends Activity> notificationEntrance;
}
