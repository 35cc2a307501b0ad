package com.evlarix.bsbdj.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.api.AuthToken;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.City;
import com.evlarix.bsbdj.entity.Commodity;
import com.evlarix.bsbdj.entity.LiveEntity;
import com.evlarix.bsbdj.entity.LiveRoomInfo;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own data and the app's flags, kept in the SharedPreferences file "UserMsg". Objects
 * (account, profile, city, tokens, ...) are kept as JSON. Calls without a Context use the
 * application's.
 */
public class UserPrefs {

    private static final String PREFS = "UserMsg";
    /** Broadcast when the user's profile was saved with notify set. */
    public static final String ACTION_PERSON_UPDATE = "com.octinn.person.update";

    private static final Gson GSON = new Gson();
    private static Context appContext;
    private static UserPrefs instance;

    private final Context context;

    private UserPrefs(Context context) {
        this.context = context;
    }

    /** Binds the prefs to the application context; SplashActivity calls it first. */
    public static void init() {
        if (MyApplication.getInstance() != null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
    }

    public static synchronized UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context(context));
        }
        return instance;
    }

    private static Context context(Context context) {
        if (context != null) {
            return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        init(); // the running application's context (a new one after each restart)
        return appContext;
    }

    private static SharedPreferences prefs(Context context) {
        return context(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(null);
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static <T> T readJson(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeJson(Context context, String key, Object value) {
        prefs(context).edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    private static Set<String> getSet(String key) {
        return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
    }

    private static void addToSet(String key, String value) {
        Set<String> set = getSet(key);
        set.add(value);
        prefs().edit().putStringSet(key, set).apply();
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    // ---------------------------------------------------------------- launch, guide, privacy

    /** True on the app's very first start; the start is recorded, so later calls answer false. */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = prefs(context);
        boolean first = !sp.getBoolean("launched", false);
        if (first) {
            sp.edit().putBoolean("launched", true).apply();
        }
        return first;
    }

    public static boolean shouldShowGuide(Context context) {
        return !prefs(context).getBoolean("guide_shown", false);
    }

    public static void setGuideShown(Context context) {
        prefs(context).edit().putBoolean("guide_shown", true).apply();
    }

    public static void setEnteredMain(Context context) {
        prefs(context).edit().putBoolean("entered_main", true).apply();
    }

    public static boolean isPrivacyAgreed() {
        return getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        putBoolean("privacy_agreed", agreed);
    }

    public static void setPerfectFinished(Context context) {
        prefs(context).edit().putBoolean("perfect_finished", true).apply();
    }

    public static void setPerfectSkipped(Context context) {
        prefs(context).edit().putBoolean("perfect_skipped", true).apply();
    }

    public static boolean isStartUriHandled(Context context) {
        return prefs(context).getBoolean("start_uri_handled", false);
    }

    public static void setStartUriHandled(Context context, boolean handled) {
        prefs(context).edit().putBoolean("start_uri_handled", handled).apply();
    }

    // ---------------------------------------------------------------- account

    /** The saved account, or an empty one (uid 0, no token) when nobody is logged in. */
    public static UserAccount getUserAccount(Context context) {
        UserAccount account = readJson(context, "user_account", UserAccount.class);
        return account == null ? new UserAccount() : account;
    }

    public static void saveUserAccount(Context context, UserAccount account) {
        writeJson(context, "user_account", account);
        if (account != null) {
            prefs(context).edit().putInt("cityCode", account.getCityCode())
                    .putBoolean("logout_flag", false).apply();
        }
    }

    public static void saveUserInfo(Context context, UserAccount account) {
        saveUserAccount(context, account);
    }

    /** The saved account's name (phone, email or login name), or "". */
    public static String getAccount() {
        String account = getUserAccount(null).getAccount();
        return account == null ? "" : account;
    }

    /** A login handed over by a web page: its uid and token become the saved account's. */
    public static void saveLoginToken(Context context, String token, String uid) {
        UserAccount account = getUserAccount(context);
        try {
            account.setUid(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return;
        }
        account.setToken(token);
        saveUserAccount(context, account);
    }

    /** Stores a newly bound phone number in the saved account. */
    public static void savePhone(Context context, String phone, int verified) {
        UserAccount account = getUserAccount(context);
        account.setPhone(phone);
        account.setPhoneVerified(verified);
        saveUserAccount(context, account);
    }

    /** Logged in: an account with a uid and a token is saved. */
    public static boolean isLoggedIn(Context context) {
        UserAccount account = getUserAccount(context);
        return account.getUid() > 0 && !TextUtils.isEmpty(account.getToken());
    }

    /** The logged-in uid as text, or "" when nobody is logged in. */
    public static String getUid(Context context) {
        int uid = getUserAccount(context).getUid();
        return uid > 0 ? String.valueOf(uid) : "";
    }

    /** The logged-in uid as text, or "-1" when nobody is logged in. */
    public static String getUserId() {
        String uid = getUid(null);
        return TextUtils.isEmpty(uid) ? "-1" : uid;
    }

    /** A saved account whose user did not log out is logged in again at start. */
    public static boolean needAutoLogin() {
        return isLoggedIn(null) && !getBoolean("logout_flag", false);
    }

    public static void setLogoutFlag(boolean loggedOut) {
        putBoolean("logout_flag", loggedOut);
    }

    /** The server refused the saved login (401): account and profile are dropped. */
    public static void clearLogin(Context context) {
        prefs(context).edit().remove("user_account").remove("user_profile").apply();
    }

    /**
     * Drops the WeChat name and avatar kept from an earlier login. LoginHelper calls it right after
     * a login is saved, so the account and profile stay (logging out drops them elsewhere).
     */
    public static void clearUserInfo() {
        prefs().edit().remove("weixin_nickname").remove("weixin_avatar").apply();
    }

    /** 0 logged out, 1 logged in. */
    public static void setLoginStatus(int status) {
        prefs().edit().putInt("login_status", status).apply();
    }

    /** Seconds of the last data sync; 0 makes the next sync fetch everything. */
    public static void setTimestamp(long timestamp) {
        prefs().edit().putLong("timestamp", timestamp).apply();
    }

    /** Called on the login broadcast: the new user has not logged out. */
    public static void onUserLogin() {
        prefs().edit().putBoolean("logout_flag", false).putInt("login_status", 1).apply();
    }

    // ---------------------------------------------------------------- profile

    /** The saved profile of the user, or an empty one. */
    public static UserProfile getUserProfile(Context context) {
        UserProfile profile = readJson(context, "user_profile", UserProfile.class);
        return profile == null ? new UserProfile() : profile;
    }

    /**
     * Saves the user's profile. With notify, "com.octinn.person.update" is broadcast so the open
     * screens redraw it.
     */
    public static void saveUserProfile(Context context, UserProfile profile, boolean notify) {
        writeJson(context, "user_profile", profile);
        if (notify) {
            context(context).sendBroadcast(new Intent(ACTION_PERSON_UPDATE));
        }
    }

    public static void saveOwner(UserProfile owner) {
        saveUserProfile(null, owner, false);
    }

    /** The user's birthday from the profile, or an unset one. */
    public static Birthday getBirthday(Context context) {
        Birthday birthday = getUserProfile(context).getBirthday();
        return birthday == null ? new Birthday() : birthday;
    }

    public static int getGender(Context context) {
        return getUserProfile(context).getGender();
    }

    public static String getNickname() {
        String name = getUserProfile(null).getNickname();
        if (TextUtils.isEmpty(name)) {
            name = getUserProfile(null).getName();
        }
        return name == null ? "" : name;
    }

    /** Weixin's nickname and avatar, kept for filling an empty profile. */
    public static void saveWeixinInfo(Context context, String nickname, String avatar) {
        prefs(context).edit().putString("weixin_nickname", nickname).putString("weixin_avatar", avatar).apply();
    }

    /** Puts the avatar (e.g. WeChat's) into the saved profile. */
    public static void saveAvatar(Context context, String avatar) {
        UserProfile profile = getUserProfile(context);
        profile.setAvatar(avatar);
        saveUserProfile(context, profile, false);
    }

    public static void saveProfileData(Object profileData) {
        writeJson(null, "profile_data", profileData);
    }

    public static void saveProfileTag(String tag) {
        putString("profile_tag", tag);
    }

    public static String getScore(Context context) {
        return prefs(context).getString("score", "");
    }

    public static boolean isSolarPreferred(Context context) {
        return prefs(context).getBoolean("solar_preferred", true);
    }

    public static void setSolarPreferred(Context context, boolean solar) {
        prefs(context).edit().putBoolean("solar_preferred", solar).apply();
    }

    // ---------------------------------------------------------------- city

    public static City getCity(Context context) {
        City city = readJson(context, "city", City.class);
        if (city == null) {
            city = new City();
            city.setId(prefs(context).getInt("cityCode", 0));
        }
        return city;
    }

    public static void saveCity(Context context, City city) {
        writeJson(context, "city", city);
        if (city != null) {
            prefs(context).edit().putInt("cityCode", city.getId()).apply();
        }
    }

    /** A city was chosen (or saved from the account) on this phone. */
    public static boolean hasLocalCity(Context context) {
        return readJson(context, "city", City.class) != null;
    }

    public int getCityId() {
        return getCity(context).getId();
    }

    // ---------------------------------------------------------------- tokens

    private static AuthToken readToken(Context context, String key) {
        AuthToken token = readJson(context, key, AuthToken.class);
        return token == null ? new AuthToken() : token;
    }

    /** The upload token cached for images; an empty (invalid) one when none is cached. */
    public static AuthToken getCachedToken(Context context) {
        return readToken(context, "upload_token");
    }

    public static void saveToken(Context context, AuthToken token) {
        writeJson(context, "upload_token", token);
    }

    public static AuthToken getTokenForType(Context context, int type) {
        return readToken(context, "upload_token_" + type);
    }

    public static void saveTokenForType(Context context, AuthToken token, int type) {
        writeJson(context, "upload_token_" + type, token);
    }

    public static AuthToken getRtcToken(Context context) {
        return readToken(context, "rtc_token");
    }

    public static void saveRtcToken(Context context, AuthToken token) {
        writeJson(context, "rtc_token", token);
    }

    /** The RTM login token. */
    public static String getToken() {
        return prefs().getString("rtm_token", "");
    }

    /** Saves the RTM login token; false when it could not be written. */
    public static boolean saveToken(String token) {
        return prefs().edit().putString("rtm_token", token).commit();
    }

    public static void clearToken() {
        prefs().edit().remove("rtm_token").apply();
    }

    // ---------------------------------------------------------------- NetEase IM

    public static String getNimAccid() {
        return prefs().getString("accid", "");
    }

    public static void setNimAccid(String accid) {
        putString("accid", accid);
    }

    public static String getNimToken() {
        return prefs().getString("token", "");
    }

    public static void setNimToken(String token) {
        putString("token", token);
    }

    public static void removeNimAccid(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void removeNimToken(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void setNimLogined(String uid, boolean logined) {
        putBoolean("nim_logined_" + uid, logined);
    }

    /** The last message of the tarot service account, shown in the chat list. */
    public static String getTarotMsg() {
        return prefs().getString("tarot_msg", "");
    }

    public static void setTarotMsg(String msg) {
        putString("tarot_msg", msg);
    }

    public static boolean isWaitTipShown(Context context, String account) {
        return getSet("wait_tip_accounts").contains(account);
    }

    public static void setWaitTipShown(Context context, String account) {
        addToSet("wait_tip_accounts", account);
    }

    public static boolean isMasterGuideShown(Context context) {
        return prefs(context).getBoolean("master_guide_shown", false);
    }

    public static void setMasterGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("master_guide_shown", shown).apply();
    }

    // ---------------------------------------------------------------- config and server data

    /** Saves the config of the server; a changed config raises the settings version. */
    public static void saveConfigData(Object configData) {
        String json = configData == null ? "" : (configData instanceof String ? (String) configData : GSON.toJson(configData));
        SharedPreferences sp = prefs();
        if (!json.equals(sp.getString("config_data", ""))) {
            sp.edit().putString("config_data", json)
                    .putInt("settings_version", sp.getInt("settings_version", 0) + 1).apply();
        }
    }

    /** Raised each time the saved config changes, so screens can tell it was reloaded. */
    public int getSettingsVersion() {
        return prefs(context).getInt("settings_version", 0);
    }

    /** The config of the server saved last (empty when none). */
    public static JSONObject configJson() {
        try {
            return new JSONObject(prefs().getString("config_data", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Uids of the verified masters, as the config lists them ("verified_uids"). */
    public static Set<String> getVerifiedUids() {
        Set<String> uids = new HashSet<>();
        JSONArray arr = configJson().optJSONArray("verified_uids");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                uids.add(arr.optString(i));
            }
        }
        return uids;
    }

    public static boolean isBirthTabEnabled() {
        return configJson().optInt("birth_tab", 0) == 1;
    }

    public static void setAuditPassed(boolean passed) {
        putBoolean("audit_passed", passed);
    }

    public static void saveSplashRecords(HashMap<String, String> records) {
        writeJson(null, "splash_records", records);
    }

    public static HashMap<String, String> getSplashRecords() {
        String json = prefs().getString("splash_records", null);
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        HashMap<String, String> map = GSON.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }

    public static String getSystemMessages() {
        return prefs().getString("system_messages", "[]");
    }

    public static void saveSystemMessages(String messages) {
        putString("system_messages", messages);
    }

    public static void saveCartCommodities(List<Commodity> commodities) {
        writeJson(null, "cart_commodities", commodities);
    }

    public static void saveLiveEntity(LiveEntity entity) {
        writeJson(null, "live_entity", entity);
    }

    public static LiveEntity getLiveEntity() {
        return readJson(null, "live_entity", LiveEntity.class);
    }

    public static LiveRoomInfo getLiveRoomInfo() {
        return readJson(null, "live_entity", LiveRoomInfo.class);
    }

    public static void clearLiveRoomInfo() {
        prefs().edit().remove("live_entity").apply();
    }

    public static void saveVoiceChanger(int type) {
        prefs().edit().putInt("voice_changer", type).apply();
    }

    /** The voice changer chosen last (0 none). */
    public static int getMagicVoice() {
        return prefs().getInt("voice_changer", 0);
    }

    /** The cake pages seen in the shop's web pages, as a JSON array, or null. */
    public static Object getBrowsingCakeHistory() {
        String json = prefs().getString("browsing_cake_history", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void savePushId(Context context, long id) {
        prefs(context).edit().putLong("push_id", id).apply();
    }

    public static String getDeviceId(Context context) {
        return com.evlarix.common.version.AppIdentity.getUdid(context(context));
    }

    // ---------------------------------------------------------------- reminders and notices

    public static boolean isCalendarSyncEnabled(Context context) {
        return prefs(context).getBoolean("calendar_sync", false);
    }

    public static void setCalendarSyncEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("calendar_sync", enabled).apply();
    }

    public static boolean isCalendarRemindEnabled(Context context) {
        return prefs(context).getBoolean("calendar_remind", false);
    }

    public static void setCalendarRemindEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("calendar_remind", enabled).apply();
    }

    public static boolean isTarotReminderEnabled(Context context) {
        return prefs(context).getBoolean("tarot_reminder", false);
    }

    public static void setTarotReminderEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("tarot_reminder", enabled).apply();
    }

    public static boolean isFortuneReminderEnabled(Context context) {
        return prefs(context).getBoolean("fortune_reminder", false);
    }

    public static void setFortuneReminderEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("fortune_reminder", enabled).apply();
    }

    public static boolean isSpecialBirthdayRemindOn(Context context) {
        return prefs(context).getBoolean("special_birthday_remind", true);
    }

    public static void setSpecialBirthdayRemindOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("special_birthday_remind", on).apply();
    }

    /** The user's notification sound, or the default (ring, system ringtone). */
    public static SoundUtils.SoundSetting getSoundSetting(Context context) {
        SoundUtils.SoundSetting setting = readJson(context, "sound_setting", SoundUtils.SoundSetting.class);
        return setting == null ? new SoundUtils.SoundSetting() : setting;
    }

    public static boolean isBirthdayNotifyEnabled(Context context) {
        return prefs(context).getBoolean("birthday_notify", true);
    }

    /** The daily reminder is on unless the user turned it off. */
    public static boolean isRemindOn() {
        return getBoolean("remind_on", true);
    }


    /** Minute of the day of the daily reminder (default 9:00). */
    public static int getRemindMinute() {
        return prefs().getInt("remind_minute", 9 * 60);
    }


    public static int getLastRemindDay() {
        return prefs().getInt("last_remind_day", 0);
    }

    public static void setLastRemindDay(int day) {
        prefs().edit().putInt("last_remind_day", day).apply();
    }

    public static void saveNoticeDate(String date) {
        putString("notice_date", date);
    }

    public static String getLastNoticeDate() {
        return prefs().getString("notice_date", "");
    }

    public static String getNoticeKey() {
        return prefs().getString("notice_key", "");
    }

    public static void setNoticeKey(String key) {
        putString("notice_key", key);
    }

    public static void setPromotionNotice(Context context, boolean on) {
        prefs(context).edit().putBoolean("promotion_notice", on).apply();
    }

    public static boolean isPromotionNoticeOn(Context context) {
        return prefs(context).getBoolean("promotion_notice", true);
    }

    public static void setStrategyNotice(Context context, boolean on) {
        prefs(context).edit().putBoolean("strategy_notice", on).apply();
    }

    /** Whether the notice settings were sent to the server. */
    public static void setNoticeSynced(Context context, boolean synced) {
        prefs(context).edit().putBoolean("notice_synced", synced).apply();
    }

    public static void setDailySignSubscribed(Context context, boolean subscribed) {
        prefs(context).edit().putBoolean("daily_sign_subscribed", subscribed).apply();
    }

    public static boolean isDailySignSubscribed(Context context) {
        return prefs(context).getBoolean("daily_sign_subscribed", false);
    }

    // ---------------------------------------------------------------- alarms of the web pages

    private static JSONObject alarms(Context context) {
        try {
            return new JSONObject(prefs(context).getString("alarms", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Adds an alarm given as URL-encoded JSON with an "id"; false when it cannot be read. */
    public static boolean addAlarm(Context context, String encodedJson) {
        try {
            JSONObject alarm = new JSONObject(URLDecoder.decode(encodedJson, "utf-8"));
            String id = alarm.optString("id");
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            JSONObject all = alarms(context);
            all.put(id, alarm);
            return prefs(context).edit().putString("alarms", all.toString()).commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasAlarm(Context context, String id) {
        return alarms(context).has(id);
    }

    /** Deletes the alarms; the answer maps each id to 1 when it was deleted, else 0. */
    public static JSONObject deleteAlarms(List<String> ids) throws JSONException {
        JSONObject all = alarms(null);
        JSONObject resp = new JSONObject();
        for (String id : ids) {
            resp.put(id, all.remove(id) != null ? 1 : 0);
        }
        prefs().edit().putString("alarms", all.toString()).apply();
        return resp;
    }

    // ---------------------------------------------------------------- one-time hints and marks

    public static boolean isFirstLoginShown(Context context) {
        return getSet("first_login_shown").contains(getUid(context));
    }

    public static void setFirstLoginShown(String uid, boolean shown) {
        if (shown) {
            addToSet("first_login_shown", uid);
        }
    }

    public static boolean isCenterDotRead() {
        return getBoolean("center_dot_read", false);
    }

    public static void setShowBirthDot(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_birth_dot", show).apply();
    }

    public static void setAnswerRedDot(Context context, int count) {
        prefs(context).edit().putInt("my_ask_hint_count", count).apply();
    }

    public static int getMyAskHintCount(Context context) {
        return prefs(context).getInt("my_ask_hint_count", 0);
    }

    public static void setMyAskHintCount(Context context, int count) {
        prefs(context).edit().putInt("my_ask_hint_count", count).apply();
    }

    public static void setCardShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("card_shown", shown).apply();
    }

    public static boolean isContactImportShown(Context context) {
        return prefs(context).getBoolean("contact_import_shown", false);
    }

    public static void setContactImportShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("contact_import_shown", shown).apply();
    }

    public static boolean isContactsEnabled(Context context) {
        return prefs(context).getBoolean("contacts_enabled", true);
    }

    public static boolean isAdded(Context context, String phone) {
        return prefs(context).getBoolean("added_" + phone, false);
    }

    public static void setAdded(Context context, String phone, boolean added) {
        prefs(context).edit().putBoolean("added_" + phone, added).apply();
    }

    public static boolean hasWantKnow(Context context) {
        return prefs(context).getBoolean("want_know", false);
    }

    public static void setWantKnow(Context context, boolean want) {
        prefs(context).edit().putBoolean("want_know", want).apply();
    }

    public static boolean hasShownDiceIntro() {
        return getBoolean("dice_intro_shown", false);
    }

    public static void setDiceIntroShown() {
        putBoolean("dice_intro_shown", true);
    }

    public static int getTarotPlayCount(Context context) {
        return prefs(context).getInt("tarot_play_count", 0);
    }

    public static void setTarotGameUpdated(Context context, boolean updated) {
        SharedPreferences sp = prefs(context);
        sp.edit().putBoolean("tarot_game_updated", updated)
                .putInt("tarot_play_count", sp.getInt("tarot_play_count", 0) + 1).apply();
    }

    public static boolean isWelfareShown(Context context) {
        return prefs(context).getBoolean("welfare_shown", false);
    }

    public static void setWelfareShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("welfare_shown", shown).apply();
    }

    public static void setFreeMinutes(Context context, int minutes) {
        prefs(context).edit().putInt("free_minutes", minutes).apply();
    }

    public static boolean hasShared() {
        return getBoolean("shared", false);
    }

    /** A banner or item that the user closed, by its id. */
    public static boolean isItemDismissed(String id) {
        return getSet("hidden_banners").contains(id);
    }

    public static void markItemDismissed(String id) {
        addToSet("hidden_banners", id);
    }

    /** Uids that closed the recruit entry of the forum. */
    public static Set<String> getRecruitClosedUids() {
        return getSet("recruit_closed");
    }

    public static void markRecruitClosed() {
        addToSet("recruit_closed", String.valueOf(getUserAccount(null).getUid()));
    }

    public static int getPermissionPromptUid() {
        return prefs().getInt("permission_prompt_uid", 0);
    }

    public static void savePermissionPromptUid(int uid) {
        prefs().edit().putInt("permission_prompt_uid", uid).apply();
    }

    public static int getSignPromptUid() {
        return prefs().getInt("sign_prompt_uid", 0);
    }

    public static void saveSignPromptUid(int uid) {
        prefs().edit().putInt("sign_prompt_uid", uid).apply();
    }

    public static long getChatRecommendShownTime() {
        return prefs().getLong("chat_recommend_time", 0);
    }

    public static void markChatRecommendShown() {
        prefs().edit().putLong("chat_recommend_time", System.currentTimeMillis()).apply();
    }

    public static void recordWeixinJump() {
        prefs().edit().putLong("weixin_jump_time", System.currentTimeMillis()).apply();
    }

    /** The user's nickname was checked before the first comment. */
    public static boolean isNicknameChecked() {
        return getBoolean("nickname_checked", false);
    }

    public static void setNicknameChecked(boolean checked) {
        putBoolean("nickname_checked", checked);
    }

    public static void setLastNicknameUpdateTime(long time) {
        prefs().edit().putLong("last_nickname_update", time).apply();
    }

    // ---------------------------------------------------------------- coupons

    public static int getLastCouponId() {
        return prefs().getInt("last_coupon_id", 0);
    }

    public static void saveCouponId(int id) {
        prefs().edit().putInt("last_coupon_id", id).apply();
    }

    public static boolean isCouponHintShown() {
        return getBoolean("coupon_hint_shown", false);
    }

    public static void markCouponHintShown() {
        putBoolean("coupon_hint_shown", true);
    }

    /** The share coupon of today was requested (one request a day). */
    public static boolean isCouponRequested() {
        return prefs().getInt("coupon_requested_day", 0) == today();
    }

    public static void setCouponRequested() {
        prefs().edit().putInt("coupon_requested_day", today()).apply();
    }

    public static void onCouponReceived() {
        prefs().edit().putLong("coupon_received_time", System.currentTimeMillis()).apply();
    }

    // ---------------------------------------------------------------- times and dates

    public static String getLastUpdatePromptDate(Context context) {
        return prefs(context).getString("last_update_prompt", "");
    }

    public static void setLastUpdatePromptDate(Context context, String date) {
        prefs(context).edit().putString("last_update_prompt", date).apply();
    }

    public static void setLastReportTime(Context context, long time) {
        prefs(context).edit().putLong("last_report_time", time).apply();
    }

    public static long getLastReportTime(Context context) {
        return prefs(context).getLong("last_report_time", 0);
    }

    public static void setLastStopTime(Context context, long time) {
        prefs(context).edit().putLong("last_stop_time", time).apply();
    }

    public static void saveLastCleared(Context context, long time) {
        prefs(context).edit().putLong("last_cleared", time).apply();
    }

    /** The app's state must be reset after an update or a logout ("-1" asks for it). */
    public static boolean needsStateReset() {
        return "-1".equals(prefs().getString("state_flag", ""));
    }

    public static void setStateFlag(String flag) {
        putString("state_flag", flag);
    }

    public static void clearStateReset() {
        prefs().edit().remove("state_flag").apply();
    }

    // ---------------------------------------------------------------- clearing on logout

    public static void clearFestivalCache() {
        prefs().edit().remove("festival_cache").apply();
    }

    public static void clearRemindCache() {
        prefs().edit().remove("last_remind_day").remove("notice_date").apply();
    }

    public static void clearLiveCache() {
        prefs().edit().remove("live_entity").remove("live_room_info").apply();
    }

    public static void clearMessageCache() {
        prefs().edit().remove("system_messages").remove("tarot_msg").apply();
    }

    /** Drops the per-user data; the app's own flags (guide, privacy, first launch) stay. */
    public static void clearSharedPrefs(Context context) {
        prefs(context).edit().remove("user_account").remove("user_profile").remove("city")
                .remove("upload_token").remove("rtc_token").remove("cart_commodities")
                .remove("accid").remove("token").remove("score").apply();
    }

    public static void clearNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context(context)
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void clearLocalData(Context context) {
        prefs(context).edit().remove("alarms").remove("browsing_cake_history")
                .remove("splash_records").remove("hidden_banners").apply();
    }

    /** Drops the IM and RTM sessions of the user. */
    public static void resetSessionState() {
        prefs().edit().remove("accid").remove("token").remove("rtm_token").apply();
    }

    public static void clearUserSession() {
        prefs().edit().remove("user_account").remove("user_profile").putInt("login_status", 0).apply();
    }

    /** Drops the cookies and the storage of the web pages. */
    public static void resetWebState(Context context) {
        try {
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            // no WebView on this device
        }
    }

    /** Logs the user out: the user's data, tokens and web state are dropped. */
    public static void logout(Context context) {
        setLogoutFlag(true);
        clearSharedPrefs(context);
        resetSessionState();
        clearMessageCache();
        setLoginStatus(0);
        resetWebState(context);
    }

    public static void clearUserData(Context context) {
        logout(context);
        clearLocalData(context);
    }

    /** Before a new login: the previous user's data and sessions are dropped. */
    public static void resetPrefs(Context context) {
        clearSharedPrefs(context);
        resetSessionState();
    }

    public static void resetCache(Context context) {
        clearLocalData(context);
        clearMessageCache();
    }

    public static void resetSession(Context context) {
        resetSessionState();
    }
}
