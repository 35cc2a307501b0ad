/*
 * Records app launches, foreground sessions and custom events as JSON lines in EventCache, and
 * uploads the cached lines to the stat server on a background thread. One shared instance keeps
 * the current session, the last Context passed to it and a cached AppInfo. onResume opens or
 * continues a session and onPause stamps its end. checkSessionExpired or the next onResume appends
 * the session once more than 30 seconds have passed since the pause. Record appends go through
 * addTask under lock, and uploadCachedEvents removes only the records it sent.
 */
package com.evlarix.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evlarix.stat.model.AnalyticsEvent;
import com.evlarix.stat.model.StatRecord;
import com.evlarix.stat.model.AppInfo;
import com.evlarix.stat.model.CustomEvent;
import com.evlarix.stat.model.LaunchEvent;
import com.evlarix.stat.model.SessionEntity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.network.NetworkManager;
import com.evlarix.common.version.AnalyticsSession;
import com.evlarix.common.version.AppIdentity;
import com.evlarix.common.version.AppPrefs;
import com.evlarix.common.version.Logger2;
import com.evlarix.stat.util.RootDetector;
import com.evlarix.common.version.SignatureUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class EventTracker {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile EventTracker instance;

    private AppInfo appInfo;
    /**
     * Most public calls overwrite this with the Context they receive, so cache and preference
     * access later uses whichever Context was passed last.
     */
    private Context context;
    /**
     * Guarded by lock. Null means no session is in memory, and it is then reloaded from AppPrefs
     * before use.
     */
    private SessionEntity session = null;
    private Object lock = new Object();
    private boolean ready = false;
    private boolean offline = false;
    private long sessionTimeout = 30 * 1000;//默认30秒session过期

    private EventTracker() {
    }


    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void onLaunch(Context context) {
        Logger2.info("-------------------->onLaunch start.");
        this.context = context;
        LaunchEvent event = new LaunchEvent();
        event.time = AnalyticsSession.currentTime();
        //trim the file if necessary.
        EventCache.trimCache(context, 262144);
        addTask(event);//添加到任务队列
        checkSessionExpired();//检查session
        scheduleUpload();//调度上传数据
        // Only the stored preference is cleared; an AppInfo that getAppInfo has already built
        // keeps the first-boot value it was read with.
        if (getAppInfo(null).isFirstBoot()) {
            AppPrefs.setFirstBoot(MyApplication.getInstance()
                    .getApplicationContext(), false);
        }
    }

    public void onExited(Context context) {
        this.context = context;
        Logger2.info("-------------------->onExited start.");
        checkSessionExpired();//检查session
        scheduleUpload();//调度上传数据
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public void checkSessionExpired() {
        Logger2.debug("----> checkSessionExpired");
        synchronized (lock) {
            if (session == null) {
                session = AppPrefs.loadSession(context);//加载session.
            }

            if (session == null) {
                return;
            }

            //检查是否过期
            session.refresh();
            // endTime 0 marks a session that has not been paused since it started, so such a
            // session is never expired here. Example: paused at 100000 ms and checked at 131000 ms
            // gives 31000 > 30000, so the session is appended, removed from preferences and
            // dropped from memory.
            if (session.endTime != 0) {
                long now = System.currentTimeMillis();
                if (now - session.endTime > getSessionTimeout()) {//session过期了
                    Logger2.debug("session time out....");
                    addTask(session);
                    AppPrefs.clearSession(context);//清除session
                    session = null;
                }
            }
        }

    }

    public void onResume(Context context) {
        this.context = context;
        synchronized (lock) {
            if (session == null) {
                session = AppPrefs.loadSession(context);//加载session.
            }

            long now = System.currentTimeMillis();
            String page = AppIdentity.getCurrentPage(context);
            String nowStamp = AnalyticsSession.currentTime();

            Logger2.debug("---> onResume" + page);

            // An open session has endTime 0, so now - 0 far exceeds the timeout and it also takes
            // this branch. The endTime != 0 check below keeps such an unpaused session from being
            // appended, and its fields are reset in place.
            if (session == null || (now - session.endTime > getSessionTimeout())) {//session为空或过期，创建新的session
                if (session != null && session.endTime != 0 && !isOffline()) {//过期才上传
                    session.refresh();
                    Logger2.debug("---> session timeout, add task");
                    addTask(session);//老的session添加到任务队列
                }

                // An existing session object is reused; a new one is built only when none exists.
                if (session == null) {
                    session = new SessionEntity();
                    Logger2.debug("create new session:");
                }
                //新的session开始了
                String data = nowStamp + now + getAppInfo(context).getAppSecret();
                session.sessionKey = SignatureUtil.sign(data);
                session.startStamp = nowStamp;
                session.startTime = now;
                session.page = page;
                // endTime 0 and an empty endStamp mark the session as open until onPause.
                session.endTime = 0L;
                session.endStamp = "";
                session.refresh();
                if (!isOffline()) {
                    AppPrefs.saveSession(context, session);
                    Logger2.debug("save session info");
                }
            } else {
                if (isOffline()) {
                    //更新session信息
                    session.startStamp = nowStamp;
                    session.startTime = now;
                    session.page = page;
                    Logger2.debug("refresh session info");
                }
            }
        }
    }

    public void onPause(Context context) {
        this.context = context;
        synchronized (lock) {
            // A pause with no session in memory, such as one before any onResume, is ignored.
            if (session == null) {
                Logger2.info(" where is my session ?????????????");
                return;
            }
            Logger2.debug("---> onPause" + AppIdentity.getCurrentPage(context));
            session.endTime = System.currentTimeMillis();
            session.endStamp = AnalyticsSession.currentTime();
            // When isOffline returns true, the closed session is appended at once. Otherwise only
            // its end time is persisted, and checkSessionExpired or onResume appends the record
            // once the timeout has passed.
            if (isOffline()) {
                addTask(session);
            } else {
                Logger2.debug("update_session info:");
                session.refresh();
                AppPrefs.saveEndTime(context, session.endStamp, session.endTime);
            }
        }
    }


    public void onEvent(Context context, String eventID) {
        trackEvent(context, eventID, null, null, 1);
    }

    public void onEvent(Context context, String eventID, String label) {
        trackEvent(context, eventID, label, null, 1);
    }

    public void onEvent(Context context, String eventID, String label,
                        String extra) {
        trackEvent(context, eventID, label, extra, 1);
    }

    /**
     * The duration argument is stored as the event's type; each onEvent overload that takes only
     * strings passes 1.
     */
    public void trackEvent(Context context, String eventID, String label,
                           String extra, int duration) {

        this.context = context;

        // Null or empty IDs are dropped before anything is recorded, while a null label or extra
        // becomes an empty string.
        if (TextUtils.isEmpty(eventID)) {
            Logger2.info("eventID is null");
            return;
        }
        Logger2.debug("Event(" + eventID + "," + label + "," + duration + ")");

        CustomEvent event = new CustomEvent();

        String page = AppIdentity.getCurrentPage(context);
        event.page = page;
        event.eventId = eventID;
        event.type = duration;
        if (label == null) {
            label = "";
        }
        event.label = label;
        if (extra == null) {
            extra = "";
        }
        event.extra = extra;
        event.time = AnalyticsSession.currentTime();

        addTask(event);// 添加到任务队列
    }

    /**
     * Unlike trackEvent, the label is stored as category with no null replacement, and the map
     * itself is set as params.
     */
    public void onEvent(Context context, String eventID, String label, HashMap<String, String> event_map) {
        this.context = context;

        if (TextUtils.isEmpty(eventID)) {
            Logger2.info("eventID is null");
            return;
        }

        AnalyticsEvent event = new AnalyticsEvent();

        event.name = eventID;
        event.category = label;
        event.params = event_map;
        event.time = AnalyticsSession.currentTime();

        addTask(event);// 添加到任务队列
    }

    public void onEvent(Context context, AnalyticsEvent event) {
        this.context = context;
        // Falls back to the application context so that addTask has a file to write to when called
        // with null.
        if (this.context == null) {
            this.context = MyApplication.getInstance().getApplicationContext();
        }
        addTask(event);// 添加到任务队列
    }

    public boolean isDebugEnabled() {
        return false;
    }

    /**
     * Returns the cached AppInfo only while both its app key and its secret are non-empty.
     * Otherwise it reads every field anew from AppIdentity, AppPrefs and RootDetector, using the
     * given Context, else the stored one, else the application context.
     */
    public AppInfo getAppInfo(Context context) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppKey())) {
        }
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppKey()) && !TextUtils.isEmpty(appInfo.getAppSecret())) {
            return appInfo;
        }

        if (context != null) {
            this.context = context;
        }

        if (this.context == null) {
            this.context = MyApplication.getInstance().getApplicationContext();
        }

        appInfo = new AppInfo();
        appInfo.setAppKey(AppIdentity.getAppKey(this.context));
        appInfo.setAppSecret(AppIdentity.getAppSecret(this.context));
        appInfo.setChannel(AppIdentity.getChannel(this.context));
        appInfo.setMaterial(AppIdentity.getMaterial(this.context));
        appInfo.setSdkVersion(AppIdentity.getSdkVersion());
        appInfo.setDeviceToken(AppPrefs.getDeviceToken(this.context));
        appInfo.setNetworkType(AppIdentity.isNetworkAvailable(this.context) ? 1 : 0);
        appInfo.setScreenWidth(AppIdentity.getScreenWidth(this.context));
        appInfo.setModel(AppIdentity.getDeviceModel(this.context));
        appInfo.setBrand(AppIdentity.getDeviceBrand(this.context));
        appInfo.setOsVersion(AppIdentity.getOsVersion());
        appInfo.setRooted(RootDetector.isRooted() ? 1 : 0);
        appInfo.setAppVersion(AppIdentity.getVersionName(this.context));
        appInfo.setLatitude(AppPrefs.getLatitude(this.context));
        appInfo.setLongitude(AppPrefs.getLongitude(this.context));
        appInfo.setCarrier(AppIdentity.getCarrier(this.context));
        appInfo.setUdid(AppIdentity.getUdid(this.context));
        appInfo.setMacAddress(AppIdentity.getMacAddress(this.context));
        appInfo.setDpi(AppIdentity.getDpi(this.context));
        appInfo.setCpuCount(AppIdentity.getCpuCount(this.context));
        appInfo.setScreenHeight(AppIdentity.getScreenHeight(this.context));
        appInfo.setTotalRam(AppIdentity.getTotalRam(this.context));
        appInfo.setLocale(AppIdentity.getLanguage(this.context));
        appInfo.setTimezoneOffset(AppIdentity.getTimezoneOffset(this.context));
        appInfo.setCountryCode(AppIdentity.getCountryCode(this.context));
        appInfo.setNetworkSubtype(AppIdentity.getNetworkSubtype(this.context));
        appInfo.setBirthYear(AppPrefs.getBirthYear(this.context));
        appInfo.setBirthMonth(AppPrefs.getBirthMonth(this.context));
        appInfo.setBirthDay(AppPrefs.getBirthDay(this.context));
        appInfo.setBirthIsLunar(AppPrefs.getBirthIsLunar(this.context));
        appInfo.setGender(AppPrefs.getGender(this.context));
        appInfo.setUserId(AppPrefs.getUserId(this.context));
        appInfo.setBirthCount(AppPrefs.getBirthCount(this.context));
        appInfo.setScore(AppPrefs.getUserScore(this.context));
        appInfo.setFirstBoot(AppPrefs.isFirstBoot(this.context));
        Log.e("firstBoot", "StatManager" + AppPrefs.isFirstBoot(this.context));

        appInfo.setCityCode(AppPrefs.getCityCode(this.context));
        return appInfo;
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Each setter updates the cached AppInfo if one is built and persists the value, so a later
     * rebuild in getAppInfo reads it back from AppPrefs.
     */
    public void setUserId(Context context, int userId) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setUserId(userId);
        }

        AppPrefs.setUserId(context, userId);
    }

    public void setUserScore(Context context, int score) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setScore(score);
        }
        AppPrefs.setUserScore(context, score);
    }

    public void setBirthYear(Context context, int year) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setBirthYear(year);
        }

        AppPrefs.setBirthYear(context, year);
    }

    public void setBirthMonth(Context context, int month) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setBirthMonth(month);
        }

        AppPrefs.setBirthMonth(context, month);
    }

    public void setBirthDay(Context context, int day) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setBirthDay(day);
        }
        AppPrefs.setBirthDay(context, day);
    }

    public void setBirthIsLunar(Context context, int birthIsLunar) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setBirthIsLunar(birthIsLunar);
        }
        AppPrefs.setBirthIsLunar(context, birthIsLunar);
    }

    public void setGender(Context context, int gender) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setGender(gender);
        }
        AppPrefs.setGender(context, gender);
    }

    public void setBirthCount(Context context, int birthCount) {
        this.context = context;
        if (appInfo != null) {
            appInfo.setBirthCount(birthCount);
        }
        AppPrefs.setBirthCount(context, birthCount);
    }

    public void setDeviceToken(Context context, String deviceToken) {
        this.context = context;
        // An empty token is ignored, leaving the stored one in place.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        if (appInfo != null) {
            appInfo.setDeviceToken(deviceToken);
        }
        AppPrefs.setDeviceToken(context, deviceToken);
    }

    public void scheduleUpload() {

        // Without a cache file no thread is started. Otherwise each call starts a new thread, and
        // because uploadCachedEvents is synchronized, the threads run one after another.
        if (!EventCache.hasCache(context)) {
            return;
        }

        Thread t = new Thread() {
            @Override
            public void run() {
                uploadCachedEvents();
            }
        };
        t.start();

    }

    /**
     * Sends the whole cache as one JSON array. The sent events leave the file only after an HTTP
     * 200, and are otherwise left for the next attempt. Uploads run one at a time, and events
     * appended while the post runs stay in the file.
     */
    public synchronized void uploadCachedEvents() {
        if (!EventCache.hasCache(context)) {
            return;
        }

        JSONArray stats = EventCache.readEvents(context);
        Logger2.info("read " + stats.length() + " from persist");
        String body = stats.toString();
        Logger2.info("---->post:" + body);
        HttpPost post = new HttpPost(NetworkManager.resolveStatUrl("https://stat.analytics.example/service/report"));
        boolean ret = false;
        String str = null;
        try {
            // The JSON text is encoded by AnalyticsSession.encode and sent as raw bytes with an
            // exact content length.
            byte[] encoded = AnalyticsSession.encode(body);
            InputStream in = new ByteArrayInputStream(encoded);
            InputStreamEntity httpEntity = new InputStreamEntity(in,
                    encoded.length);
            httpEntity.setContentType("application/octet-stream");
            post.setEntity(httpEntity);
            HttpResponse response = NetworkManager.getInstance()
                    .getHttpClient().execute(post);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            str = EntityUtils.toString(entity, "UTF-8");
            if (status == 200) {
                Logger2.info("----post to server returns status:" + status
                        + " str:" + str);
                ret = true;
            }
            Logger2.info("----post to server returns status:" + status
                    + " str:" + str);
        } catch (Exception e) {
            Logger2.info("---->post error:" + e.getMessage());
            e.printStackTrace();
            ret = false;
        }
        Logger2.debug("---->post finish");

        if (ret) {
            // Uploads lock on this instance while appends lock on lock, so records keep being
            // appended during the post. Taking lock here stops appends while the file is
            // rewritten.
            synchronized (lock) {
                JSONArray all = EventCache.readEvents(context);
                EventCache.deleteCache(context);//清除事件缓存
                // readEvents keeps file order, so the entries past the sent count are the ones
                // appended during the post. Example: with 5 sent and 7 read now, indices 5 and 6
                // are written back to a fresh file. This second read again passes each record's
                // data to its model's send.
                for (int i = stats.length(); i < all.length(); i++) {
                    EventCache.appendEvent(context, all.optJSONObject(i));
                }
            }
        }

    }

    /**
     * Puts the client fields of getAppInfo (app key, udid, channel, device, user) into data,
     * leaving the keys that data already has.
     */
    public static void addCommonParams(JSONObject data) throws JSONException {
        JSONObject common = getInstance().getAppInfo(null).toJson();
        for (java.util.Iterator<String> it = common.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!data.has(key)) {
                data.put(key, common.get(key));
            }
        }
    }

    /**
     * Appends use the Context stored by the most recent call. Holding lock keeps a write from
     * interleaving with uploadCachedEvents rewriting the file.
     */
    public void addTask(StatRecord task) {
        Logger2.info("-=-------------------> add Task" + task.getName());
        synchronized (lock) {
            EventCache.appendEvent(this.context, task.toJson());
        }
    }

}
