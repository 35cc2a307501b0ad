// Stand-in for the NetEase NIM UI kit: a tip message, shown centred without a sender.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderTip extends MsgViewHolderBase {
    @Override
    protected String getText(IMMessage message) {
        return nonNull(message.getContent());
    }

    @Override
    public View getView(Context context, IMMessage message) {
        TextView view = (TextView) super.getView(context, message);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
