package com.evlarix.bsbdj.settings;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.Calendar;
import java.util.Locale;

/**
 * App wide state read by the screens: today's date on the device clock, the signed-in user and
 * the installed app version. The date values are read from the clock on every call, so they
 * change at midnight.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private int signCount;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1..12. */
    public int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Today as a number yyyymmdd, e.g. 20240210. */
    public int getToday() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100
                + now.get(Calendar.DAY_OF_MONTH);
    }

    /** Today as text yyyy-MM-dd, e.g. "2024-02-10". */
    public String getTodayDate() {
        Calendar now = Calendar.getInstance();
        return String.format(Locale.US, "%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }

    /** Uid of the signed-in account, 0 when nobody is signed in. */
    public int getUid() {
        MyApplication app = MyApplication.getInstance();
        UserAccount account = app == null ? null : app.getUserInfo();
        return account == null ? 0 : account.getUid();
    }

    /** Name in the signed-in user's profile, "" when there is none. */
    public String getUserName() {
        MyApplication app = MyApplication.getInstance();
        UserProfile profile = app == null ? null : app.getUserProfile();
        return profile == null || profile.getName() == null ? "" : profile.getName();
    }

    /** Key of the installed app version ("v" and the version code); "" when unknown. */
    public String getAppKey() {
        MyApplication app = MyApplication.getInstance();
        if (app == null) {
            return "";
        }
        try {
            Context context = app.getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "v" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }

    /** Today's title: the month's name and the day, e.g. "三月15". */
    public String getTitle() {
        return LunarCalendar.MONTH_NAMES[getMonth() - 1] + getDay();
    }

    /** Days the user has signed in a row, as last reported by the server. */
    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }
}
