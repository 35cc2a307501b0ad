/*
 * Keeps statistics state in SharedPreferences through static helpers. Each helper opens its named
 * file itself and writes with commit, which is synchronous. The session file holds one
 * SessionEntity at a time: saveSession writes every field, saveEndTime updates only the end
 * fields, loadSession rebuilds the entity and clearSession wipes the file. The config file holds
 * birth date parts, gender, user id, score, birth count, the first-boot flag, device token and
 * coordinates, and a separate user file supplies the city code.
 */
package com.evlarix.common.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlarix.stat.model.SessionEntity;

public class AppPrefs {
    /**
     * Key names differ from field names. The string stamps go under start_time and end_time, the
     * millisecond values under start_millis and end_millis, and page under activities; loadSession
     * reads the same pairs back.
     */
    public static void saveSession(Context context, SessionEntity session) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("session_id", session.sessionKey);
        editor.putString("start_time", session.startStamp);
        editor.putLong("start_millis", session.startTime);
        editor.putString("end_time", session.endStamp);
        editor.putLong("end_millis", session.endTime);
        editor.putString("activities", session.page);
        editor.commit();
    }

    /**
     * Overwrites only the end stamp and millis, so the session id and start fields stay as saved.
     * For example, after saveSession at start and this call later, loadSession returns the
     * original key with the new end.
     */
    public static void saveEndTime(Context context, String string, long time) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("end_time", string);
        editor.putLong("end_millis", time);
        editor.commit();
    }

    public static SessionEntity loadSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE);
        String session = pref.getString("session_id", "");
        SessionEntity entity = null;
        // A missing or empty session_id means there is no session, so null is returned and no
        // other key is read.
        if (TextUtils.isEmpty(session)) {
            return entity;
        }
        entity = new SessionEntity();
        entity.sessionKey = session;
        // Each of the other keys falls back to 0 or an empty string when absent.
        entity.startTime = pref.getLong("start_millis", 0);
        entity.startStamp = pref.getString("start_time", "");
        entity.endTime = pref.getLong("end_millis", 0);
        entity.endStamp = pref.getString("end_time", "");
        entity.page = pref.getString("activities", "");
        return entity;
    }

    public static void clearSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE);
        // Clears every key in the session file, after which loadSession returns null.
        pref.edit().clear().commit();
    }

    public static int getBirthYear(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        // -1 marks an unset value here, as it does for the other birth, gender, user id and score
        // getters.
        return pref.getInt("birth_year", -1);
    }

    public static void setBirthYear(Context context, int y) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("birth_year", y).commit();
    }

    public static int getBirthMonth(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        return pref.getInt("birth_month", -1);
    }

    public static void setBirthMonth(Context context, int m) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("birth_month", m).commit();
    }

    public static int getBirthDay(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        return pref.getInt("birth_day", -1);
    }

    public static void setBirthDay(Context context, int d) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("birth_day", d).commit();
    }

    public static int getBirthIsLunar(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        return pref.getInt("birth_islunar", -1);
    }

    public static void setBirthIsLunar(Context context, int isLunar) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("birth_islunar", isLunar).commit();
    }

    public static int getGender(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        return pref.getInt("gender", -1);
    }

    public static void setGender(Context context, int i) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("gender", i).commit();
    }

    public static int getUserId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        return pref.getInt("userid", -1);
    }

    public static boolean isFirstBoot(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first boot until false is stored
        // through setFirstBoot.
        return pref.getBoolean("first_boot", true);
    }

    public static void setFirstBoot(Context context, boolean firstBoot) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putBoolean("first_boot", firstBoot).commit();
    }

    public static void setUserId(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("userid", userId).commit();
    }

    public static int getUserScore(Context context) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        return pref.getInt("score", -1);
    }

    public static void setUserScore(Context context, int score) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("score", score).commit();
    }

    public static int getBirthCount(Context context) {

        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        // Unlike the other counters, this one defaults to 0 rather than -1.
        return pref.getInt("birthcnt", 0);
    }


    public static void setBirthCount(Context context, int cnt) {
        SharedPreferences pref = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        pref.edit().putInt("birthcnt", cnt).commit();
    }

    public static String getDeviceToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been stored.
        return preferences.getString("devicetok", "");
    }

    public static void setDeviceToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        preferences.edit().putString("devicetok", token).commit();
    }

    public static String getLatitude(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        // Coordinates are kept as strings and read as empty when unset.
        return preferences.getString("lat", "");
    }

    public static String getLongitude(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        return preferences.getString("lng", "");
    }

    public static int getCityCode(Context context) {
        // Reads from a different preferences file than the rest of this class, defaulting to 0.
        SharedPreferences preferences = context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE);
        return preferences.getInt("cityCode", 0);
    }
}
