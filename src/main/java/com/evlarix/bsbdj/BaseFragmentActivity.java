/*
 * Base screen on FragmentActivity with the same start-up as the other bases: the API 26
 * translucent-orientation workaround before super.onCreate, an action bar up button with a
 * transparent icon, ImmersionBar status bar setup, and the RTM login and online-status check. Two
 * dialog fields are kept apart. progressDialog holds the full-screen view dialog used by
 * showDialog and hideDialog, while dialog holds the spinner from showProgressDialog, which
 * showLoading and dismissLoading wrap. Lifecycle callbacks drive StatsAgent tracking and the
 * application's background flag, and onDestroy dismisses only the spinner and releases
 * ImmersionBar.
 */
package com.evlarix.bsbdj;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.noober.background.BackgroundLibrary;
import com.evlarix.stat.StatsAgent;
import com.evlarix.common.version.Logger2;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.rtm.RtmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * ActionBar版本的Activity
 */

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Full-screen view dialog from showDialog; each call replaces the reference.
     */
    Dialog progressDialog;
    /**
     * Progress spinner; cleared to null only after a successful dismiss.
     */
    private Dialog dialog;
    private final String TAG             = BaseActivity.class.getName();

    @Override
    protected void onCreate(Bundle arg0) {
        // As in BaseActivity, the injection and the orientation reset run before super.onCreate,
        // so the orientation is already unspecified when the platform sets up the activity.
        BackgroundLibrary.inject(this);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            resetScreenOrientation();
        }
        super.onCreate(arg0);
        // Skips the setup when the theme has no action bar; exceptions while configuring it are
        // swallowed.
        if (getActionBar() != null) {
            try {
                ActionBar actionBar = getActionBar();
                actionBar.setIcon(R.color.transparent);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } catch (Exception e) {

            }
        }
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        checkLoginStatus();
    }

    /**
     * On API 26 with a translucent or floating theme the request is dropped; otherwise it is
     * passed on.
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
     * Sets the orientation in the private mActivityInfo to unspecified by reflection; returns
     * false with a logged stack trace if that fails.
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
        // Resolves the internal Window styleable array against this theme and calls the hidden
        // ActivityInfo.isTranslucentOrFloating; any failure gives false.
        boolean result = false;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            Field field = styleableClass.getField("Window");
            @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"}) int[] value = (int[]) field.get(null);
            TypedArray typedArray = this.obtainStyledAttributes(value);
            try {
                result = (boolean) isTranslucentOrFloating.invoke(null, typedArray);
            } finally {
                // The styled attributes are recycled even when the invoke throws.
                typedArray.recycle();
            }
            isTranslucentOrFloating.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the RTM client, call manager and login only when the application holds no client;
     * the online-status query runs every time.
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
     * Shows v full screen over a half-dimmed window, closed by a touch outside.
     */
    public void showDialog(View v) {

        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar); // 创建自定义样式的Dialog实例

        android.view.WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.FILL_PARENT;
        lp.height = FrameLayout.LayoutParams.FILL_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        progressDialog.getWindow().setAttributes(lp);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        progressDialog.setContentView(v);

        // 点击外部可关闭
        progressDialog.setCanceledOnTouchOutside(true);

        progressDialog.show();
        VdsAgent.showDialog(progressDialog);
    }

    /**
     * Dismisses the dialog only while it is showing and keeps the reference, so the next
     * showDialog replaces it.
     */
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
    public void showToast(String msg) {
        // Unlike showShortToast, this uses the long duration.
        Toast mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Any previous spinner is dismissed first so only one is tracked; unlike BaseActivity there is
     * no isFinishing check, and failures leave no spinner.
     */
    public void showProgressDialog(String message) {
        dismissProgressDialog();
        try {
            dialog = DialogUtils.createProgressDialog(this, message);
            dialog.show();
            VdsAgent.showDialog(dialog);
        } catch (Exception ignored) {

        }

    }

    /**
     * 显示不带文字的进度框
     */
    public void showDefaultProgressDialog() {
        showProgressDialog("");
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    /** The progress dialog without text, as showDefaultProgressDialog. */
    public void showLoading() {
        showDefaultProgressDialog();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    /** A short toast, as BaseActivity's showShortToast. */
    public void showShortToast(String msg) {
        Toast mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    /**
     * Parses the URL-decoded "intent" query parameter of the launching URI as JSON; for example,
     * intent=%7B%22id%22%3A5%7D gives {"id":5}. Returns null when there is no URI, no parameter or
     * invalid JSON.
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

    /**
     * Marks the application as in background when the user leaves through home or a similar
     * action.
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
     * The up item finishes the activity with the default transition; the item still reaches super
     * and the result goes to VdsAgent.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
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
     * Starts StatsAgent tracking, paired with onPause, and re-queries the RTM online status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(getApplicationContext());
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        RtmManager.obtainInstance().queryOwnOnlineStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(getApplicationContext());
    }

    /**
     * Only the spinner is dismissed here; a view dialog from showDialog is not touched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        ImmersionBar.with(this).destroy();
    }
}
