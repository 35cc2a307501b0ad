// Stand-in for the NetEase NIM UI kit: the kit's settings (account, listeners, message view holders).
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class NimUIKitImpl {
    private static Context context;
    private static String account;
    private static boolean earPhoneMode;
    private static SessionEventListener sessionListener;
    private static RecentCustomization recentCustomization;
    private static Class<? extends MsgViewHolderBase> tipViewHolder;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    public static void init(Context c) { context = c.getApplicationContext() != null ? c.getApplicationContext() : c; }

    public static Context getContext() { return context; }

    public static void setAccount(String a) { account = a; }

    public static String getAccount() { return account; }

    public static void setEarPhoneModeEnable(boolean enable) { earPhoneMode = enable; }

    public static boolean isEarPhoneModeEnable() { return earPhoneMode; }

    public static void setSessionListener(SessionEventListener l) { sessionListener = l; }

    public static SessionEventListener getSessionListener() { return sessionListener; }

    public static void setRecentCustomization(RecentCustomization c) { recentCustomization = c; }

    public static RecentCustomization getRecentCustomization() { return recentCustomization; }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> holder) {
        viewHolders.put(attach, holder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> holder) { tipViewHolder = holder; }

    /** The registered holder for a tip or attachment class; the plain text holder otherwise. */
    public static MsgViewHolderBase viewHolderFor(IMMessage message) {
        Class<? extends MsgViewHolderBase> c = null;
        if (message.getMsgType() == MsgTypeEnum.tip) c = tipViewHolder;
        else if (message.getAttachment() != null) c = viewHolders.get(message.getAttachment().getClass());
        try {
            return c != null ? c.getDeclaredConstructor().newInstance() : new MsgViewHolderBase();
        } catch (ReflectiveOperationException e) {
            return new MsgViewHolderBase();
        }
    }
}
