/*
 * Sets up the app process at startup and holds process-wide state that other code reaches through
 * the static getInstance. onCreate first stores the instance and prepares the image cache, local
 * database, IM SDK and sync account. Then, only in the main package process, it starts analytics,
 * one push provider, the activity lifecycle tracker and the IM UI kit, and may auto-login. IM
 * sign-in runs loginIM, then either the cached credentials or requestNimToken, then loginNim, with
 * refreshNimToken after a 302 result. Incoming IM messages and server notices update the shared
 * Notice and post EventBus events that screens use for red dots, while the lifecycle callbacks
 * keep a started-activity count that drives the background flag.
 */
package com.evlarix.bsbdj;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nearme.game.sdk.GameCenterSDK;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.common.adapter.CustomAttachParser;
import com.netease.nim.uikit.common.adapter.CustomAttachment;
import com.netease.nim.uikit.common.adapter.CustomRecentCustomization;
import com.netease.nim.uikit.common.adapter.MsgViewHolderCustom;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.stat.StatsAgent;
import com.evlarix.common.version.AppIdentity;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.parser.FestivalParser;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Notice;
import com.evlarix.bsbdj.entity.FestivalInfo;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.InAppNotice;
import com.evlarix.bsbdj.event.EventProcessor;
import com.evlarix.bsbdj.service.ActionService;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.FileUtils;
import com.evlarix.bsbdj.utils.ActivityStack;
import com.evlarix.bsbdj.utils.NimConfig;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.ActivityManager2;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.rtm.RtmManager;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.ChannelHelper;
import com.evlarix.bsbdj.utils.VibratorUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.push.ActionTask;
import com.evlarix.bsbdj.push.PushMessageParser;
import com.evlarix.bsbdj.network.FileCache;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.view.NoticeWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.agora.rtm.RtmClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * getInstance returns null until onCreate has run, so code that runs before the application object
 * is created cannot use it.
 */
public class MyApplication extends MultiDexApplication {

    /**
     * Log tag, used only by the log line in registerLifecycleCallbacks.
     */
    private String tag = MyApplication.class.getName();
    /**
     * Assigned near the start of onCreate, before the init calls that read it back through
     * getInstance, such as initAnalytics.
     */
    private static MyApplication instance;
    public static MyApplication getInstance() {
        return instance;
    }
    private boolean dailyChecked;
    /**
     * Starts at 10 MiB, but initImageCache overwrites it with one eighth of the heap limit in
     * kilobytes before the value is ever passed to the cache.
     */
    private static int cacheSize = 1024 * 1024 * 10;
    /**
     * Handed to FileCache with cacheQuality; PNG is lossless, so Bitmap compression ignores the
     * quality value for this format.
     */
    private static Bitmap.CompressFormat cacheFormat = Bitmap.CompressFormat.PNG;
    private static int cacheQuality = 100;

    public static boolean globalFlag = false;
    public static boolean sessionFlag = false;
    /** Set while a live room is open; read by the main screen's back press and the homepage gift entry. */
    public static boolean inLiveRoom = false;

    public static int stateIdle = 0;
    public static int stateActive = 1;
    public static int stateBackground = 2;
    public static int stateNone = 0;


    private boolean isFirstLaunch = false;
    private boolean statusReported = false;
    /**
     * Set true when the last started activity stops and false on the next start; a true value
     * during that first start tells the tarot screens that the app came back from background.
     */
    private boolean isInBackground = false;


    private boolean mainTabReady = false;
    /**
     * Lets only one token update request run at a time in refreshNimToken; both the success and
     * the error callback clear it again.
     */
    private boolean tokenFetching = false;
    private boolean pushRegistered = false;


    /**
     * Shared badge state: setNotice replaces it and incoming IM messages change its counts in
     * place; the accessor methods below return 0 or do nothing when it is null.
     */
    private Notice notice = new Notice();
    private HashMap<String, Object> extras = new HashMap<>();
    private HashMap<String, String> stringCache = new HashMap<>();

