package com.evlarix.bsbdj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Server times, which are Unix seconds, as text. */
public class TimeUtils {

    /** e.g. 1700000000 -> "2023-11-15 06:13:20" (device time zone). */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    /** e.g. 1700000000 -> "2023-11-15". */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }
}
