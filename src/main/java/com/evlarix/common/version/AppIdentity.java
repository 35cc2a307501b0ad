package com.evlarix.common.version;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evlarix.bsbdj.utils.ChannelHelper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/** Who this install is: app version, channel, install id, and the device it runs on. */
public class AppIdentity {

    /** Version of the stat records' format. */
    private static final String SDK_VERSION = "1.0";

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's package name, by which the server knows the app. */
    public static String getIdentifier(Context context) {
        return context.getPackageName();
    }

    public static String getChannel(Context context) {
        return ChannelHelper.getChannel(context);
    }

    /** The material (ad creative) that the channel package was made for, or "". */
    public static String getMaterial(Context context) {
        String material = ChannelHelper.getChannelExtra(context, "material");
        return material == null ? "" : material;
    }

    /** A link that the channel package opens once on its first start, or null. */
    public static String getStartUri(Context context) {
        return ChannelHelper.getChannelExtra(context, "start_uri");
    }

    /** The app key of the manifest's meta-data "OI_APPKEY", or "". */
    public static String getAppKey(Context context) {
        return getMetaData(context, "OI_APPKEY");
    }

    /** The app secret of the manifest's meta-data "OI_APPSECRET", or "". */
    public static String getAppSecret(Context context) {
        return getMetaData(context, "OI_APPSECRET");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            // no meta-data
        }
        return "";
    }

    /**
     * The install's id: made once as a random UUID and kept in the prefs, so it stays the same
     * across starts and is new after a fresh install.
     */
    public static synchronized String getUdid(Context context) {
        SharedPreferences pref = context.getApplicationContext()
                .getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE);
        String udid = pref.getString("udid", "");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /** Simple class name of the activity, or "" for any other context. */
    public static String getCurrentPage(Context context) {
        if (context instanceof Activity) {
            return context.getClass().getSimpleName();
        }
        return "";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", the mobile network's subtype name (e.g. "LTE"), or "" without a network. */
    public static String getNetworkSubtype(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String name = info.getSubtypeName();
        return TextUtils.isEmpty(name) ? info.getTypeName() : name;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** The mobile operator's name, or "". */
    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** Hardware address of wlan0 as "aa:bb:..", or "" when it cannot be read. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    public static int getCpuCount(Context context) {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total memory of the device in bytes, or 0 when unknown. */
    public static long getTotalRam(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.totalMem;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Language tag of the current locale, e.g. "zh-CN". */
    public static String getLanguage(Context context) {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getCountryCode(Context context) {
        return Locale.getDefault().getCountry();
    }

    /** Offset of the device's time zone from UTC now, in minutes. */
    public static int getTimezoneOffset(Context context) {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
