/*
 * Shows a short-lived floating card for a StrategyInfo passed in the intent, with its title,
 * description and icon; tapping the card opens the info's URI. The card closes itself after five
 * seconds, and onDestroy drops the pending close so it cannot run after the activity is gone. A
 * strategy missing its uri, icon, title or description finishes the activity at once, before
 * anything is shown.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.entity.StrategyInfo;

public class StrategyFloatingActivity extends BaseActivity {

    /**
     * Holds only the auto-close task, so clearing all of its callbacks in onDestroy removes
     * exactly that task.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_strategy_floating);
        StrategyInfo strategy = (StrategyInfo) getIntent().getSerializableExtra("mainTopAction");
        showStrategy(strategy);
    }

    public void showStrategy(final StrategyInfo strategy) {
        if (strategy == null || TextUtils.isEmpty(strategy.getUri()) || TextUtils.isEmpty(strategy.getIcon())) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(strategy.getTitle()) || TextUtils.isEmpty(strategy.getDesc())) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(strategy.getTitle());
        ((TextView) findViewById(R.id.tv_desc)).setText(strategy.getDesc());
        ImageView ivIcon = findViewById(R.id.iv_icon);
        Glide.with(this).load(strategy.getIcon()).placeholder(R.drawable.default_img).into(ivIcon);
        findViewById(R.id.ll_strategy).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A failure to start the URI, such as no activity handling it, is ignored, and the
                // card still closes.
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(strategy.getUri()));
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                findViewById(R.id.ll_strategy).setVisibility(View.GONE);
                finish();
            }
        });
        findViewById(R.id.ll_strategy).setVisibility(View.VISIBLE);
        // Five-second auto-close. The tap path may finish first, in which case onDestroy removes
        // this task before it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.ll_strategy).setVisibility(View.GONE);
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is swallowed, so the card closes only by a tap or the timeout.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
