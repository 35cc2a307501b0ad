/*
 * Shows a screen that offers login or registration, with an icon and a title taken from the
 * launching intent's "type" and "title" extras. The login button opens LoginActivity for a result.
 * An OK result from it, or any broadcast with the "com.octinn.login" action, makes this screen
 * return RESULT_OK to its own caller and finish. The register button opens RegisterByPhoneActivity
 * and finishes at once without setting a result, so the caller receives RESULT_CANCELED. The
 * receiver is registered in onCreate and unregistered in onDestroy, and the two calls must stay
 * paired.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginHelperActivity extends BaseActivity {
    /**
     * Compared in onActivityResult to recognise the result that comes back from LoginActivity.
     */
    private final int requestCode = 1;
    String pageName = "LoginHelperActivity";
    /**
     * The receiver does not finish the activity directly. It queues message 0 here, and the finish
     * then runs as a separate message on the handler's looper. Other message codes are ignored.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };
    /**
     * Any broadcast that matches the filter registered in onCreate triggers the finish; the
     * intent's extras are not read.
     */
    BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            finishHandler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_helper);
        String title = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is missing. Values 0, 1 and 3 each pick a backdrop. Type 2
        // or any other value leaves the icon as the layout defines it. Type 3 also logs an entry
        // event here and tags both button clicks.
        final int type = getIntent().getIntExtra("type", 0);
        // A missing or empty title falls back to a fixed default title.
        if (StringUtils.isEmpty(title)) {
            title = "登录";
        }
        ImageView imageView = (ImageView) findViewById(R.id.icon);

        switch (type) {
            case 0:
                imageView.setBackgroundResource(R.drawable.log_backup);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.who_re_bg);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.rem_no_log);
                MobclickAgent.onEvent(LoginHelperActivity.this, "entry_rememberMyBirth_sign");
                break;
            default:
                break;
        }
        setTitle(title);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (type == 3) {
                    MobclickAgent.onEvent(LoginHelperActivity.this, "rememberMyBirth_sign", "signin");
                }
                Intent intent = new Intent();
                intent.setClass(LoginHelperActivity.this, LoginActivity.class);
                // SINGLE_TOP reuses a LoginActivity that is already on top instead of stacking
                // another one. The result arrives in onActivityResult under requestCode.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, requestCode);
            }
        });
        findViewById(R.id.regi).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (type == 3) {
                    MobclickAgent.onEvent(LoginHelperActivity.this, "rememberMyBirth_sign", "signup");
                }
                Intent intent = new Intent();
                intent.setClass(LoginHelperActivity.this, RegisterByPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                // Finishing right away means the registration outcome never reaches this screen.
                finish();
            }
        });
        // Paired with unregisterReceiver in onDestroy. Dropping this line would make onDestroy
        // throw for a receiver that was never registered, and dropping that one would leak the
        // receiver.
        registerReceiver(killReceiver, new IntentFilter("com.octinn.login"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and ended in onPause, so time on the page is counted only while it is in
        // the foreground.
        MobclickAgent.onPageStart(pageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(killReceiver);
    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        super.onActivityResult(request, resultCode, data);
        // Only an OK result from the login screen is relayed. A cancelled login leaves this screen
        // open so the user can try again.
        if (request == requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
