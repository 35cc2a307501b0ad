// Stand-in for the NetEase NIM UI kit: base of image/video rows; gives the thumbnail size.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    /** Longest thumbnail edge in pixels: half the screen width. */
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
