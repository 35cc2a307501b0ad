// Stand-in for Umeng push's notification click handler; the app overrides dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** Called for a clicked or dismissed notification that carries a custom action. */
    public void dealWithCustomAction(Context context, UMessage message) {
    }

    /** Entry point the push channel uses when the user acts on a notification. */
    public void handleMessage(Context context, UMessage message) {
        dealWithCustomAction(context, message);
    }
}
