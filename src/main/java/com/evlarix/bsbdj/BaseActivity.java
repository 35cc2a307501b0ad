/*
 * Base screen built on TakePhotoActivity. onCreate works around an Android 8.0 (API 26)
 * orientation restriction for translucent themes, then sets up the action bar home button, push
 * start, the status bar, the RTM messaging login, and the shared TarotShareHelper. Lifecycle
 * callbacks keep the application's in-background flag and the StatsAgent and MobclickAgent page
 * tracking in step, and onDestroy releases what onCreate and the dialog helpers acquired.
 * Subclasses get helpers for toasts, one tracked progress dialog, a full-screen custom-view
 * dialog, clipboard copy, JSON passed in the launching URI, and screen width.
 */
package com.evlarix.bsbdj;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.jph.takephoto.app.TakePhotoActivity;
import com.noober.background.BackgroundLibrary;
import com.evlarix.stat.StatsAgent;
import com.evlarix.common.version.Logger2;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.rtm.RtmManager;
import com.evlarix.bsbdj.utils.TarotShareHelper;
import com.evlarix.bsbdj.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BaseActivity extends TakePhotoActivity {

    /**
     * The one progress dialog this activity tracks; showing a new one replaces it and a successful
     * dismiss clears it to null.
     */
    private Dialog progressDialog;
    /**
     * Latest dialog from showDialog; each call overwrites it, and onDestroy dismisses it if it is
     * still showing.
     */
    Dialog         dialog;
    private final String TAG             = BaseActivity.class.getName();

    /**
     * The background injection and the orientation reset run before super.onCreate, so the
     * activity info already has an unspecified orientation when the platform sets up the activity.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        BackgroundLibrary.inject(this);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            resetScreenOrientation();
        }
        super.onCreate(arg0);
        try {
            // getActionBar returns null for themes without an action bar; the resulting exception
            // is swallowed so such activities still start.
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

        } catch (Exception e) {

        }

        PushAgent.getInstance(this).onAppStart();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        // Runs on every activity creation, after super.onCreate and the status bar setup.
        checkLoginStatus();
        // The helper is a singleton, so the most recently created activity becomes its target;
        // onDestroy unregisters the observers registered here.
        TarotShareHelper.Companion.getInstance().setActivity(this);
        TarotShareHelper.Companion.getInstance().registerObservers();
    }

    /**
     * On API 26 with a translucent or floating theme, orientation requests are dropped so the
     * orientation stays unspecified; every other case goes to the platform.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            // Android 8.0 上透明Activity忽略方向设置
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reaches the private mActivityInfo field of Activity by reflection and sets its orientation
     * to unspecified; returns false and logs the stack trace if the field cannot be read.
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
        // Reads the internal Window styleable array, resolves it against this activity's theme and
        // calls the hidden static ActivityInfo.isTranslucentOrFloating; any reflection failure
        // yields false, which leaves orientation handling unchanged.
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

    /**
     * The RTM client, call manager and login are set up only when the application holds no client;
     * the own online-status query runs on every call.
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

    /**
     * The strict comparison sends API 11 itself to the legacy text clipboard; newer levels store a
     * plain-text ClipData whose label is the copied text.
     */
    public void clip(String clipString) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(clipString, clipString);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboard.setText(clipString);
        }
    }

    /**
     * Reads the "intent" query parameter of the launching URI, URL-decodes it as UTF-8 and parses
     * it as a JSON object. For a URI ending in ?intent=%7B%22id%22%3A5%7D the result is {"id":5}.
     * Returns null when there is no data URI, when the parameter is absent (decoding then throws),
     * or when the text is not valid JSON.
     */
    public JSONObject getIntentJson() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            String intentString = data.getQueryParameter("intent");
            try {
                String url = java.net.URLDecoder.decode(intentString, "utf-8");
                return new JSONObject(url);
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * 显示Toast消息
     *
     * @param msg
     */

    public void showShortToast(String msg) {
        // Uses the application context so the toast does not hold this activity; the toast is
        // passed to VdsAgent after it is shown.
        Toast mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    /**
     * duration goes straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public void showToastWithDuration(String msg, int duration) {
        Toast mToast = Toast.makeText(getApplicationContext(), msg, duration);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 显示带文字的进度框
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        // Nothing is shown once the activity is finishing. Any earlier progress dialog is
        // dismissed first so that at most one stays tracked; errors while creating or showing the
        // dialog are swallowed, leaving no dialog.
        if (isFinishing()) {
            return;
        }
        try {
            dismissProgressDialog();
            // The field is still non-null here only if the dismiss inside dismissProgressDialog
            // threw, so this retries it before the field is replaced.
            if (this.progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = DialogUtils.createProgressDialog(this, msg);
            progressDialog.show();
            VdsAgent.showDialog(progressDialog);
        } catch (Exception e) {

        }

    }

    /**
     * 显示不带文字的进度框
     */
    public void showDefaultProgressDialog() {
        showProgressDialog("");
    }

    /**
     * The field is cleared only after dismiss returns; if dismiss throws, the reference is kept.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {

            }

        }
    }

    /**
     * Shows v in a full-screen translucent dialog with the window behind dimmed to half, closed by
     * a touch outside.
     */
    public void showDialog(View v) {

        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar); // 创建自定义样式的Dialog实例
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LayoutParams.FILL_PARENT;
        lp.height = LayoutParams.FILL_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(v);

        // 点击外部可关闭
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Closes the view dialog and the progress dialog, unregisters the share observers registered
     * in onCreate and releases the ImmersionBar state for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dismissProgressDialog();
        TarotShareHelper.Companion.getInstance().unregisterObservers();
        ImmersionBar.with(this).destroy();
    }

    /**
     * Marks the whole application as in background when the user leaves through home or a similar
     * action; onResume clears the flag.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setInBackground(true);
    }

    public boolean isNetworkAvailable(){
        return ApiClient.isNetworkConnected(getApplicationContext());
    }

    /**
     * The home/up item finishes with the no-animation transition from AppUtils; the item is still
     * passed to super and its result is reported to VdsAgent.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(AppUtils.getEnterNoAnim(getApplicationContext()),
                    AppUtils.getExitNoAnim(getApplicationContext()));
        }

        boolean b = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(b));
        return b;
    }

    public boolean isLoggedIn() {
        return UserPrefs.isLoggedIn(getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Clears the application's in-background flag, starts StatsAgent and MobclickAgent page
     * tracking (paired with onPause) and re-queries the RTM online status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setInBackground(false);
        StatsAgent.onResume(getApplicationContext());
        MobclickAgent.onResume(this);
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        RtmManager.obtainInstance().queryOwnOnlineStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
    }

    /**
     * Finishes with the no-animation transition before handing the event to the platform's default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(AppUtils.getEnterNoAnim(getApplicationContext()),
                AppUtils.getExitNoAnim(getApplicationContext()));
        super.onBackPressed();
    }

    /**
     * Width in pixels of the default display in its current orientation.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
