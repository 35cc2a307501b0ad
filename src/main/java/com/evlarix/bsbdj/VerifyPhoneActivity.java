/*
 * Finishes phone-number registration: it shows the masked number, takes the typed code, and sends
 * the phone, code, current ticket and a fresh random password to ApiClient.registerByPhone. On
 * success it saves a UserAccount in UserPrefs, refreshes network auth and returns RESULT_OK to the
 * caller. A 30-second ResendCountDownTimer, started in onCreate, keeps the resend link disabled.
 * When the timer ends, the link offers an SMS resend or a voice-call code, and each successful
 * request replaces the ticket that submitCode later sends. Back and the action-bar home button
 * both go through an exit confirmation dialog instead of closing the screen.
 */
package com.evlarix.bsbdj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.RegisterResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.network.NetworkManager;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

public class VerifyPhoneActivity extends BaseActivity {
    private TextView titleView;
    private TextView resendView;
    private EditText inputPhone;
    private Button actionButton;
    private String phone;
    /**
     * Starts as the "ticket" intent extra and is overwritten by every successful SMS or voice
     * resend, so submitCode always sends the newest one.
     */
    private String ticket;
    /**
     * Passed unchanged to both requestSmsCode and requestVoiceCode.
     */
    private ApiClient.SmsCodeType verifyType;

