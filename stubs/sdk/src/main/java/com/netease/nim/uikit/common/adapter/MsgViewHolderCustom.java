// Stand-in for the NetEase NIM UI kit: a custom message row shows the attachment's inner text.
package com.netease.nim.uikit.common.adapter;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderCustom extends MsgViewHolderBase {
    @Override
    protected String getText(IMMessage message) {
        if (message.getAttachment() instanceof CustomAttachment) {
            return nonNull(message.getFromNick()) + ": " + nonNull(((CustomAttachment) message.getAttachment()).getInnerMsg());
        }
        return super.getText(message);
    }
}
