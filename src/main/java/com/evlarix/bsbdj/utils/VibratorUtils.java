package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    /** Vibrates in the pattern (off and on times in ms); an empty pattern does nothing. */
    public static void vibrate(Context context, long[] pattern) {
        if (pattern == null || pattern.length == 0) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, -1);
        }
    }
}
