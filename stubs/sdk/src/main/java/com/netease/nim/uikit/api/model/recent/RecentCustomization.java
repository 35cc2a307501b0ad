// Stand-in for the NetEase NIM UI kit: lets the app word the digest of a recent contact (null = default).
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentCustomization {
    public String getDefaultDigest(RecentContact recent) {
        return null;
    }
}
