/*
 * Shows a settings page for a stored preference that makes special birthday reminders fire one day
 * early, and lets the user toggle it with a single button. onCreate reads the preference into
 * enabled and copies it into initialEnabled, and each click flips enabled and writes it straight
 * back through UserPrefs. Leaving by the back key or the home arrow compares the two flags, so the
 * caller gets RESULT_OK only when the final state differs from the starting one.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

public class SpecialBirthdayNotice extends BaseActivity {
    /**
     * Current toggle state, written back to preferences on every click.
     */
    private boolean enabled;
    /**
     * State when the page opened. An even number of clicks returns to it, so leaving then yields
     * RESULT_CANCELED even though preferences were written.
     */
    private boolean initialEnabled;

    String pageName = "SpecialBirthdayNotice";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key ends the page here rather than in the superclass, so the result
                // code is set before finish.
                if (initialEnabled != enabled) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;

            default:
                break;
        }
        // Every key code, back or not, is reported as consumed.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            // Same result rule as the back key: OK only if the toggle ended in a different state
            // than it started.
            if (initialEnabled != enabled) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeId(this.getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_birthday_notice);
        setTitle("温馨提示");
        // The initial button text, button background and tip line are all chosen from this stored
        // value.
        enabled = UserPrefs.isSpecialBirthdayRemindOn(this);
        initialEnabled = enabled;
        final Button enableBtn = (Button) findViewById(R.id.btn_open);
        String buttonText = enabled ? "关闭此功能" : "开启此功能";
        enableBtn.setText(buttonText);
        if (enabled) {
            enableBtn.setBackgroundResource(R.drawable.btn_red_selector);
        } else {
            enableBtn.setBackgroundResource(R.drawable.theme_red_btn_primary_selector);
        }
        ((TextView) findViewById(R.id.last_line)).setText(Html
                .fromHtml("提醒助手针对这种情况，推出智能调整提醒日期功能，<font color=\"#ff0303\">特殊生日会自动提前一天提醒</font>，我们建议您开启此功能，以便到时给亲友送上祝福。"));
        final TextView tipsView = (TextView) findViewById(R.id.tips);
        tipsView.setText(enabled ? "· 您已经开启此功能" : "· 您尚未开启此功能");

        enableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener updates its own button, the tip line and the background, then
                // persists the new value. The Activity result is decided only later, on exit.
                enabled = !enabled;
                String buttonText = enabled ? "关闭智能调整" : "开启智能调整";
                Button b = (Button) v;
                b.setText(buttonText);
                tipsView.setText(enabled ? "· 您已经开启智能调整" : "· 您尚未开启智能调整");
                UserPrefs.setSpecialBirthdayRemindOn(SpecialBirthdayNotice.this, enabled);
                if (enabled) {
                    enableBtn.setBackgroundResource(R.drawable.btn_red_selector);
                } else {
                    enableBtn.setBackgroundResource(R.drawable.theme_red_btn_primary_selector);
                }
            }
        });
    }
}
