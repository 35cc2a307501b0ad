package com.evlarix.bsbdj.utils;

/** How the app's notifications sound (the user's setting). */
public class SoundUtils {

    public static final int MODE_RING = 0;
    public static final int MODE_VIBRATE = 1;
    public static final int MODE_SILENT = 2;

    public static class SoundSetting {
        private String ringtoneUri = "";
        private boolean customRingtone;
        private int mode = MODE_RING;

        /** The ringtone picked by the user, or "" for the system's default. */
        public String getRingtoneUri() {
            return ringtoneUri == null ? "" : ringtoneUri;
        }

        public void setRingtoneUri(String ringtoneUri) {
            this.ringtoneUri = ringtoneUri;
        }

        public boolean isCustomRingtone() {
            return customRingtone;
        }

        public void setCustomRingtone(boolean customRingtone) {
            this.customRingtone = customRingtone;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    public static boolean isRingEnabled(SoundSetting setting) {
        return setting.getMode() == MODE_RING;
    }

    public static boolean isVibrateEnabled(SoundSetting setting) {
        return setting.getMode() == MODE_VIBRATE;
    }

    public static boolean isSilentMode(SoundSetting setting) {
        return setting.getMode() == MODE_SILENT;
    }
}
