/*
 * Base for AppCompatActivity screens. onCreate applies the API 26 translucent-orientation
 * workaround before super.onCreate, configures the status bar with ImmersionBar and runs the RTM
 * login and online-status check, and each resume re-queries that status. Subclasses also get
 * MobclickAgent event reporting with a per-instance record that lets an event be sent once, a
 * login check through MyApplication, and a helper that opens a URI without throwing. onDestroy
 * releases the ImmersionBar state.
 */
package com.evlarix.bsbdj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.noober.background.BackgroundLibrary;
import com.evlarix.common.version.Logger2;
import com.evlarix.bsbdj.utils.rtm.RtmManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BaseMainActivity extends AppCompatActivity {

    private final String TAG = BaseActivity.class.getName();
    /**
     * Event ids already sent by reportEventOnce; held per instance, so a recreated activity
     * reports them again.
     */
    ArrayList<String> reportedEvents = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle arg0) {
        BackgroundLibrary.inject(this);
        // The reset runs before super.onCreate so the orientation is already unspecified when the
        // platform sets up the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            resetScreenOrientation();
        }
        super.onCreate(arg0);
         ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                 .keyboardEnable(true)
                 .init();
        checkLoginStatus();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            // Android 8.0 上透明Activity忽略方向设置
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Clears the orientation in the private mActivityInfo by reflection; returns false if the
     * field cannot be reached.
     */
    private boolean resetScreenOrientation() {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 通过反射判断当前窗口主题是否为透明或悬浮
    private boolean isTranslucentActivity() {
        // Uses the internal Window styleable array and the hidden
        // ActivityInfo.isTranslucentOrFloating; any reflection failure gives false.
        boolean result = false;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            Field field = styleableClass.getField("Window");
            @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"}) int[] value = (int[]) field.get(null);
            result = (boolean) isTranslucentOrFloating.invoke(null, this.obtainStyledAttributes(value));
            isTranslucentOrFloating.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void refreshUserInfo() {
        RtmManager.obtainInstance().queryOwnOnlineStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Sets up the RTM client, call manager and login only when the application has no client; the
     * online-status query always runs.
     */
    private void checkLoginStatus() {
        if (MyApplication.getInstance().getRtmClient() == null) {
            RtmManager.obtainInstance().initClient();
            RtmManager.obtainInstance().initCallManager();
            Logger2.d(TAG, "登录rtm");
            RtmManager.obtainInstance().login();
        }
        Logger2.d(TAG, "检测是否在线并登录");
        RtmManager.obtainInstance().queryOwnOnlineStatus();
    }

    public void reportEvent(String eventId) {
        MobclickAgent.onEvent(getApplicationContext(), eventId);
    }


    /**
     * Calling it twice with "share" sends one event; the contains check is a linear scan of the
     * list. The id is recorded only after reportEvent returns, so an event whose report threw is
     * tried again on the next call.
     */
    public void reportEventOnce(String eventId) {
        if (reportedEvents.contains(eventId)) {
            return;
        }
        reportEvent(eventId);
        reportedEvents.add(eventId);
    }

    public boolean isLoggedIn() {
        return MyApplication.getInstance().isLoggedIn();
    }

    /**
     * Starts an intent holding only the parsed URI and the NO_USER_ACTION flag; any failure to
     * start it, such as no matching activity, is ignored.
     */
    public void openUri(String uri) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();

    }

}
