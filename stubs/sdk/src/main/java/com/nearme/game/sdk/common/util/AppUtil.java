// Stand-in for OPPO game center's AppUtil: the stand-in holds no process-wide resources, so leaving has nothing to release.
package com.nearme.game.sdk.common.util;

import android.content.Context;

public class AppUtil {
    public static void exitGameProcess(Context context) {
    }
}