    /**
     * Filled only through setFestivals; loadFestivalJson parses and hands the result to its
     * callback without assigning this field.
     */
    private ArrayList<FestivalInfo> festivals = new ArrayList<>();

    private int counter = 0;
    public boolean mainTabShown = false;

    public boolean chatOpened = false;

    private boolean guideShown = false;
    /**
     * True from a VoiceActivity's start until its destruction; while set, incoming messages
     * vibrate the device instead of showing the in-app notice window.
     */
    public boolean inVoiceActivity = false;
    public boolean needRefresh = false;


    public ArrayList<String> pendingIds = new ArrayList<>();
    public boolean dataLoaded = false;
    /**
     * Holds the service account id taken from loginIM's response; the preview of an incoming
     * message from this session is saved through UserPrefs.setTarotMsg.
     */
    public String currentSessionId = "";
    /**
     * Activities started but not yet stopped; it rises in onActivityStarted and falls in
     * onActivityStopped, and reaching zero marks the app as in background.
     */
    private int startedActivityCount = 0;

    /**
     * Replaces the whole notice and immediately posts its red-dot events, so the object passed in
     * should already hold all of its counts and dots.
     */
    public void setNotice(Notice notice) {
        this.notice = notice;
        postNoticeEvents();
    }


    /**
     * Each condition is checked on its own, so one notice can post several events; for example a
     * consult-me count of 2 with its dot at 0 and an answer dot of 1 posts REDDOT_CONSULTME and
     * BE_ANSWERED but not maintab_update_giftdot.
     */
    private void postNoticeEvents() {
        if (notice.getConsultMeNumDot() == 1 || notice.getMyConsultNumDot() == 1) {
            EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
        }
        if (notice.getConsultMeNumCount() > 0) {
            EventBus.getDefault().post(new ApiResponse("REDDOT_CONSULTME"));
        }
        if (notice.getMyConsultNumCount() > 0) {
            EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
        }

        if (notice.getAnswerNumDot() == 1 || notice.getAnswerNumCount() > 0) {
            EventBus.getDefault().post(new ApiResponse("BE_ANSWERED"));
        }

        if (notice.getMessageCount() > 0 || notice.getMessageDot() > 0) {
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Makes sp units scale exactly like dp, so text sized through these metrics ignores the
        // system font-size setting.
        displayMetrics.scaledDensity = displayMetrics.density;
        // Must come before initImageCache and the later init calls, since initAnalytics and the IM
        // callbacks call getInstance.
        instance = this;
        initImageCache();
        LitePal.initialize(this);
        // The IM SDK and the local database are set up in every process, before the main-process
        // check below.
        NIMClient.init(this, null, NimConfig.buildSdkOptions(this));
        isFirstLaunch = UserPrefs.isFirstLaunch(getApplicationContext());
        dailyChecked = AppUtils.checkAndMarkDaily(0);
        // Runs in every process on each start; AccountManager.addAccountExplicitly returns false
        // for an account that already exists, so repeated starts do not add duplicates.
        initSyncAccount();
        String processName = AppUtils.getProcessName(MyApplication.this, android.os.Process.myPid());
        // Everything in this block runs only in the process named after the package, so analytics,
        // push, lifecycle tracking and the IM UI kit are absent from the app's other processes.
        if (processName != null && processName.equals(getPackageName())) {
            if (AppUtils.isChannelA()) {
                GameCenterSDK.init("", this);

            }

            String channel;
            // A null channel becomes an empty string before it is passed to the analytics SDK.
            if (ChannelHelper.getChannel(getApplicationContext()) == null) {
                channel = "";
            } else {
                channel = ChannelHelper.getChannel(getApplicationContext());
            }
            if (AppUtils.isChannelA()) {
                UMConfigure.init(this, "", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            } else {
                UMConfigure.init(this, "", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            }

            // With manual page collection, screens must report their own page start and end to the
            // analytics agent.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

            initPush();
            // Registered in onCreate before any activity exists, so startedActivityCount starts
            // balanced at zero.
            registerLifecycleCallbacks();
            initNimUIKit();
            initAnalytics();

            // The auto-login result is ignored here: the success, error and completion callbacks
            // all do nothing.
            if (UserPrefs.needAutoLogin()) {
                LoginManager.getInstance().autoLogin(new LoginManager.LoginListener() {
                    @Override
                    public void onSuccess(UserSession userSession) {

                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

        }
        try {
            // Installs a 128 MiB HTTP response cache under the cache directory in every process;
            // if creating it fails, the error is only printed and startup continues.
            HttpResponseCache.install(new File(instance.getCacheDir(), "http"), 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is reapplied on every configuration change, rotation included, and not only
        // when the language changes.
        AppUtils.refreshLocale(this);
    }

    public RtmClient getRtmClient() {
        // Delegates to the RtmManager singleton; no client is created in this class.
        return RtmManager.obtainInstance().getClient();
    }

    private void initImageCache() {
        // maxMemory is in bytes, so this is the heap limit in kilobytes; a 256 MiB limit gives
        // 262144, and cacheSize becomes 32768.
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cacheSize = memClass / 8;
        FileCache.getInstance().init(this, "365Shengri/ImageCache", cacheSize,
                cacheFormat, cacheQuality, FileCache.CacheMode.MEMORY);
    }


    /**
     * Reads the login state at call time: a signed-in user gets the uid and profile variables
     * sent, a signed-out user has the analytics user id cleared.
     */
    public void initAnalytics() {
        com.growingio.android.sdk.collection.Configuration configuration = new com.growingio.android.sdk.collection.Configuration()
                .setDebugMode(false)
                .setTestMode(false);
        GrowingIO.startWithConfiguration(this, configuration);
        GrowingIO growingIO = GrowingIO.getInstance();

        if (isLoggedIn()) {
            UserProfile up = MyApplication.getInstance().getUserProfile();

            UserAccount account = MyApplication.getInstance().getUserInfo();

            // The account and the profile are null-checked separately, so the uid can be set even
            // when no profile variables are available.
            if (account != null) {
                growingIO.setUserId(String.valueOf(account.getUid()));
            }

            if (up != null) {
                growingIO.setAppVariable("gender", String.valueOf(up.getGender()));
                growingIO.setAppVariable("age", String.valueOf(up.getAge()));
                growingIO.setAppVariable("birthCnt", String.valueOf(BirthdayDao.getInstance().getCount(BirthdayDao.QueryType.OPER_ALL)));
                growingIO.setAppVariable("device", StatsAgent.getAppInfo(null).getModel());
                growingIO.setAppVariable("channelId", AppIdentity.getChannel(getInstance().getApplicationContext()));
            }


        } else {
            growingIO.clearUserId();
        }
    }



    /**
     * Reads the account from preferences on every call; this class keeps no copy of it.
     */
    public UserAccount getUserInfo() {
        return UserPrefs.getUserAccount(getApplicationContext());
    }

    /** The signed-in account, as getUserInfo. */
    public UserAccount getAccount() {
        return getUserInfo();
    }

    /**
     * Registers message parsing and display, starts observing incoming messages, turns on SDK
     * notifications, and sends avatar taps to the sender's homepage; the ack and long-press
     * callbacks do nothing.
     */
    private void initNimUIKit() {
        NimUIKit.init(this);
        NimUIKit.setEarPhoneModeEnable(false);
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册自定义消息的ViewHolder
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderCustom.class);
        // 注册tip消息的ViewHolder
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
        NimUIKitImpl.setRecentCustomization(new CustomRecentCustomization());
        registerMessageObserver(true);
        NIMClient.toggleNotification(true);
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                if (message == null) return;
                jumpToHomepage(context, message.getFromAccount());
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        });

    }

    /**
     * 注册监听
     */
    private void registerMessageObserver(boolean register) {
        // The boolean goes straight to the SDK as its register flag, and each call builds a new
        // lambda that forwards the batch to onMessagesReceived.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessages -> onMessagesReceived(incomingMessages), register);
    }


    private void onMessagesReceived(List<IMMessage> messages) {
        Activity context = ActivityStack.getInstance().getCurrentActivity();
        // Messages that arrive while a chat screen is in front skip the badge updates and the
        // notification, so the user is not notified about a conversation already on screen.
        if (!(context instanceof ChatMessageActivity) && !(context instanceof IMChatActivity)) {
            // An empty batch changes nothing.
            if (messages.size() > 0) {
                // Notice types 11 and 13 are set to a count of 1 however many messages arrived,
                // and the matching dot events are posted directly instead of going through
                // postNoticeEvents.
                MyApplication.getInstance().setNoticeCount(11, 1);
                MyApplication.getInstance().setNoticeCount(13, 1);
                EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
                EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
                // Only the newest message of the batch is shown and compared with
                // currentSessionId.
                IMMessage msg = messages.get(messages.size() - 1);
                showNotification(msg, context);
                if (msg.getSessionId().equals(currentSessionId)) {
                    // Image and audio messages store a fixed converted text instead of their
                    // content; every other type stores its converted content.
                    if (msg.getMsgType() == MsgTypeEnum.image) {
                        UserPrefs.setTarotMsg(ChineseConverter.convert(""));
                    } else if (msg.getMsgType() == MsgTypeEnum.audio) {
                        UserPrefs.setTarotMsg(ChineseConverter.convert(""));
                    } else {
                        UserPrefs.setTarotMsg(ChineseConverter.convert(msg.getContent()));
                    }
                    // Runs only after the new preview has been saved, so the refresh can pick it
                    // up.
                    ActivityManager2.refresh(getApplicationContext());
                }
                // Posted for every non-empty batch that arrives outside the chat screens,
                // whichever session it came from.
                LiveEventHelper.postString("nim_logined", "nim_logined");
            }
        }
    }


    private void showNotification(IMMessage msg, Activity context) {
            if (context instanceof IMChatActivity) return;
            if (!inVoiceActivity) {
                InAppNotice notice = new InAppNotice();
                // The in-app notice stays for 2500 ms.
                notice.setDuration(2500);
                notice.setTitle("");
                // The text is the sender's nickname, " : ", then the content; a text message "hi"
                // from nickname "Ann" becomes "Ann : hi", while the image, audio, video and file
                // types append a fixed text instead.
                String text = msg.getFromNick() + " : ";
                switch (msg.getMsgType()) {
                    case image:
                        text += "";
                        break;
                    case audio:
                        text += "";
                        break;
                    case video:
                        text += "";
                        break;
                    case file:
                        text += "";
                        break;
                    default:
                        text += msg.getContent();
                        break;
                }
                notice.setContent(text);
                notice.setSessionId(msg.getSessionId());
                NoticeWindow.getInstance().show(notice);
            } else {
                // While a voice activity is open, this vibration replaces the notice window.
                VibratorUtils.vibrate(context, new long[]{});
            }
    }

    /**
     * An empty account id does nothing; otherwise the server is asked for that IM user's profile,
     * and its uid opens HomepageActivity. An error or a null profile leaves the user on the
     * current screen.
     */
    private void jumpToHomepage(Context context, String accid) {
        if (TextUtils.isEmpty(accid)) {
            return;
        }
        ApiClient.fetchNeteaseUser(accid, "", new ResultCallback2<UserProfile2>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(int statusCode, UserProfile2 u) {
                if (u == null) return;
                Intent intent = new Intent(context, HomepageActivity.class);
                // The uid is passed as a string extra.
                intent.putExtra("uid", String.valueOf(u.getUid()));
                context.startActivity(intent);
            }
        });
    }


    /**
     * Needs an app login; otherwise it returns at once. Both callbacks reuse stored IM credentials
     * when both the account id and the token are non-empty, and otherwise fetch new ones through
     * requestNimToken.
     */
    public void loginIM() {
        if (!isLoggedIn()) return;
        ApiClient.getServiceAccid(new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                String accid = UserPrefs.getNimAccid();
                String token = UserPrefs.getNimToken();
                Log.e("", "nim:onException");
                if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
                    LoginInfo info = new LoginInfo(accid, token);
                    loginNim(info);
                } else {
                    requestNimToken();
                }
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                // currentSessionId changes only when the response carries a non-empty account id.
                if (response != null && !TextUtils.isEmpty(response.getValue("accid")))
                    currentSessionId = response.getValue("accid");
                String accid = UserPrefs.getNimAccid();
                String token = UserPrefs.getNimToken();

                if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
                    LoginInfo info = new LoginInfo(accid, token);
                    Log.e("", "nim:!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)");
                    loginNim(info);
                } else {
                    requestNimToken();
                }
            }
        });

    }

    /**
     * Saves the new account id and token before logging in, so a later loginIM can reuse them; a
     * null response or an error leaves the stored values and the login state unchanged.
     */
    private void requestNimToken() {
        ApiClient.getMsgToken(new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                if (response == null) {
                    return;
                }
                Log.e("", "nim:getNetSeaToken");
                UserPrefs.setNimAccid(response.getValue("accid"));
                UserPrefs.setNimToken(response.getValue("token"));
                loginNim(new LoginInfo(response.getValue("accid"), response.getValue("token")));
            }

            @Override
            public void onError(ApiException e) {


            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Asks the server for an updated IM token after a 302 login result and logs in again with it.
     */
    private void refreshNimToken() {
        if (tokenFetching) return;
        tokenFetching = true;
        ApiClient.updateMsgToken(new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                tokenFetching = false;
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                // Cleared before the null check, so a null response does not block later
                // refreshes.
                tokenFetching = false;
                if (response == null) {
                    return;
                }

                UserPrefs.setNimAccid(response.getValue("accid"));
                UserPrefs.setNimToken(response.getValue("token"));
                loginNim(new LoginInfo(response.getValue("accid"), response.getValue("token")));
            }
        });
    }

    /**
     * Returns at once if the IM SDK already reports LOGINED; that status is checked when this
     * method is called, not when the delayed login runs.
     */
    public void loginNim(final LoginInfo loginInfo) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            return;
        }

