// Stand-in for the NetEase NIM UI kit: a custom message's digest in the recent list is its inner text.
package com.netease.nim.uikit.common.adapter;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class CustomRecentCustomization extends RecentCustomization {
    @Override
    public String getDefaultDigest(RecentContact recent) {
        if (recent.getAttachment() instanceof CustomAttachment) {
            return ((CustomAttachment) recent.getAttachment()).getInnerMsg();
        }
        return null;
    }
}
