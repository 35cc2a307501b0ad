/*
 * Runs the verification-code step of a phone-number login or of a social-account login that needs
 * a phone number. initView reads the intent extras, wires the two code inputs and calls
 * requestCode to send the first code. Each successful voice or SMS send stores the server's
 * ticket, and a fully typed code with a ticket present goes to loginWithCode, which picks the
 * phone or social login call by type. A 429 reply switches the screen to an image captcha whose
 * accepted answer resends the SMS, and a 428 reply offers a voice call instead.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.network.RequestParams;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.BitmapSaver;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.GooglePay.BillingRepository;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.CountDownViewForCode;
import com.evlarix.bsbdj.view.InputCodeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AuthCodeActivity extends LoginStackHelpActivity {

    @BindView(R.id.phone)
    TextView phoneTv;
    @BindView(R.id.countDownView)
    CountDownViewForCode getCodeView;
    @BindView(R.id.imgCode)
    ImageView codeImg;
    @BindView(R.id.inputCode)
    InputCodeView inputCodeView;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.inputImgCode)
    InputCodeView inputImgCode;
    @BindView(R.id.tvVoiceCode)
    TextView tvVoiceCode;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * Counts sendCode calls. It is raised before the request goes out, so failed sends count too.
     * Once it is above zero, requestCode treats a tap as a resend.
     */
    private int sendCount = 0;
    /**
     * token and snsId come from the intent and are only used for the social login body and the
     * NewPerfectUserActivity extras.
     */
    String token, snsId;
    /**
     * ticket is replaced by every successful send reply and must be non-empty before a typed code
     * is submitted. imgTicket comes from the captcha reply and must be non-empty before a typed
     * captcha is checked.
     */
    String phone, ticket, imgTicket;
    /**
     * Taken from the intent. In loginWithCode, 0 selects the phone login and 2 the social login.
     * Any other value sends no login.
     */
    int type;
    private String areaCode;
    private int snsType;
    @BindView(R.id.codeLayout)
    LinearLayout codeLayout;
    /**
     * Set by requestVoiceCode. requestCode reads it only while sendCount is still zero.
     */
    private boolean voiceRequested;
    /**
     * Sent with both the SMS and the voice requests. It is 5 for types 0 and 2, and stays 0 for
     * any other type.
     */
    private int codeLength;
    private final String tag = AuthCodeActivity.class.getSimpleName();
    /**
     * Stays empty until a billing query succeeds. It is passed to easeLogin as is, so a login
     * before that event sends "".
     */
    private String countryCode = "";
    /**
     * Kept as one instance so that the observer registered in initView is the same object removed
     * in onDestroy. A second method reference would not match.
     */
    private Observer<String> googlePayObserver;

    /**
     * Reacts only to "google_query_success". It reads the SKU details from the billing singleton
     * and keeps the first two characters of the price currency code, so "CNY" gives "CN". A null
     * or shorter code throws inside the try, which is caught and leaves countryCode unchanged.
     */
    private void onGooglePayStatus(String s) {
        if (s.equals("google_query_success")) {
            SkuDetails skuDetail = BillingRepository.Companion.getInstance(MyApplication.getInstance()).getSkuDetails();
            if (skuDetail != null) {
                try {
                    countryCode = skuDetail.getPriceCurrencyCode().substring(0, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public AuthCodeActivity() {
        googlePayObserver = this::onGooglePayStatus;
    }

    /**
     * Reset to 30 by startCountDownTimer. CodeCountDownTimer counts it down once per second.
     */
    private int countDownSeconds = 30;
    /**
     * Null until startCountDownTimer first runs. confirmVoiceCall starts it before
     * requestVoiceCall, whose failure paths cancel it.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.authcode_layout);
        // Binding must come before initView, because initView reads and sets listeners on the
        // bound views.
        ButterKnife.bind(this);
        setTitle("");
        initView();

    }

    private void initView() {
        areaCode = getIntent().getStringExtra("areaCode");
        phone = getIntent().getStringExtra("phone");
        snsType = getIntent().getIntExtra("snsType", 0);
        token = getIntent().getStringExtra("token");
        snsId = getIntent().getStringExtra("snsId");
        type = getIntent().getIntExtra("type", 0);
        phoneTv.setText(phone);
        // Types other than 0 and 2 leave codeLength at its default of 0.
        switch (type) {
            case 0:
                codeLength = 5;
                break;
            case 2:
                codeLength = 5;
                break;
        }
        // The voice-code link is shown, with HTML styling, only on channel B. Elsewhere it is
        // removed from the layout.
        if (AppUtils.isChannelB()) {
            tvVoiceCode.setText(Html.fromHtml(ChineseConverter.convert("收不到验证码？试试<u><font color='#FFDD17'>语音验证码</font></u>")));
        } else {
            tvVoiceCode.setVisibility(View.GONE);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        tvVoiceCode.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmVoiceCall();
            }
        });
        // Submits only when every position of the input is filled and a send reply has supplied a
        // ticket. Otherwise the completion is ignored, for example when the code is typed before
        // the first send returns.
        inputCodeView.setOnListener(new InputCodeView.OnCodeCompleteListener() {
            @Override
            public void onComplete() {
                Log.e(tag, "onComplete: ");
                String code = inputCodeView.getCode();
                if (code.length() != inputCodeView.getNums()) {
                    return;
                }
                if (TextUtils.isEmpty(ticket)) {
                    return;
                }
                loginWithCode(code);


            }
        });
        // Same guard for the captcha input: the code must be at full length and imgTicket must be
        // set before it goes to verifyImgCode.
        inputImgCode.setOnListener(new InputCodeView.OnCodeCompleteListener() {
            @Override
            public void onComplete() {
                String code = inputImgCode.getCode();
                if (code.length() != inputImgCode.getNums()) {
                    return;
                }
                if (TextUtils.isEmpty(imgTicket)) {
                    return;
                }
                verifyImgCode(code, imgTicket);
            }
        });//注册监听
        // First send on screen open. sendCount is still 0 here, so this does not take the resend
        // dialog path.
        requestCode();
        if (AppUtils.isChannelB()) {
            // Only channel B starts the billing connection. The observer registered on the next
            // line is what turns a later query-success event into countryCode.
            consumePurchase("1264_0005");
        }
        LiveEventHelper.observeStringForever("google_pay", googlePayObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same observer instance registered in initView, so status events no longer
        // reach this activity after it is destroyed.
        LiveEventHelper.removeStringObserver("google_pay", googlePayObserver);
    }


    /**
     * Ignores an empty id. Any exception while configuring or connecting the billing singleton is
     * printed and swallowed, so the code screen keeps working without billing.
     */
    private void consumePurchase(String productId) {
        if (TextUtils.isEmpty(productId)) return;
        try {
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProductId(productId);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setNeedsReconnect(false);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).startConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before placing a voice call. Only the confirm button has a listener: it restarts the
     * timer and then requests the call.
     */
    public void confirmVoiceCall() {

        DialogHelper2.OnButtonClickListener positiveListener = new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int button) {
                // The timer must exist before requestVoiceCall runs, because its error paths call
                // countDownTimer.cancel() without a null check.
                startCountDownTimer();
                requestVoiceCall();
            }
        };
        DialogHelper2.OnButtonClickListener negativeListener = null;

        DialogUtils.showConfirmDialog(this, ChineseConverter.convert("点击确认按钮之后，百思不得解将通过电话告知您验证码，请注意接听来电"), "确认", positiveListener, "取消", negativeListener);

    }

    /**
     * onFinish does nothing. Each onTick lowers countDownSeconds by one and clamps it at 0 so it
     * never goes negative.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownSeconds--;
            if (countDownSeconds < 0) {
                countDownSeconds = 0;
            }

        }

    }

    /**
     * Cancels any running timer first, so two timers never lower the shared counter at once. It
     * then starts a new one lasting 30 × 1000 = 30000 ms that ticks every 1000 ms.
     */
    public void startCountDownTimer() {
        countDownSeconds = 30;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CodeCountDownTimer(countDownSeconds * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Unlike requestVoiceCode, this leaves voiceRequested and the countdown view alone. A failure
     * or an empty reply cancels the timer instead of resetting the view.
     */
    public void requestVoiceCall() {
        // Passes codeLength, as requestVoiceCode does. A successful reply replaces
        // ticket.
        ApiClient.sendVoiceCode(areaCode, phone, codeLength, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(final ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
                countDownTimer.cancel();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse result) {
                dismissProgressDialog();
                if (result == null) {
                    showShortToast("出了点错，请重新发送");
                    countDownTimer.cancel();
                } else {
                    ticket = result.getString("ticket");
                    showShortToast("验证码发送成功");
                }

            }
        });
    }

    /**
     * Also bound to taps on countDownView by the view binding. While the captcha is showing but
     * not fully typed, it only shows a toast. After any earlier send, channel B asks whether to
     * call, where confirm requests a voice code and the other button resends the SMS. Other
     * channels resend the SMS directly. The first send uses voice only if voiceRequested is set.
     */
    @OnClick
    public void requestCode() {
        if (codeImg.getVisibility() == View.VISIBLE && inputImgCode.getVisibility() == View.VISIBLE) {
            if (inputImgCode.getCode().length() < inputImgCode.getNums()) {
                showShortToast("您的操作过于频繁，请输入正确的图形验证码后再点击重新发送");
                return;
            }
        }
        if (sendCount > 0) {
            if (AppUtils.isChannelB()) {
                DialogHelper2.OnButtonClickListener positiveListener = new DialogHelper2.OnButtonClickListener() {
                    @Override
                    public void onClick(int button) {
                        requestVoiceCode();
                    }
                };
                DialogHelper2.OnButtonClickListener negativeListener = new DialogHelper2.OnButtonClickListener() {
                    @Override
                    public void onClick(int button) {
                        sendCode("", "");
                    }
                };
                DialogUtils.showConfirmDialog(this, ChineseConverter.convert("没有收到验证码？点击确认按钮后，百思不得解将通过电话通知您验证码，请注意接听来电"), "确定", positiveListener, ChineseConverter.convert("短信验证码"), negativeListener);
            } else {
                sendCode("", "");
            }

            // The resend path returns here, so voiceRequested is not consulted once a send has
            // happened.
            return;

        }
        if (voiceRequested) {
            requestVoiceCode();
        } else {
            sendCode("", "");
        }
    }

    /**
     * On a plain send, imgCode and imgTicket are empty. After a captcha passes, verifyImgCode
     * supplies them. The attempt is counted and the countdown view started before the request, so
     * a failed send still counts as a send.
     */
    public void sendCode(final String imgCode, String imgTicket) {
        sendCount++;
        getCodeView.startCountDown();
        ApiClient.sendVerifyCode(phone, areaCode, codeLength, imgCode, imgTicket, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(final ApiException error) {
                dismissProgressDialog();
                // Skips UI work when the activity is already finishing. The progress dialog is
                // dismissed first in either case.
                if (isFinishing()) {
                    return;
                }
                // Every error resets the countdown view so the user can tap it again.
                getCodeView.resetText();
                // For 428, a one-button dialog shows the server's message. Pressing the button
                // restarts the countdown and asks for a voice code.
                if (error.getCode() == 428) {
                    DialogHelper2.OnButtonClickListener buttonClickListener = new DialogHelper2.OnButtonClickListener() {
                        @Override
                        public void onClick(int button) {
                            getCodeView.startCountDown();
                            requestVoiceCode();
                        }
                    };

                    DialogUtils.showConfirmDialog(AuthCodeActivity.this, error.getMessage(), "确定", buttonClickListener);
                    return;
                }
                // For 429, the screen switches to the image captcha instead of showing the error
                // text.
                if (error.getCode() == 429) {
                    requestImgCode();
                } else {
                    showShortToast(error.getMessage());
                }
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    showShortToast("出了点错，请重新发送");
                    getCodeView.resetText();
                } else {
                    // The new ticket replaces the previous one, so the next code entry is checked
                    // against this send.
                    ticket = result.getString("ticket");
                    showShortToast("验证码发送成功");
                }

            }
        });
    }

    /**
     * Marks that a voice code was asked for and starts the countdown view. Reply handling matches
     * sendCode, except that sendCount is not changed.
     */
    public void requestVoiceCode() {
        voiceRequested = true;
        getCodeView.startCountDown();
        ApiClient.sendVoiceCode(areaCode, phone, codeLength, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(final ApiException error) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                showShortToast(error.getMessage());
                getCodeView.resetText();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse result) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (result == null) {
                    showShortToast("出了点错，请重新发送");
                    getCodeView.resetText();
                } else {
                    ticket = result.getString("ticket");
                    showShortToast("验证码发送成功");
                }

            }
        });
    }

    /**
     * Also bound to taps on the captcha image, so tapping it fetches a new image. The SMS input,
     * its layout and the voice link are hidden before the request, so the screen switches even if
     * the request fails.
     */
    @OnClick
    public void requestImgCode() {
        tvAction.setText("输入下方验证码");
        codeImg.setVisibility(View.VISIBLE);
        inputImgCode.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        inputCodeView.setVisibility(View.GONE);
        tvVoiceCode.setVisibility(View.GONE);
        ApiClient.sendLoginCode(new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(final ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse result) {
                dismissProgressDialog();
                if (result == null || isFinishing()) {
                    return;
                }
                // The ticket is kept even when the image fails to decode. A complete captcha entry
                // can then still be submitted.
                imgTicket = result.getString("ticket");
                int length = result.getData().optInt("length");
                String imageCode = result.getString("img");
                Bitmap bitmap = BitmapSaver.decodeBase64(imageCode);
                if (bitmap != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) codeImg.getLayoutParams();
                    // The width is 18 dp per captcha character, converted to pixels: a length of 4
                    // gives 72 dp. A missing length makes optInt return 0.
                    params.width = AppUtils.dipToPx(getApplicationContext(), 18 * length);
                    codeImg.setLayoutParams(params);
                    codeImg.setImageBitmap(bitmap);
                } else {
                    showShortToast("获取异常，点击重试");
                }
            }
        });
    }

    /**
     * Only imgCode is sent for validation. imgTicket is carried into the sendCode call made once
     * validation succeeds.
     */
    public void verifyImgCode(final String imgCode, final String imgTicket) {
        ApiClient.validateLoginCode(imgCode, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(final ApiException error) {
                if (isFinishing()) {
                    return;
                }
                showShortToast(error.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse result) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();

                // Resends the SMS with the captcha answer, then restores the code-entry views. The
                // voice link comes back only on channel B.
                sendCode(imgCode, imgTicket);
                tvAction.setText("输入验证码");
                codeImg.setVisibility(View.GONE);
                inputImgCode.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                inputCodeView.setVisibility(View.VISIBLE);
                if (AppUtils.isChannelB()) {
                    tvVoiceCode.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Routes by the intent type. Any type other than 2 or 0 does nothing.
     */
    public void loginWithCode(String code) {
        if (type == 2) {
            loginWithSns(code, false);
        } else if (type == 0) {
            loginWithPhoneCode(code);
        }

    }

    /**
     * Builds the JSON body with the current ticket. force sends "force_connect" as "1" and is only
     * true when retried from the bind dialog. If building the JSON throws, the method returns
     * without sending anything.
     */
    private void loginWithSns(final String code, boolean force) {
        JSONObject json = new JSONObject();
        try {
            json.put("sns_type", snsType + "");
            json.put("sns_id", snsId);
            json.put("access_token", token);
            json.put("login", this.phone);
            json.put("force_connect", force ? "1" : "0");
            json.put("code", code);
            json.put("ticket", ticket);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ApiClient.verifySnsLogin(new RequestParams(json.toString()), new ResultCallback2<DetailResult>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }


            @Override
            public void onError(final ApiException error) {
                dismissProgressDialog();
                // A 409 reply opens the bind dialog with the server's message instead of showing a
                // toast.
                if (error.getCode() == 409) {
                    showForceBindDialog(code, error.getMessage());
                } else {
                    showShortToast(error.getMessage());
                }

            }

            @Override
            public void onSuccess(int statusCode, final DetailResult result) {
                dismissProgressDialog();
                if (result == null) {
                    showShortToast("请重试");
                    return;
                }
                // The profile sign-in type defaults to "QQ" when snsType matches none of the three
                // platform ordinals, and then no "Reg_done" event is sent.
                String analysisType = "QQ";
                if (snsType == ApiClient.SharePlatform.qq.ordinal()) {
                    analysisType = "QQ";
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "qq");
                } else if (snsType == ApiClient.SharePlatform.weixin.ordinal()) {
                    analysisType = "WX";
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "weixin");
                    // 第三方登录:微信登录成功
                    MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "done");
                } else if (snsType == ApiClient.SharePlatform.sina.ordinal()) {
                    analysisType = "WB";
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "sina");
                }

                MobclickAgent.onProfileSignIn(analysisType, StringUtils.safe(result.getInfo().getUserId()));
                // A status of 1 with non-empty extra data hands control to the minor-registration
                // check and skips the normal login.
                if (result.getInfo().getStatus() == 1) {
                    String extraData = result.getInfo().getExtraData();
                    if (!TextUtils.isEmpty(extraData)) {
                        LoginHelper.checkMinorRegistration(AuthCodeActivity.this, extraData);
                        return;
                    }
                }
                // The follow-up steps run in onFailure, not in onSuccess, which does nothing here.
                LoginHelper.login(AuthCodeActivity.this, result, new LoginHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        // When the result flag is set and the first-login screen has not been
                        // shown, it is marked as shown for this user id.
                        if (result.isFlag()) {
                            if (!UserPrefs.isFirstLoginShown(AuthCodeActivity.this)) {
                                String userId = result.getInfo().getUserId();
                                UserPrefs.setFirstLoginShown(userId, true);
                            }
                        }

                        goNextStep(result.getOwner().isMyPageShow());
                    }
                });
            }
        });
    }

    /**
     * Confirm retries the social login with force set. The other button returns RESULT_OK to the
     * caller, with the inherited fromStart value and fromLogin set, and closes this screen.
     */
    public void showForceBindDialog(final String code, final String message) {

        DialogHelper2.OnButtonClickListener positiveListener = new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int button) {
                loginWithSns(code, true);
            }
        };
        DialogHelper2.OnButtonClickListener negativeListener = new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int button) {
                Intent intent = new Intent();
                intent.putExtra("fromStart", fromStart);
                intent.putExtra("fromLogin", true);
                intent.putExtra("fromBind", false);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        };
        DialogUtils.showConfirmDialog(AuthCodeActivity.this, "", message, "绑定", positiveListener, "手机号直接登录", negativeListener);

    }

    /**
     * Sends countryCode as it stands, which is empty if no billing query has succeeded.
     */
    private void loginWithPhoneCode(final String code) {
        ApiClient.easeLogin(areaCode, countryCode, phone, code, ticket, new ResultCallback2<DetailResult>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, final DetailResult result) {
                // A finishing activity returns before the dialog is dismissed or any result is
                // used.
                if (isFinishing()) return;
                dismissProgressDialog();
                // A null result returns without any message.
                if (result == null) {
                    return;
                }
                if (result.getInfo().getStatus() == 1) {
                    String extraData = result.getInfo().getExtraData();
                    if (!TextUtils.isEmpty(extraData)) {
                        LoginHelper.checkMinorRegistration(AuthCodeActivity.this, extraData);
                        return;
                    }
                }
                LoginHelper.login(AuthCodeActivity.this, result, new LoginHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        // The result flag chooses the analytics event: "Reg_done" when it is set,
                        // "login_old" otherwise.
                        if (result.isFlag()) {
                            MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "code");
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "login_old", "code");
                        }


                        if (result.isFlag()) {
                            if (!UserPrefs.isFirstLoginShown(AuthCodeActivity.this)) {
                                String userId = result.getInfo().getUserId();
                                UserPrefs.setFirstLoginShown(userId, true);
                            }
                        }

                        goNextStep(result.getOwner().isMyPageShow());
                    }
                });

            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });


    }

    /**
     * When isMyPageShow is false, it opens NewPerfectUserActivity with the social extras and the
     * inherited fromStart value, then finishes. Those extras are whatever the intent carried, so
     * on a phone login they may be null or 0. Otherwise it defers to the inherited
     * navigateAfterLogin.
     */
    private void goNextStep(boolean isMyPageShow) {
        if (!isMyPageShow) {
            Intent intent = new Intent();
            intent.setClass(this, NewPerfectUserActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("snsId", snsId);
            intent.putExtra("snsType", snsType);
            intent.putExtra("fromStart", this.fromStart);
            // This Android flag stops onUserLeaveHint from being called on this activity when it
            // is paused for the new screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        } else {
            navigateAfterLogin();
        }
    }
}
