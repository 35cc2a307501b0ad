package com.evlarix.bsbdj.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.VoiceActivity;
import com.evlarix.bsbdj.WebBrowserActivity;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ModuleConfig;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.Account2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.common.version.AppIdentity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Helpers used all over the app: sizes, links, channels, events, services and files. */
public class AppUtils {

    /** Image styles of the image host, appended to an image url. */
    public static final String suffixM2 = "-m2";
    public static final String suffixM3 = "-m3";
    public static final String suffixW6 = "-w6";

    /** Hides the navigation bar of an activity. */
    public interface HideBottomUiListener {
        void hide(Activity activity);
    }

    private static final String PREFS = "app_utils";
    private static Boolean traditionalChinese;
    private static long lastActionTime;

    private static Context app() {
        return MyApplication.getInstance().getApplicationContext();
    }

    // ---------------------------------------------------------------- start

    /** Runs on the splash screen: picks up the device's language. */
    public static void initOnLaunch(Context context) {
        refreshLocale(context);
    }

    /** Reads the language of the configuration again, e.g. after the user changed it. */
    public static void refreshLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
        traditionalChinese = isTraditional(locale);
    }

    private static boolean isTraditional(Locale locale) {
        if (locale == null || !"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        return "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                || "MO".equals(country);
    }

    /** The app shows Traditional Chinese (zh-TW, zh-HK, zh-MO or zh-Hant). */
    public static boolean isTraditionalChinese() {
        if (traditionalChinese == null) {
            traditionalChinese = isTraditional(Locale.getDefault());
        }
        return traditionalChinese;
    }

    /**
     * True the first time it is asked on a day for this key, and marks the day; false for the
     * rest of the day.
     */
    public static boolean checkAndMarkDailyByKey(String key) {
        SharedPreferences sp = app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        if (sp.getInt("daily_" + key, 0) == today) {
            return false;
        }
        sp.edit().putInt("daily_" + key, today).apply();
        return true;
    }

    public static boolean checkAndMarkDaily(int type) {
        return checkAndMarkDailyByKey(String.valueOf(type));
    }

    /** Name of the process with this pid, or null. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- builds and channels

    public static boolean isProduction() {
        return Constants.IS_PRODUCTION;
    }

    public static boolean isBeta() {
        return !Constants.IS_PRODUCTION;
    }

    private static String channel() {
        String channel = ChannelHelper.getChannel(app());
        return channel == null ? "" : channel;
    }

    private static boolean channelExtra(String key, String value) {
        return value.equals(ChannelHelper.getChannelExtra(app(), key));
    }

    /** The OPPO store build, which pays through the OPPO game center. */
    public static boolean isChannelA() {
        return Constants.CHANNEL_OPPO.equalsIgnoreCase(channel());
    }

    /** The app's own build (no store channel written into the package). */
    public static boolean isChannelB() {
        return ChannelHelper.getChannelInfo(app()) == null;
    }

    /** A store build under review: paid features are reached only through the wallet. */
    public static boolean isInReviewChannel() {
        return channelExtra("review", "1");
    }

    /** The overseas build: prices in diamonds, paid with PayPal or Google Play. */
    public static boolean isDiamondMode() {
        return Constants.CHANNEL_GOOGLE.equalsIgnoreCase(channel());
    }

    public static boolean isPaypalEnabled() {
        return isDiamondMode();
    }

    /** Builds of the app under another package name. */
    public static boolean isAltAppBuild() {
        return channelExtra("build", "alt");
    }

    public static boolean isSecondAltAppBuild() {
        return channelExtra("build", "alt2");
    }

    /** The birth tab is shown to users who keep birthdays in the app. */
    public static boolean showBirthTab() {
        return BirthdayDao.getInstance().getCount(BirthdayDao.QueryType.OPER_ALL) > 0;
    }

    /** A voice call is on screen, which needs the RTM service even in the background. */
    public static boolean isSpecialTabPage() {
        return ActivityStack.getInstance().getCurrentActivity() instanceof VoiceActivity;
    }

    public static boolean isOppoOrVivoOldOs() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return (maker.contains("oppo") || maker.contains("vivo")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** The profile has a name, an avatar and a birthday. */
    public static boolean isProfileComplete() {
        UserProfile profile = UserPrefs.getUserProfile(null);
        return !TextUtils.isEmpty(profile.getName()) && !TextUtils.isEmpty(profile.getAvatar())
                && profile.getBirthYear() > 0;
    }

    /** The user's own account of this type (e.g. Account2.TYPE_WEIXIN), or null. */
    public static Account2 findCategoryById(int type) {
        UserAccount account = MyApplication.getInstance().getUserInfo();
        if (account == null || account.getAccounts() == null) {
            return null;
        }
        for (Account2 a : account.getAccounts()) {
            if (a.getType() == type) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sizes

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dpToPx(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int pxToPixels(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayDensityDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /** Full screen: navigation and status bar hidden until the user swipes. */
    public static void hideNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Sets the left and right margins of each tab of the layout. */
    public static void setTabMargins(TabLayout tabLayout, int left, int right) {
        View strip = tabLayout.getChildAt(0);
        if (!(strip instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabs = (ViewGroup) strip;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            ViewGroup.LayoutParams lp = tab.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).setMargins(left, 0, right, 0);
                tab.setLayoutParams(lp);
            }
        }
        tabLayout.requestLayout();
    }

    // ---------------------------------------------------------------- animations

    public static int getZoomInAnim(Context context) {
        return R.anim.zoom_in;
    }

    public static int getZoomOutAnim(Context context) {
        return R.anim.zoom_out;
    }

    public static int getEnterAnim(Context context) {
        return R.anim.anim_right_in;
    }

    public static int getExitAnim(Context context) {
        return R.anim.anim_right_out;
    }

    /** 0: the screen changes without an animation. */
    public static int getEnterNoAnim(Context context) {
        return 0;
    }

    public static int getExitNoAnim(Context context) {
        return 0;
    }

    // ---------------------------------------------------------------- numbers

    /** Up to two decimals, trailing zeros dropped: 12.0 -> "12", 3.50 -> "3.5". */
    public static String formatOptionalDecimals(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /** One decimal: 3 -> "3.0". */
    public static String formatOneDecimal(double value) {
        return new DecimalFormat("0.0").format(value);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** True when called again within ms of the last call (a double tap), which is then ignored. */
    public static synchronized boolean isRapidRepeat(long ms) {
        long now = System.currentTimeMillis();
        if (now - lastActionTime < ms) {
            return true;
        }
        lastActionTime = now;
        return false;
    }

    // ---------------------------------------------------------------- links

    /** Adds the referrer "r" to a link that has none. */
    public static String appendReferParam(String url, String refer) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(refer)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical() && uri.getQueryParameter("r") != null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "r=" + Uri.encode(refer);
    }

    public static String appendSuffix(String url, String suffix) {
        return TextUtils.isEmpty(url) ? url : url + suffix;
    }

    /**
     * Opens a link: web pages in the app's browser, the app's own links (interlocution://...)
     * and other schemes by the screen that handles them.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            intent.setClass(context, WebBrowserActivity.class);
            intent.putExtra("url", url);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no screen of the app handles this link
        }
    }

    public static void openUri(Context context, String uri) {
        openUrl(context, uri);
    }

    public static void openUrlWithRefer(Context context, String url, String refer) {
        openUrl(context, appendReferParam(url, refer));
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts another installed app; false when it is not installed. */
    public static boolean openAppByPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** Asks to rate the app in the store. */
    public static void showRateDialog(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store on this device
        }
    }

    /** A short toast of a check mark, after something was posted. */
    public static void showImageToast(Context context) {
        Toast toast = new Toast(context.getApplicationContext());
        ImageView image = new ImageView(context);
        image.setImageResource(android.R.drawable.checkbox_on_background);
        toast.setView(image);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // ---------------------------------------------------------------- events

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        trackEventWithLabel(context, eventId, label);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** An event with where it came from ("r") and what was done ("action"). */
    public static void trackEventWithParam(Context context, String eventId, String from, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("r", from == null ? "" : from);
        map.put("action", action);
        MobclickAgent.onEvent(context, eventId, map);
    }

    // ---------------------------------------------------------------- system

    public static boolean isNetworkAvailable() {
        return AppIdentity.isNetworkAvailable(app());
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** True when all are granted; otherwise they are asked for and false is returned. */
    public static boolean requestPermissions(Activity activity, int requestCode, String[] permissions) {
        boolean granted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return granted;
    }

    /** A voice consultation needs the microphone: the listener runs once it is granted. */
    public static void startVoiceConsult(Activity activity, DialogHelper2.OnButtonClickListener listener) {
        AndPermission.with(activity).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> listener.onClick(android.content.DialogInterface.BUTTON_POSITIVE))
                .start();
    }

    /** Starts a service, in the foreground from Android 8 on (the services call startForeground). */
    public static void startServiceCompat(Intent intent) {
        ContextCompat.startForegroundService(app(), intent);
    }

    public static void stopServiceCompat(Intent intent) {
        app().stopService(intent);
    }

    /** A notification of the app's channel; autoCancel closes it when tapped. */
    public static Notification.Builder buildNotification(Context context, String title, String content,
                                                         boolean autoCancel, PendingIntent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("default", context.getPackageName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(context, "default");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.notification_small)
                .setAutoCancel(autoCancel)
                .setOngoing(!autoCancel)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder;
    }

    // ---------------------------------------------------------------- files and pictures

    /** Saves the bitmap as a PNG named by the time into dir; the path, or null on failure. */
    public static String saveBitmapAsPng(Bitmap bitmap, String dir) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves the bitmap as a JPEG in the app's cache; the path, or null on failure. */
    public static String saveBitmapToFile(Bitmap bitmap) {
        File file = new File(app().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * How to crop a picture: "scale" its height per width, "outputX" its width (at most 640 px)
     * and "outputY" the matching height.
     */
    public static HashMap<String, Float> getImageScaleParams(Context context, String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        float w = options.outWidth > 0 ? options.outWidth : 1;
        float h = options.outHeight > 0 ? options.outHeight : 1;
        float scale = h / w;
        float outX = Math.min(w, 640f);
        HashMap<String, Float> map = new HashMap<>();
        map.put("scale", scale);
        map.put("outputX", outX);
        map.put("outputY", outX * scale);
        return map;
    }

    /** The whole content of the web view drawn into a bitmap. */
    public static Bitmap captureWebView(WebView webView) {
        int width = Math.max(1, webView.getWidth());
        int height = Math.max(1, (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Uploads the RTC log of this channel, written by VoiceActivity under files/365Shengri/agora. */
    public static void uploadAgoraLogs(Context context, String channelName, ResultCallback2<QiniuUploadResp> callback) {
        String name = MyApplication.getInstance().getUserInfo().getUid() + "_" + channelName;
        File log = new File(context.getFilesDir().getPath() + "/365Shengri/agora/" + name);
        if (!log.exists()) {
            if (callback != null) {
                callback.onError(new ApiException("没文件"));
            }
            return;
        }
        QiniuUploader.uploadRtcLog(channelName, context, 0, log.getAbsolutePath(), callback);
    }

    // ---------------------------------------------------------------- module order

    public static ModuleConfig loadModuleConfig(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("module_config", null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ModuleConfig.class);
    }

    public static void saveModuleConfig(Context context, ModuleConfig config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("module_config", new Gson().toJson(config)).apply();
    }
}
