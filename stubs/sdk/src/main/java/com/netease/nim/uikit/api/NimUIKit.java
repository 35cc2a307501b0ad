// Stand-in for the NetEase NIM UI kit: the kit's entry point.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NimUIKit {
    public static void init(Context context) { NimUIKitImpl.init(context); }

    public static void setAccount(String account) { NimUIKitImpl.setAccount(account); }

    public static String getAccount() { return NimUIKitImpl.getAccount(); }

    public static void setEarPhoneModeEnable(boolean enable) { NimUIKitImpl.setEarPhoneModeEnable(enable); }

    public static void setSessionListener(SessionEventListener listener) { NimUIKitImpl.setSessionListener(listener); }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> holder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, holder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> holder) {
        NimUIKitImpl.registerTipMsgViewHolder(holder);
    }

    public static void startP2PSession(Context context, String account) {
        startSession(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        startSession(context, teamId, SessionTypeEnum.Team);
    }

    private static void startSession(Context context, String id, SessionTypeEnum type) {
        Intent intent = new Intent(context, P2PMessageActivity.class)
                .putExtra("account", id)
                .putExtra("type", type)
                .putExtra("customization", new DefaultP2PSessionCustomization());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