        Handler mHandler;
        mHandler = new Handler(getMainLooper());
        // The login starts 3000 ms later on the main thread; two calls within that window each
        // start their own login.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        if (code == 200) {
                            NimUIKit.setAccount(loginInfo.getAccount());
                            // On success the account is given to the UI kit, a logged-in flag is
                            // stored under the current uid, and the com.octinn.nimlogin broadcast
                            // tells listeners that IM is ready.
                            UserPrefs.setNimLogined(String.valueOf(getUserInfo().getUid()), true);
                            sendBroadcast(new Intent("com.octinn.nimlogin"));
                        } else {
                            // Any non-200 result clears the stored credentials, so the next
                            // loginIM asks for a new token instead of retrying the old one.
                            UserPrefs.removeNimAccid("accid");
                            UserPrefs.removeNimToken("token");
                            MobclickAgent.onEvent(MyApplication.getInstance(), "wangyiLoginFailed", "errorCode:" + code);
                        }

                        // A 302 result first passes through the clearing branch above and then
                        // starts refreshNimToken.
                        if (code == 302) {
                            refreshNimToken();
                        }
                    }
                });
            }
        }, 3000);

    }

    /**
     * Logs out of IM and clears the stored credentials, so the next loginIM has to fetch a new
     * token.
     */
    public void logoutNim() {
        NIMClient.getService(AuthService.class).logout();
        UserPrefs.removeNimAccid("accid");
        UserPrefs.removeNimToken("token");
    }

    public boolean isInBackground() {
        return isInBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.isInBackground = inBackground;
    }

    public boolean isMainTabReady() {
        return mainTabReady;
    }

    public void setMainTabReady(boolean mainTabReady) {
        this.mainTabReady = mainTabReady;
    }

    public UserProfile getUserProfile() {
        return UserPrefs.getUserProfile(getApplicationContext());
    }

    /**
     * Logged in means the stored account has a non-empty token.
     */
    public boolean isLoggedIn() {
        UserAccount u = getUserInfo();
        return !(TextUtils.isEmpty(u.getToken()));
    }


    /**
     * Registers with the push service, stores the returned device token, and routes clicks on
     * custom-action notifications to ActionService.
     */
    private void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String token) {
                    if (StringUtils.isNotEmpty(token)) {
                        // The "umeng:" prefix marks the token's provider; the Firebase path uses
                        // "google:".
                        StatsAgent.setDeviceToken(getApplicationContext(), "umeng:" + token);
                    }
                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });

            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context arg0, UMessage msg) {
                    // A null message is ignored, and any exception while handling it is caught
                    // silently, so a malformed payload cannot crash the click path.
                    if (msg == null) {
                        return;
                    }
                    try {
                        // A click is tracked and its custom payload parsed into an ActionTask; a
                        // dismissal is only tracked.
                        if (msg.clickOrDismiss) {
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                            String string = msg.custom;
                            Intent intent = new Intent();
                            intent.setClass(arg0, ActionService.class);
                            ActionTask action = PushMessageParser.parseMessage(string);
                            // If the payload does not parse into an action, no service is started,
                            // although the click has already been tracked.
                            if (action != null) {
                                intent.putExtra("action", action);
                                intent.addFlags(0x00800000);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The action is carried to ActionService as an intent extra and
                                // started through AppUtils.startServiceCompat.
                                AppUtils.startServiceCompat(intent);
                            }
                        } else {
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }


    private void initFirebasePush() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> onFirebaseTokenComplete(task));
    }

    /**
     * A failed instance-id task is only logged, and the stored device token stays as it was.
     */
    private void onFirebaseTokenComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            Log.w("splash", "getInstanceId failed", task.getException());
            return;
        }
        String token = "google:" + task.getResult().getToken();
        StatsAgent.setDeviceToken(getApplicationContext(), token);
        Log.d("MyFireBase", token);
    }

    /**
     * Returns 0 while no notice is set.
     */
    public int getNoticeCount(int type) {
        if (notice == null)
            return 0;
        return notice.getNoticeCount(type);
    }

    public void clearNotice(int type) {
        if (notice != null) {
            notice.clearNotice(type);
        }
    }

    public void clearDot(int type) {
        if (notice != null) {
            notice.clearDot(type);
        }
    }

    public void setNoticeCount(int type, int count) {
        if (notice != null) {
            notice.setCount(type, count);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 低内存的时候执行
    }


    /**
     * Exactly one push provider is set up: Xiaomi push when the manufacturer matches, Firebase in
     * the review channel, otherwise the Umeng agent.
     */
    public void initPush() {

        if (isManufacturer("")) {
            initMiPush();
        } else {
            if (AppUtils.isInReviewChannel()) {
                try {
                    initFirebasePush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                initUmengPush();
            }
        }
    }


    /**
     * Compares the lowercased Build.MANUFACTURER with the argument exactly as given, so the
     * argument must be lowercase to match.
     */
    private boolean isManufacturer(String manufacture) {
        String brand = Build.MANUFACTURER;
        if (StringUtils.isEmpty(brand) || StringUtils.isEmpty(manufacture)) {
            return false;
        }
        return brand.toLowerCase().equals(manufacture);
    }

    /**
     * Push registration happens only in the main process, but the logger is installed on every
     * call, and it discards all SDK log output.
     */
    public void initMiPush() {
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "", "");
        }

        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {

            }

            @Override
            public void log(String content) {
            }
        };
        Logger.setLogger(this, newLogger);
    }

    /**
     * True only when a running process has both this process's pid and the package name.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an account whose type is the package name, marks it syncable with automatic sync for
     * the app's provider authority, and schedules a periodic sync.
     */
    public void initSyncAccount() {
        Account account = new Account("birthdayplus", getPackageName());
        AccountManager accountManager =
                (AccountManager) getSystemService(ACCOUNT_SERVICE);
        accountManager.addAccountExplicitly(account, null, null);
        ContentResolver.setIsSyncable(account, "com.evlarix.bsbdj.provider", 1);
        ContentResolver.setSyncAutomatically(account, "com.evlarix.bsbdj.provider", true);
        // ContentResolver.addPeriodicSync takes seconds, so 4 * 60 asks for a sync every 240
        // seconds.
        long interval = 4 * 60;
        ContentResolver.addPeriodicSync(account, "com.evlarix.bsbdj.provider", new Bundle(), interval);
    }

    private void registerLifecycleCallbacks() {
        Log.e(tag, "registerActivityLifecycleCallbacks: ");
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation both sets the current activity and pushes it onto the stack;
                // onActivityResumed sets it again when the user returns to an activity.
                ActivityStack.getInstance().setCurrentActivity(activity);
                ActivityStack.getInstance().addActivity(activity);

                // Event processing starts when the GuideForNew screen is created.
                if(activity instanceof GuideForNew) {
                    EventProcessor.processEvent(MyApplication.this);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

                startedActivityCount++;
                if (startedActivityCount > 0) {
                    // While any activity is started, the IM chatting account is set to "all";
                    // onActivityStopped sets it back to none when the count reaches zero.
                    NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
                    // A count of 1 with the background flag still set means this is the first
                    // activity started after returning from background; the flag is cleared after
                    // the check, so the event fires once for each return.
                    if (startedActivityCount == 1 && isInBackground && (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity)) {
                        LiveEventHelper.postString("tarot_share_backgound", "tarot_share_backgound");
                    }
                    isInBackground = false;
                }
                if (activity instanceof VoiceActivity) {
                    inVoiceActivity = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityStack.getInstance().setCurrentActivity(activity);

                // Posted on every resume of these screens, not only after a return from
                // background.
                if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
                    LiveEventHelper.postString("complete_tarot_share", "complete_tarot_share");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {


            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                // Zero means no activity is visible: the app is marked as in background and the
                // stop time is saved for later checks.
                if (startedActivityCount == 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
                    isInBackground = true;
                    UserPrefs.setLastStopTime(getApplicationContext(), System.currentTimeMillis());

                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the voice flag only when that activity is destroyed, not when it stops.
                if (activity instanceof VoiceActivity) {
                    inVoiceActivity = false;
                }
                // Removal on destroy keeps the stack in step with the additions in
                // onActivityCreated.
                ActivityStack.getInstance().removeActivity(activity);
            }


        });

    }


    public void syncBirthdayData() {
        // The birthday count is reported to the stats agent before it is told to exit, so the exit
        // carries the latest count.
        StatsAgent.setBirthCount(getApplicationContext(), BirthdayDao.getInstance().getCount(BirthdayDao.QueryType.OPER_ALL));
        StatsAgent.exit(getApplicationContext());

    }

    public ArrayList<FestivalInfo> getFestivals() {
        return festivals;
    }


    /**
     * Stores the given list itself as the shared festival list; the raw ArrayList parameter is
     * accepted without element type checks.
     */
    public void setFestivals(ArrayList festivals) {
        this.festivals = festivals;
    }

    public void loadFestivalJson(FestivalParser.Callback listener) {
        // The festival asset is read again on every call and handed to a new FestivalParser, which
        // reports through the given callback.
        String json = FileUtils.readAsset(getApplicationContext(), "festival.json");
        new FestivalParser(json).parse(listener);
    }


}
