// Stand-in for the NetEase NIM UI kit: draws one message row of the chat list (plain: "nick: text").
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderBase {
    protected String getText(IMMessage message) {
        return nonNull(message.getFromNick()) + ": " + nonNull(message.getContent());
    }

    public View getView(Context context, IMMessage message) {
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(getText(message));
        return view;
    }

    protected static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
