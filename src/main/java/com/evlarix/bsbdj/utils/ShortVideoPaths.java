package com.evlarix.bsbdj.utils;

import android.os.Environment;

/** Where short videos are recorded (next to the app's pictures, Constants.IMAGE_DIR). */
public class ShortVideoPaths {

    public static final String SHORT_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/365Shengri/video/";

    public static final String RECORD_PATH = SHORT_VIDEO_DIR + "record.mp4";
}
