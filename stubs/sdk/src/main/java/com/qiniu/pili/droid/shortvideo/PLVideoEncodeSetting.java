// Stand-in for Qiniu Pili short video SDK: video encoding size and bitrate.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {
    public enum VIDEO_ENCODING_SIZE_LEVEL {
        VIDEO_ENCODING_SIZE_LEVEL_240P_1(320, 240),
        VIDEO_ENCODING_SIZE_LEVEL_240P_2(424, 240),
        VIDEO_ENCODING_SIZE_LEVEL_352P_1(352, 352),
        VIDEO_ENCODING_SIZE_LEVEL_360P_1(480, 360),
        VIDEO_ENCODING_SIZE_LEVEL_360P_2(640, 360),
        VIDEO_ENCODING_SIZE_LEVEL_480P_1(480, 480),
        VIDEO_ENCODING_SIZE_LEVEL_480P_2(640, 480),
        VIDEO_ENCODING_SIZE_LEVEL_480P_3(848, 480),
        VIDEO_ENCODING_SIZE_LEVEL_544P_1(544, 544),
        VIDEO_ENCODING_SIZE_LEVEL_720P_1(720, 720),
        VIDEO_ENCODING_SIZE_LEVEL_720P_2(960, 720),
        VIDEO_ENCODING_SIZE_LEVEL_720P_3(1280, 720);

        final int width;
        final int height;

        VIDEO_ENCODING_SIZE_LEVEL(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Context context;
    VIDEO_ENCODING_SIZE_LEVEL sizeLevel = VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1;
    int bitrate = 1000 * 1000;

    public PLVideoEncodeSetting(Context context) {
        this.context = context;
    }

    public PLVideoEncodeSetting setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL level) {
        this.sizeLevel = level;
        return this;
    }

    public PLVideoEncodeSetting setEncodingBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }
}
