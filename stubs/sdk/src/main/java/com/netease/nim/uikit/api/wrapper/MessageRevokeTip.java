// Stand-in for the NetEase NIM UI kit: the tip shown in place of a revoked message.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        boolean own = item.getFromAccount() != null && item.getFromAccount().equals(NimUIKit.getAccount());
        return (own ? "你" : "对方") + "撤回了一条消息";
    }
}
