// Stand-in for the NetEase NIM SDK: the entry point; services are the in-memory LocalNim and LocalMsgStore.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    static Context context;
    static SDKOptions options = new SDKOptions();
    static boolean notificationEnabled = true;

    /** Keeps the context and options; logs in at once when a LoginInfo is given. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (options != null) NIMClient.options = options;
        if (info != null) LocalNim.INSTANCE.login(info);
    }

    /** Answers every service interface with the object that implements it. */
    public static <T> T getService(Class<T> clazz) {
        if (clazz.isInstance(LocalMsgStore.INSTANCE)) return clazz.cast(LocalMsgStore.INSTANCE);
        if (clazz.isInstance(LocalNim.INSTANCE)) return clazz.cast(LocalNim.INSTANCE);
        throw new IllegalArgumentException("no NIM service " + clazz.getName());
    }

    public static StatusCode getStatus() {
        return LocalNim.INSTANCE.status;
    }

    public static String getCurrentAccount() {
        return LocalNim.INSTANCE.account;
    }

    /** Switches status-bar notifications of incoming messages on or off. */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }
}
