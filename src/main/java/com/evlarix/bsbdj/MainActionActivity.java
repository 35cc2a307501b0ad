/*
 * Runs the app's main screen and ties its startup, online-status, push and dialog work to the
 * activity lifecycle. onCreate fires one-time startup work: launch-time reporting, a version
 * check, a config fetch, statistics setup, an IM login and a birthday splash fetch, whose results
 * come back later through the callback fields. The online-status observer is registered in
 * onCreate and removed in onDestroy. Its first LOGINED status registers the custom-notification
 * observer, which parses system messages into stored JSON, notifications, dialogs and event-bus
 * posts. Back presses go through live-room, handler and double-press checks before exitApp
 * finishes the activity.
 */
package com.evlarix.bsbdj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.evlarix.stat.StatsAgent;
import com.evlarix.common.version.AppIdentity;
import com.evlarix.common.version.Logger2;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.BannerInfo;
import com.evlarix.bsbdj.api.ConfigInfo;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.settings.AppSettings;
import com.evlarix.bsbdj.dao.LaunchTimeReportTask;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.CartShop;
import com.evlarix.bsbdj.entity.Commodity;
import com.evlarix.bsbdj.entity.DialogButton;
import com.evlarix.bsbdj.entity.LiveRoomInfo;
import com.evlarix.bsbdj.entity.NoticeDialogInfo;
import com.evlarix.bsbdj.entity.NotifyDialogInfo;
import com.evlarix.bsbdj.entity.ShoppingCartResponse;
import com.evlarix.bsbdj.entity.SplashAd;
import com.evlarix.bsbdj.entity.SplashResponse;
import com.evlarix.bsbdj.fragement.BaseHomeFragment;
import com.evlarix.bsbdj.service.RTMService;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.NotificationHelper;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.PrivacyDialog;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ResourceReleaser;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.BackPressHandler;
import com.evlarix.bsbdj.utils.CalendarHelper;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.view.NoticeDialogManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActionActivity extends BaseMainActivity {
    private final String logTag = "mainAction";

    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them.
     */
    public static int currentTabIndex;
    BaseHomeFragment discoverFragment;
    BaseHomeFragment sectionFragment;
    BaseHomeFragment messageFragment;
    BaseHomeFragment mineFragment;
    BaseHomeFragment homeFragment;

    private Toast toast;
    private Timer timer;

    private int pendingCount = 0;
    private boolean pushEnabled = false;
    private boolean customNotificationObserved = false;
    /**
     * Kept so onDestroy can unregister the same instance that observeCustomNotifications
     * registered; it stays null until the first LOGINED status.
     */
    private Observer<CustomNotification> customNotificationObserver;
    /**
     * Held in a final field because registering and unregistering must pass the same observer
     * object.
     */
    private final Observer<StatusCode> onlineStatusObserver = code -> handleOnlineStatus(code);
    private int requestCount = 0;
    /**
     * Set true by userInfoCallback.onStart and cleared on both error and success, so it is true
     * only while a config request is in flight.
     */
    private boolean isLoadingConfig = false;
    String pageName = "MainFrameActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            cancelToastTimer();
        }
    }

    public void cancelToastTimer() {
        if (toast != null && timer != null) {
            toast.cancel();
            timer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in order. observeLoginStatus(true) comes before loginIM(), so status
        // changes that follow the login call reach handleOnlineStatus.
        super.onCreate(savedInstanceState);
        // A pending reset writes the "-1" state flag and then clears the reset marker, so it takes
        // effect on one launch only.
        if (UserPrefs.needsStateReset()) {
            UserPrefs.setStateFlag("-1");
            UserPrefs.clearStateReset();
        }

        Log.e(logTag, Locale.getDefault().getDisplayLanguage() + "-" + Locale.getDefault().getDisplayCountry());
        reportLaunchTime();
        initThirdPartySdks();
        observeLoginStatus(true);
        loadBirthdayNotice();

        MyApplication.getInstance().loginIM();

        if (hasPendingStartUri()) {
            startWelcomeFlow();
        }

        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.showPrivacyDialog();

        boolean syncEnabled = UserPrefs.isCalendarSyncEnabled(this);
        boolean remindEnabled = UserPrefs.isCalendarRemindEnabled(this);
        // Calendar permission is requested only when the user has already turned on sync or
        // reminders. The permission outcome then sets both flags together.
        if (syncEnabled || remindEnabled) {
            requestCalendarPermission();
        }
    }

    public void requestCalendarPermission() {
        // On grant, onPermissionGranted turns both calendar flags on and syncs events and
        // reminders. On denial, both flags are turned off, so a later launch will not ask again.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.CALENDAR)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onPermissionGranted();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UserPrefs.setCalendarSyncEnabled(MainActionActivity.this, false);
                        UserPrefs.setCalendarRemindEnabled(MainActionActivity.this, false);
                    }
                })
                .start();
    }

    private void onPermissionGranted() {
        UserPrefs.setCalendarSyncEnabled(this, true);
        UserPrefs.setCalendarRemindEnabled(this, true);
        CalendarHelper.syncEvents(this);
        CalendarHelper.syncReminders(this);
    }

    private void observeLoginStatus(boolean register) {
        // The boolean picks the direction: true registers the shared observer and false
        // unregisters it. onCreate and onDestroy use it as a pair.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    private void handleOnlineStatus(StatusCode code) {
        switch (code) {
            case INVALID:
                Log.e(logTag, "nim:INVALID");
                break;
            case LOGINED:
                Log.e(logTag, "nim:LOGINED");
                LiveEventHelper.postString("nim_logined", "nim_logined");

                // The flag is set before the call. A reconnect that reports LOGINED again then
                // never registers a second observer, and an exception here still leaves the flag
                // true, so registration is not retried.
                if (!isFinishing() && !customNotificationObserved) {
                    try {
                        customNotificationObserved = true;
                        observeCustomNotifications();
                    } catch (Exception e) {
                        Log.e(logTag, e.getMessage());
                    }
                }

                Logger2.info(logTag, "是否存在推送消息提醒的免打扰：" + NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist());
                // pushEnabled turns true only in onSuccess. A failed or thrown enable is therefore
                // tried again on the next LOGINED status.
                if (!pushEnabled) {
                    Logger2.info(logTag, "初始化推送");
                    NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            pushEnabled = true;
                            Logger2.info(logTag, "可以推送");
                        }

                        @Override
                        public void onFailed(int code) {
                            Logger2.info(logTag, "不可以推送：" + code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Logger2.info(logTag, "不可以推送：" + exception.getMessage());
                        }
                    });
                }
                break;
            case UNLOGIN:
                Log.e(logTag, "未登录");
                break;
            case NET_BROKEN:
                Log.e(logTag, "NET_BROKEN");
                // Each NET_BROKEN status creates and shows a new toast, and the tracking hook is
                // told about it.
                Toast brokenToast = Toast.makeText(this, "网络连接已断开", Toast.LENGTH_SHORT);
                brokenToast.show();
                VdsAgent.showToast(brokenToast);
                break;
            case KICKOUT:
                Log.e(logTag, "被其他端的登录踢掉");
                break;
            case LOGINING:
                Log.e(logTag, "正在登录");
                break;
            default:
                break;
        }
    }

    private void initThirdPartySdks() {
        // The version check and the config fetch run asynchronously. Their results arrive later in
        // updateCallback and userInfoCallback.
        ApiClient.checkLatestVersion(false, updateCallback);
        ApiClient.getConfig(userInfoCallback);
        StatsAgent.launch(getApplicationContext());

        // 初始化统计信息
        Birthday birthday = UserPrefs.getBirthday(getApplicationContext());
        StatsAgent.setBirthInfo(getApplicationContext(), birthday.getYear(), birthday.getMonth(), birthday.getDay(), birthday.getCalendarType(), UserPrefs.getGender(getApplicationContext()));
        String scoreStr = UserPrefs.getScore(getApplicationContext());
        // An empty stored score is reported as -1; otherwise the stored string is parsed as an
        // integer.
        StatsAgent.setUserScore(getApplicationContext(), TextUtils.isEmpty(scoreStr) ? -1 : Integer.valueOf(scoreStr));

        // Marks the main tab as ready; exitApp sets this back to false.
        MyApplication.getInstance().setMainTabReady(true);
        // The real-time messaging service starts only for a logged-in user at the time of this
        // call.
        if (MyApplication.getInstance().isLoggedIn()) {
            RTMService.Companion.start(this);
        }
        new ResourceReleaser(null).release();
        PushAgent.getInstance(this).onAppStart();

    }

    public boolean hasPendingStartUri() {
        // A start URI is pending only when one exists and it has not yet been marked handled.
        boolean loginOk = UserPrefs.isStartUriHandled(getApplicationContext());
        return !TextUtils.isEmpty(AppIdentity.getStartUri(this)) && !loginOk;
    }

    public void startWelcomeFlow() {
        // The URI is marked handled before it is opened, so it is acted on at most once even if
        // opening it fails.
        UserPrefs.setStartUriHandled(getApplicationContext(), true);
        String startUri = AppIdentity.getStartUri(this);
        if (!TextUtils.isEmpty(startUri)) {
            AppUtils.openUrl(this, startUri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onUserLeaveHint, which sets the background flag to true.
        MyApplication.getInstance().setInBackground(false);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        // The analytics event fires once each time the day value from AppSettings differs from the
        // last one seen. Because the field starts at -1, the first resume fires it unless getDay()
        // returns -1.
        if (lastAlarmState != AppSettings.getInstance().getDay()) {
            lastAlarmState = AppSettings.getInstance().getDay();
            MobclickAgent.onEvent(getApplicationContext(), "alarm_back");
        }
    }

    /**
     * Holds the day value seen on the last resume that logged the event.
     */
    private int lastAlarmState = -1;

    private void loadBirthdayNotice() {
        // The splash request for the birthday slot decides by show type whether to show the ad.
        // Type 0 shows on every launch, type 1 once per ad id and type 2 once per day per ad id.
        ApiClient.getSplash("birthday", new ResultCallback2<SplashResponse>() {
            @Override
            public void onSuccess(int requestCode, SplashResponse response) {
                if (isFinishing() || response == null || response.getAd() == null) {
                    return;
                }
                SplashAd ad = response.getAd();
                // The map is keyed by the ad id as a string. A missing stored map starts empty.
                HashMap<String, String> hmap = UserPrefs.getSplashRecords();
                if (hmap == null) {
                    hmap = new HashMap<>();
                }
                switch (ad.getShowType()) {
                    case 0:
                        showAdDialog(ad);
                        break;
                    case 1:// 一次性广告
                        // For a one-time ad, the id maps to an empty string. The key's presence
                        // alone blocks later showings.
                        if (!hmap.containsKey(String.valueOf(ad.getId()))) {
                            hmap.put(String.valueOf(ad.getId()), "");
                            showAdDialog(ad);
                        }
                        break;
                    case 2:// 每日一次性
                        AppSettings settings = AppSettings.getInstance();
                        // The key is built as year-month-day from AppSettings without zero
                        // padding. A second launch on the same day finds the same string and skips
                        // the dialog.
                        String kdate = settings.getYear() + "-" + settings.getMonth() + "-" + settings.getDay();
                        if (!kdate.equals(hmap.get(String.valueOf(ad.getId())))) {
                            hmap.put(String.valueOf(ad.getId()), kdate);
                            showAdDialog(ad);
                        }

                        break;
                }
                // The map is saved after every successful response, including for type 0 and for
                // unlisted show types that change nothing.
                UserPrefs.saveSplashRecords(hmap);
            }

            public void onError(ApiException e) {
            }

            public void onStart() {

            }
        });
    }

    private Dialog adDialog;
    private ImageView adImageView;

    /**
     * The dialog and its image view are built once and reused. Each call only resizes the image,
     * reloads it and rebinds the click handler to the current ad.
     */
    private void showAdDialog(SplashAd ad) {
        if (ad == null) {
            return;
        }
        if (adDialog == null) {
            adDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp_1 = adDialog.getWindow().getAttributes();
            lp_1.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp_1.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_1.x = 0;
            lp_1.y = 0;
            lp_1.gravity = Gravity.CENTER;
            // The window fills the screen, and everything behind it is dimmed to 70% by
            // FLAG_DIM_BEHIND.
            lp_1.dimAmount = (float) 0.7;
            adDialog.getWindow().setAttributes(lp_1);
            adDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            adDialog.setContentView(R.layout.dialog_main_action);
            // Touches outside the content don't dismiss the dialog; only the close button or the
            // image does.
            adDialog.setCanceledOnTouchOutside(false);
            adImageView = (ImageView) adDialog.findViewById(R.id.iv_img);
            adDialog.findViewById(R.id.bntClose).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            adDialog.dismiss();
                        }
                    });
        }
        LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) adImageView
                .getLayoutParams();
        // The width is the screen width times the ad's width ratio, and the height is that width
        // divided by the aspect ratio. For example, 1080 px × 0.8 gives 864 px, and 864 / 1.2
        // gives 720 px. Both values are truncated to int.
        lllp.width = new Double(AppUtils.getDisplayWidth(this) * ad.getWidthRatio()).intValue();
        lllp.height = new Double(lllp.width / ad.getAspectRatio()).intValue();
        adImageView.setLayoutParams(lllp);
        Glide.with(MainActionActivity.this).load(ad.getImageUrl()).centerCrop().into(adImageView);
        // A new listener replaces the old one on each call, so a tap opens the current ad's URI
        // and not an earlier one.
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                adDialog.dismiss();
                AppUtils.openUrl(MainActionActivity.this, ad.getUri());
            }
        });

        // The show call is skipped when the dialog is already visible, so a second ad in the same
        // session only updates the image.
        if (!adDialog.isShowing()) {
            adDialog.show();
            VdsAgent.showDialog(adDialog);
        }
    }

    /**
     * Shows the config's notify dialog with up to two buttons. A button whose data is missing or
     * whose text is empty gets a null label. Each click handler still checks its own button for
     * null before opening that button's URI.
     */
    private void showNotifyDialog(final ConfigInfo info) {
        NotifyDialogInfo dialogMsg = info.getNotifyDialog();
        final DialogButton topRight = dialogMsg.getFirstButton();
        final DialogButton bottomRight = dialogMsg.getSecondButton();
        DialogUtils.showDialog(this, dialogMsg.getTitle(),
                dialogMsg.getContent(), topRight != null && !StringUtils
                        .isEmpty(topRight.getText()) ? topRight.getText() : null
                , new DialogHelper2.OnButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        if (topRight != null) {
                            openUri(topRight.getUri());
                        }
                    }
                }, bottomRight != null && !StringUtils
                        .isEmpty(bottomRight.getText()) ? bottomRight.getText() : null, new DialogHelper2.OnButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        if (bottomRight != null) {
                            openUri(bottomRight.getUri());
                        }
                    }
                });
    }


    /**
     * 检测更新
     */
    private ResultCallback2<BannerInfo> updateCallback = new ResultCallback2<BannerInfo>() {
        public void onSuccess(int requestCode, BannerInfo response) {
            if (response != null
                    && !UserPrefs.getLastUpdatePromptDate(getApplicationContext()).equals(StringUtils.formatDate(new Date()))
                    && response.getCount() > AppIdentity.getVersionCode(getApplicationContext())) {
                UserPrefs.setLastUpdatePromptDate(getApplicationContext(), StringUtils.formatDate(new Date()));
                Intent intent = new Intent(MainActionActivity.this,
                        AppUpdateActivity.class);
                // The update activity is kept out of history and recents.
                // FLAG_ACTIVITY_NO_USER_ACTION also keeps this activity from getting
                // onUserLeaveHint, so the background flag is not set by the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // The change text, download URL and package list come from the response's link,
                // image URL and labels fields, under the extras keys the update screen reads.
                Bundle extras = new Bundle();
                extras.putString("updateChanges", response.getLink());
                extras.putString("updateUrl", response.getImageUrl());
                extras.putStringArrayList("updatePackages", response.getLabels());
                intent.putExtras(extras);
                startActivity(intent);
            }
        }

        public void onError(ApiException e) {
        }

        public void onStart() {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and session timing in the reverse order of onResume.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both observers are unregistered before super.onDestroy. After that, no status or
        // notification callback reaches this finished activity.
        observeLoginStatus(false);
        if (customNotificationObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
            customNotificationObserver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setInBackground(true);
    }

    /**
     * Starts at 0, so the first press is always more than 2000 ms after it and shows the prompt.
     */
    private long lastBackPressTime = 0l;
    public boolean exitFlag = false;

    @Override
    public void onBackPressed() {
        MyApplication app = MyApplication.getInstance();
        // While a live room is active and its info is stored, Back reopens that room and stops.
        // With the room flag set but no stored info, it falls through to the normal checks. When
        // no room is active, the stored info is cleared.
        if (MyApplication.inLiveRoom) {
            if (getLiveRoomInfo() != null) {
                LiveRoomActivity.launch(this, getLiveRoomInfo());
                return;
            }
        } else {
            clearLiveRoomInfo();
        }
        // BackPressHandler gets the press next, and a true return consumes it.
        if (BackPressHandler.handle(this)) {
            return;
        }
        // Two presses within 2000 ms exit. For example, presses at 0 and 1500 ms exit, while
        // presses at 0 and 2500 ms only show the prompt again and restart the window. Each first
        // press also logs the exit statistic, syncs birthday data and refreshes the famous list.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            StatsAgent.exit(getApplicationContext());

            Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
            MyApplication.getInstance().syncBirthdayData();
            ApiClient.refreshFamousList();
        } else {
            exitApp();
        }
    }

    public LiveRoomInfo getLiveRoomInfo() {
        return UserPrefs.getLiveRoomInfo();
    }

    public void clearLiveRoomInfo() {
        UserPrefs.clearLiveRoomInfo();
    }


    /**
     * Syncs birthday data and releases resources. It then broadcasts the exit action to any
     * registered receivers, clears the main-tab-ready flag set in initThirdPartySdks and finishes
     * this activity.
     */
    public void exitApp() {
        MyApplication.getInstance().syncBirthdayData();
        new ResourceReleaser(null).release();
        sendBroadcast(new Intent("com.octinn.exit"));
        MyApplication.getInstance().setMainTabReady(false);
        finish();
    }

    /**
     * 距上次执行超过5天才再次执行
     */
    private void reportLaunchTime() {
        long lastTime = UserPrefs.getLastReportTime(getApplicationContext());
        long now = System.currentTimeMillis();
        // The window is 5 days, 432,000,000 ms. A gap of exactly 5 days still returns early; a gap
        // of 6 days starts the report task with the current time.
        if (now - lastTime <= 1000L * 60 * 60 * 24 * 5) {
            return;
        }
        new LaunchTimeReportTask(now).execute();
    }

    /**
     * 系统消息
     */
    public void observeCustomNotifications() {
        // Assigning the field inline keeps the registered observer available for onDestroy to
        // unregister.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver = new Observer<CustomNotification>() {

            @Override
            public void onEvent(CustomNotification customNotification) {
                // Only notifications from this one sender account are handled; all others are
                // ignored.
                if ("test-sys-01".equals(customNotification.getFromAccount())) {
                    String temp = UserPrefs.getSystemMessages();
                    Log.e(logTag, "onEvent: " + customNotification.getContent());
                    try {
                        JSONObject jo = new JSONObject();
                        // The notification time is in milliseconds and is stored in seconds. For
                        // example, 12,345,678 ms becomes 12,345.
                        jo.put("add_time", customNotification.getTime() / 1000);
                        if (!TextUtils.isEmpty(customNotification.getContent())) {
                            // The content is parsed as a JSON object. Its "msg" field is stored
                            // under "content", next to its title and URI. Each optional section
                            // below is handled on its own when present.
                            JSONObject cjo = new JSONObject(customNotification.getContent());
                            jo.put("title", cjo.optString("title"));
                            jo.put("content", cjo.optString("msg"));
                            jo.put("uri", cjo.optString("uri"));
                            if (cjo.has("_androidpush")) {
                                // 实现status bar的推送
                                JSONObject jo8 = cjo.optJSONObject("_androidpush");
                                String title = jo8.optString("title");
                                String content = jo8.optString("body");
                                String uri = jo8.optString("uri");
                                NotificationHelper.showAlertNotification(MainActionActivity.this, title, content, uri);
                            }

                            // The notice dialog is built field by field from the section. Absent
                            // string fields become empty strings and an absent duration becomes 0,
                            // as opt methods return.
                            if (cjo.has("appNoticeDialog")) {
                                JSONObject jo8 = cjo.optJSONObject("appNoticeDialog");
                                NoticeDialogInfo dialogInfo = new NoticeDialogInfo();
                                dialogInfo.setIcon(jo8.optString("icon"));
                                dialogInfo.setTitle(jo8.optString("title"));
                                dialogInfo.setBody(jo8.optString("body"));
                                dialogInfo.setTitleColor(jo8.optString("titleColor"));
                                dialogInfo.setBodyColor(jo8.optString("bodyColor"));
                                dialogInfo.setUri(jo8.optString("uri"));
                                dialogInfo.setDuration(jo8.optLong("duration"));
                                NoticeDialogManager.getInstance().show(dialogInfo);
                            }

                            if (cjo.has("interlocutionPush")) {
                                JSONObject jo8 = cjo.optJSONObject("interlocutionPush");
                                // Each flag is acted on only when it equals 1. One section can
                                // raise both the gift dot and the answered dot.
                                if (jo8.optInt("hasTicket") == 1) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
                                    sendBroadcast(new Intent("com.octinn.updateredbag"));
                                }

                                if (jo8.optInt("beAnswered") == 1) {
                                    // 表示被人解答
                                    // 我的解答是否存在红点
                                    UserPrefs.setAnswerRedDot(MainActionActivity.this, 1);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("BE_ANSWERED"));
                                }
                            }

                            // 是否有红点提示
                            if (cjo.has("appReddotPush")) {
                                JSONObject jo8 = cjo.optJSONObject("appReddotPush");
                                // Each count is stored and posted only when it is positive. A
                                // count of 0 or a missing one leaves the stored count as it was.
                                if (jo8.optInt("consultMeNum") > 0) {
                                    MyApplication.getInstance().setNoticeCount(12, jo8.optInt("consultMeNum"));
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("REDDOT_CONSULTME"));
                                }

                                if (jo8.optInt("myConsultNum") > 0) {
                                    MyApplication.getInstance().setNoticeCount(13, jo8.optInt("myConsultNum"));
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
                                }
                            }
                        }
                        // The new message is appended to the stored array and saved back. Any
                        // exception from parsing the stored text or the content skips this save,
                        // and the whole message is then dropped with no error shown.
                        JSONArray ja = new JSONArray(temp);
                        ja.put(jo);
                        UserPrefs.saveSystemMessages(ja.toString());
                        // Every handled message that reaches this point sets count slot 13 to 1
                        // and posts the same event, whether or not the content held a red-dot
                        // section.
                        MyApplication.getInstance().setNoticeCount(13, 1);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
                    } catch (Exception ignored) {
                    }
                    // The status report runs after the try block, so it is sent even when parsing
                    // failed. It passes the original time in milliseconds.
                    ApiClient.reportLastStatus(customNotification.getTime(), UserPrefs.getUserId(), null);
                }
            }
        }, true);
    }

    private ResultCallback2 shoppingCartCallback = new ResultCallback2<ShoppingCartResponse>() {
        // A finishing activity and a response without a shop list are ignored. Otherwise, the
        // commodities of all shops are merged in shop order, saved as one list and announced by
        // broadcast.
        public void onSuccess(int requestCode, final ShoppingCartResponse response) {
            if (isFinishing() || response == null || response.getShops() == null) {
                return;
            }

            ArrayList<Commodity> allCommodities = new ArrayList<>();
            for (CartShop shop : response.getShops()) {
                allCommodities.addAll(shop.getCommodities());
            }
            UserPrefs.saveCartCommodities(allCommodities);
            sendBroadcast(new Intent("com.octinn.shoppingcarupdate"));
        }

        public void onError(ApiException e) {

        }

        public void onStart() {

        }
    };

    private ResultCallback2<ConfigInfo> userInfoCallback = new ResultCallback2<ConfigInfo>() {

        @Override
        public void onStart() {
            // onStart and the two result methods bracket isLoadingConfig, so the flag reflects an
            // in-flight request.
            isLoadingConfig = true;
        }

        @Override
        public void onError(ApiException e) {
            isLoadingConfig = false;
        }

        @Override
        public void onSuccess(int requestCode, ConfigInfo response) {
            isLoadingConfig = false;
            // The new festival data is stored first. Calling onResume on the mine and message
            // fragments afterwards lets them redraw with it; fragments not yet created are
            // skipped.
            MyApplication.getInstance().setFestivals(response.getFestivals());
            if (mineFragment != null) {
                mineFragment.onResume();
            }
            if (messageFragment != null) {
                messageFragment.onResume();
            }
            if (response.getNotifyDialog() != null) {
                // Any exception while building the notify dialog is swallowed. The config data
                // below is still saved.
                try {
                    showNotifyDialog(response);
                } catch (Exception ignored) {
                }
            }
            UserPrefs.saveConfigData(response.getConfigData());
        }

    };
}
