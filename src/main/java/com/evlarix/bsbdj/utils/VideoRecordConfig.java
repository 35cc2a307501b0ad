package com.evlarix.bsbdj.utils;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

/**
 * The choices TakeVideoActivity picks the short video recorder's settings from by index. A duration
 * ratio r gives a longest recording of r × 10 s and a first progress marker at r × 3 s, and is also
 * the record speed.
 */
public class VideoRecordConfig {

    public static final double[] DURATION_RATIOS = {0.5, 0.75, 1.0, 1.5, 2.0};

    /** Video bitrates in bit/s. */
    public static final int[] VIDEO_BITRATES = {500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000,
            1600 * 1000, 2000 * 1000, 2500 * 1000, 4000 * 1000};

    public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] ENCODE_SETTINGS =
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.values();

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] PREVIEW_SIZES =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.values();

    /** Camera capture levels (preview size, which fixes the frame rate the camera delivers). */
    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] FPS_CONFIGS =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.values();
}