    String pageName = "VerifyPhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not use it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyphone);
        setTitle("手机验证");

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        ticket = intent.getStringExtra("ticket");
        // The "type" extra is an ordinal into SmsCodeType. A missing extra gives 0, the first
        // constant, and a value outside the enum's range throws.
        verifyType = ApiClient.SmsCodeType.values()[intent.getIntExtra("type", 0)];
        initViews();
        // Locks the resend link for 30 s as soon as the screen opens; countDown starts at 30 to
        // match the label.
        countDownTimer = new ResendCountDownTimer(30000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same pageName so the two calls pair
        // up.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later ticks from updating resendView after the activity is gone. Only
        // the timer currently held in the field is cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        inputPhone = (EditText) findViewById(R.id.input_phone);
        resendView = (TextView) findViewById(R.id.resend);
        actionButton = (Button) findViewById(R.id.btn_action);

        // Requires the "phone" extra, because a null value makes replaceAll throw. The lookbehind
        // anchors on \G, so the first match covers digits 4 to 7 and the next possible match would
        // start three characters after it. For example, "12345678901" becomes "123****8901", since
        // the remaining tail is too short to match again.
        titleView.setText(String.format("我们给您的手机%s发送了一条验证短信，包含4位数字验证码，请填写在下边：", phone.replaceAll("(?<=\\G.{3})(\\d{1})(\\d{3})", "****")));
        Log.e("VerifyPhoneActivity","phone->"+phone);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitCode();
            }
        });

        inputPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard and submits. Any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    submitCode();
                    return true;
                }
                return false;
            }
        });
    }

    // 确认后通过电话告知验证码
    public void showVoiceCodeDialog() {
        DialogUtils.showConfirmDialog(this, "点击确认按钮之后，百思不得解将通过电话告知您验证码，请注意接听来电",
                "确认",
                new DialogHelper2.OnButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        sendVoiceCode();

                    }
                }, "取消", null);
    }

    // 请求语音验证码
    public void sendVoiceCode() {
        // Unlike resendSmsCode, this path does not restart the countdown, so the resend link stays
        // clickable.
        ApiClient.requestVoiceCode(phone, verifyType, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                // A null response leaves the previous ticket in place.
                if (response == null) {
                    showShortToast("出了点错，请重新发送");
                    return;
                }
                ticket = response.getString("ticket");
                showShortToast("语音验证码发送成功，请注意接听来电");
            }
        });
    }

    // 提交验证码并保存账号
    public void submitCode() {
        String code = inputPhone.getText().toString();
        // Only emptiness is checked here; a wrong or short code is left for the server to reject
        // through onError.
        if (TextUtils.isEmpty(code)) {
            showShortToast("请填写验证码");
            return;
        }
        UserProfile up = UserPrefs.getUserProfile(getApplicationContext());
        // A random password per account (no shared secret, 16 characters as the password rules allow); the same value is hashed into the saved account below.
        final String password = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        ApiClient.registerByPhone(phone, code, ticket, password, up, new ResultCallback2<RegisterResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, RegisterResponse response) {
                dismissProgressDialog();
                // The saved account takes uid and token from the response, and uses the phone
                // number as both phone and account name.
                UserAccount u = new UserAccount();
                u.setUid(response.getUid());
                u.setToken(response.getToken());
                // Stores String.hashCode of the same password sent to registerByPhone.
                u.setPassword(String.valueOf(password.hashCode()));
                u.setPhone(phone);
                u.setAccount(phone);
                showShortToast("验证成功！以后您可以通过此手机号查询订单");
                u.setLoginType(1);

                // The account is saved first so that it is already in UserPrefs when refreshAuth
                // runs.
                UserPrefs.saveUserAccount(getApplicationContext(), u);
                NetworkManager.getInstance().refreshAuth();
                // RESULT_OK tells the starting activity that verification succeeded. Leaving
                // through the exit dialog sets no result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /*
     * 头部布局返回按钮
     */

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
            // The home arrow goes through the same exit confirmation as the back key. The true or
            // false result is also handed to VdsAgent before it is returned.
            case android.R.id.home:
                showExitDialog();
                VdsAgent.handleClickResult(new Boolean(true));
                return true;

            default:
                boolean handled = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(handled));
                return handled;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the back key means the activity closes only through the exit dialog's
            // second button or a successful submit.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {

        // The first button's listener is empty; only the second button's listener finishes the
        // activity.
        DialogUtils.showConfirmDialog(this, "", "\n \u5c31\u5feb\u8981\u8ba2\u8d2d\u6210\u529f\u5566 \n \u4e0d\u8981\u8d70\u561b~\n",
                "\u7ee7\u7eed\u8ba2\u8d2d",
                new DialogHelper2.OnButtonClickListener() {

                    @Override
                    public void onClick(int which) {

                    }
                }, "\u7a0d\u540e\u518d\u6765",
                new DialogHelper2.OnButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                }, null);
    }

    /**
     * Replaced with a new instance on every SMS resend; onDestroy cancels whichever instance is
     * current.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Seconds shown on the resend label. It is decremented on each tick and reset to 30 when an
     * SMS resend starts.
     */
    private int countDown = 30;

    public void resendSmsCode() {
        ApiClient.requestSmsCode(phone, verifyType, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
                // The countdown and the disabled grey label are restarted in onStart, before the
                // server answers, so even a failed request locks the link for another 30 s.
                countDownTimer = new ResendCountDownTimer(30000, 1000);
                countDownTimer.start();
                countDown = 30;
                resendView.setText(Html.fromHtml("<u>重新发送(" + 30 + ")</u>"));
                resendView.setClickable(false);
                resendView.setTextColor(getResources().getColor(R.color.grey));
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                if (response == null) {
                    showShortToast("出了点错，请重新发送");
                    return;
                }
                ticket = response.getString("ticket");
                showShortToast("验证码发送成功");

            }
        });
    }

    // 倒计时结束后允许重新发送验证码
    class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick lowers the counter first and then clamps it. If more ticks arrive than the
            // 30 the counter starts with, the label stays at 0 instead of going negative.
            countDown--;
            resendView.setTextColor(getResources().getColor(R.color.grey));
            resendView.setClickable(false);
            if (countDown < 0)
                countDown = 0;
            resendView.setText(Html.fromHtml("<u>重新发送(" + countDown + ")</u>"));
        }

        @Override
        public void onFinish() {
            // Only here does the link become clickable. A new click listener replaces any earlier
            // one each time a countdown finishes.
            resendView.setText(Html.fromHtml("<u>没收到验证码？重新发送</u>"));
            resendView.setClickable(true);
            resendView.setTextColor(getResources().getColor(R.color.dark_light));

            resendView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Voice leads to a second confirmation dialog before sendVoiceCode runs, while
                    // SMS calls resendSmsCode directly.
                    DialogUtils.showConfirmDialog(VerifyPhoneActivity.this, "", "选择发送验证码种类？",
                            "发送语音验证码",
                            new DialogHelper2.OnButtonClickListener() {

                                @Override
                                public void onClick(int which) {
                                    showVoiceCodeDialog();
                                }
                            }, "发送短信验证码",
                            new DialogHelper2.OnButtonClickListener() {

                                @Override
                                public void onClick(int which) {
                                    resendSmsCode();
                                }
                            });
                }
            });
        }
    }
}
