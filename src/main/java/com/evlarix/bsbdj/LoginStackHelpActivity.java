/*
 * Base class for login-flow activities. It decides where to go once login succeeds and lets a
 * broadcast close the screen. onCreate reads fromStart from the launching intent.
 * navigateAfterLogin then either opens the main screen and finishes the tracked activity stack, or
 * pops only this activity. A broadcast with the "com.octinn.kill_log" action finishes the
 * activity, and onDestroy unregisters the receiver.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.utils.ActivityManager2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.UserPrefs;

public class LoginStackHelpActivity extends BaseActivity {
    /**
     * True only when the launching intent carries a true "fromStart" extra. It is set in onCreate,
     * so subclasses must call super.onCreate before navigateAfterLogin reads it.
     */
    protected boolean fromStart;
    protected BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Any exception thrown by finish is caught and dropped, so the broadcast callback
            // always returns normally.
            try {
                finish();
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.octinn.kill_log");
        registerReceiver(killReceiver, intentFilter);
    }

    protected void goToMain() {
        // Marks the main screen as entered, starts it with a zoom transition, then removes this
        // activity from the tracked stack and calls finishAll.
        UserPrefs.setEnteredMain(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(AppUtils.getZoomInAnim(getApplicationContext()),
                AppUtils.getZoomOutAnim(getApplicationContext()));
        ActivityManager2.popActivity(this);
        ActivityManager2.finishAll(this);
    }

    protected void finishCurrent() {
        // Only removes this activity from ActivityManager2; unlike goToMain, it starts nothing and
        // calls no finishAll.
        ActivityManager2.popActivity(this);
    }

    protected void navigateAfterLogin() {
        if (fromStart) {
            goToMain();
        } else {
            finishCurrent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(killReceiver);
    }
}
