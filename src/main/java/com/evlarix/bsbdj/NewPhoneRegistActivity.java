/*
 * Verifies a phone number with a server-sent code and then, depending on the integer "type" extra,
 * registers a phone account (0), finishes a social-login account (5) or changes the bound phone
 * (3). Tapping the get-code view checks the phone number, starts a 30-second countdown and asks
 * for an SMS code. Error 429 inserts an image-captcha round before the SMS request is sent again.
 * Error 428 switches the flow to a voice-call code. A successful send stores the server ticket in
 * a field. That ticket must be present before submission, and it is sent with the registration,
 * bind-change or social-login request, whose success hands the account to LoginHelper.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiClient.SharePlatform;
import com.evlarix.bsbdj.api.RegisterResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.network.RequestParams;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2.OnButtonClickListener;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.LoginHelper.LoginCallback;
import com.evlarix.bsbdj.utils.ResourceReleaser;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机
 */
public class NewPhoneRegistActivity extends BaseActivity {
    // 0注册，3修改绑定，5完善资料
    private int registType;
    /**
     * Holds the ordinal of ApiClient.SharePlatform taken from the "snsType" extra (0 when absent).
     * It is only compared with the weixin, qq and sina ordinals, to choose analytics labels and
     * the login way reported after social login.
     */
    private int snsType, baseValue = 0;
    // sns登录id
    String snsId;
    /**
     * Server ticket from the latest successful SMS or voice code send. It stays null until one
     * succeeds, so validateForm and submitForm refuse to continue. Each later send overwrites it,
     * and registration, changeBoundPhone and submitSnsLogin all read it.
     */
    String ticket;
    private TextView hintPhoneView;
    private TextView wordsTopView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeView;
    private CheckBox userAgreement;
    /**
     * Seconds shown on the get-code view. startCountdown resets it to 30, and each timer tick
     * lowers it by one, never below 0.
     */
    private int countdownSeconds = 30;
    private Button fastInButton;
    /**
     * Social-platform access token from the "token" extra. It is forwarded into the social-login
     * JSON and to the email registration screen.
     */
    String accessToken;
    /**
     * Replaced on every startCountdown. The send callbacks cancel it on failure so the button
     * drops the countdown label and shows the resend text at once.
     */
    CodeCountDownTimer countDownTimer;
    private EditText passwordInput;
    private boolean fromStart = false;// 是否从应用启动
    private CheckBox showPasswordCheck;// 是否显示密码
    /**
     * Forwarded to email registration. After a phone registration, this flag together with a
     * profile that has no birthday opens the profile-completion screen.
     */
    private boolean forLog = false;


    @Override
    protected void onCreate(Bundle arg0) {
        // The no-title feature must be requested before any content is set, and the theme must be
        // applied before super.onCreate so the inflated views pick it up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(arg0);
        setContentView(R.layout.new_phone_regist_layout);
        // A missing extra gives 0, so the page defaults to new registration. Only 0, 3 and 5
        // configure the layout below; any other value except -1 keeps the layout defaults.
        registType = getIntent().getIntExtra("type", 0);
        snsId = getIntent().getStringExtra("snsId");
        snsType = getIntent().getIntExtra("snsType", 0);
        accessToken = getIntent().getStringExtra("token");
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        forLog = getIntent().getBooleanExtra("forLog", false);

        // Type -1 is rejected before any view is looked up or listener attached, so nothing below
        // runs for it.
        if (registType == -1) {
            showShortToast("不支持的类型");
            finish();
            return;
        }

        TextView titleView = (TextView) findViewById(R.id.titleTv);
        hintPhoneView = (TextView) findViewById(R.id.HintPhone);
        phoneInput = (EditText) findViewById(R.id.inputPhone);
        codeInput = (EditText) findViewById(R.id.inputCode);
        // Tapping the code field only logs analytics. The extra weixin event is logged only when
        // the social type is the weixin ordinal.
        codeInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (snsType == SharePlatform.weixin.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "input_code");
                }
                MobclickAgent.onEvent(getApplicationContext(), "New_Registration", "input_code");
            }
        });
        getCodeView = (TextView) findViewById(R.id.getCode);
        userAgreement = (CheckBox) findViewById(R.id.userAgreement);
        // Styling only: the get-code view turns red with a red border when any character is typed,
        // and grey when the field is empty. The phone format is still checked at click time by
        // GetCodeClickListener, and a running countdown repaints it grey on its next tick.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                int length = arg0.length();
                getCodeView.setTextColor(getResources().getColor(length > 0 ? R.color.red : R.color.grey));
                getCodeView
                        .setBackgroundResource(length > 0 ? R.drawable.btn_red_border_selector : R.drawable.btn_grey_border_selector);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        phoneInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (snsType == SharePlatform.weixin.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "input_number");
                }
                MobclickAgent.onEvent(getApplicationContext(), "New_Registration", "number");
            }
        });
        wordsTopView = (TextView) findViewById(R.id.wordsTop);
        // 密码输入
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "New_Registration", "password");
            }
        });
        showPasswordCheck = (CheckBox) findViewById(R.id.eye);
        // Switches the password field between visible and masked input types each time the eye
        // checkbox changes, logging an analytics event first.
        showPasswordCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                MobclickAgent.onEvent(getApplicationContext(), "New_Registration", "show_pw");
                if (arg1) {
                    // The visible variation is set with class text. The hidden branch
                    // restores class text plus the password variation.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is placed at the length of the
                // trimmed text. For "ab  " that is position 2, just before the trailing spaces.
                String data = passwordInput.getText().toString().trim();
                passwordInput.setSelection(data.length());
            }
        });

        fastInButton = (Button) findViewById(R.id.fastIn);
        // Only repaints the register/finish button. The agreement itself is enforced when the
        // button is tapped.
        userAgreement.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                fastInButton.setBackgroundResource(arg1 ? R.drawable.btn_red_selector : R.drawable.btn_grey_selector);
            }
        });

        // Handles types 5 and 0 only; type 3 submits through the action view instead. For type 5
        // the only local check is the agreement box before the social-login request. Type 0 runs
        // the full validateForm.
        fastInButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (registType == 5) {
                    if (!userAgreement.isChecked()) {
                        showShortToast("需要先同意用户协议");
                        return;
                    }
                    MobclickAgent.onEvent(getApplication(), "Bind_register", "bind");
                    submitSnsLogin(false);
                } else if (registType == 0) {
                    MobclickAgent.onEvent(getApplicationContext(), "New_Registration", "register");
                    if (!validateForm()) {
                        return;
                    }
                    String phone = phoneInput.getText().toString().trim();
                    String code = codeInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();
                    // The ticket field comes from the last successful code send; validateForm has
                    // already refused a null or empty one.
                    registerAccount(phone, code, ticket, password);
                }
            }
        });

        // This view is shown only for type 3 (see the visibility call at the end of onCreate), but
        // submitForm dispatches on every type.
        findViewById(R.id.action).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        findViewById(R.id.homeBack).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        TextView word1View = (TextView) findViewById(R.id.word1);
        TextView word2View = (TextView) findViewById(R.id.word2);
        // Both labels are underlined through an HTML u tag. Only the second one opens the
        // agreement page in WebBrowserActivity with style 0.
        word1View.setText(Html.fromHtml("<u>" + "同意百思不得解" + "</u>"));
        word2View.setText(Html.fromHtml("<u>" + "用户协议" + "</u>"));
        word2View.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewPhoneRegistActivity.this, WebBrowserActivity.class);
                intent.putExtra("style", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        // Type 0 shows the password row, the register button, the overseas link to email
        // registration and the agreement row. The get-code view starts in SMS mode.
        if (registType == 0) {
            findViewById(R.id.pswLayout).setVisibility(View.VISIBLE);
            fastInButton.setVisibility(View.VISIBLE);
            fastInButton.setText("注册");
            titleView.setText("新用户注册");
            hintPhoneView.setVisibility(View.GONE);
            wordsTopView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            wordsTopView.getPaint().setAntiAlias(true);// 抗锯齿
            wordsTopView.setText("海外手机用户请点这里");
            wordsTopView.setOnClickListener(new EmailRegistClickListener());
            findViewById(R.id.agreeMentLayout).setVisibility(View.VISIBLE);
            getCodeView.setOnClickListener(new GetCodeClickListener(false));
        } else if (registType == 5) {
            if (snsType == SharePlatform.weixin.ordinal()) {
                MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "completeinfo");
            }
            titleView.setText("完善资料");
            findViewById(R.id.agreeMentLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.hintWords).setVisibility(View.VISIBLE);
            wordsTopView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            wordsTopView.getPaint().setAntiAlias(true);// 抗锯齿
            wordsTopView.setText("海外手机用户请点这里");
            wordsTopView.setVisibility(View.VISIBLE);
            wordsTopView.setOnClickListener(new EmailRegistClickListener());
            hintPhoneView.setVisibility(View.GONE);
            getCodeView.setOnClickListener(new GetCodeClickListener(false));
            fastInButton.setVisibility(View.VISIBLE);
            fastInButton.setText("完成");
        } else if (registType == 3) {// 修改绑定手机
            String boundPhone = UserPrefs.getUserAccount(getApplicationContext()).getPhone();
            titleView.setText("修改绑定");
            findViewById(R.id.agreeMentLayout).setVisibility(View.GONE);
            wordsTopView.setVisibility(View.VISIBLE);
            wordsTopView.setText("手机号码只会用于帮助用户更好地体验百思不得解，不做其他用途，百思不得解尊重并会保护您的隐私。");
            hintPhoneView.setVisibility(View.VISIBLE);
            hintPhoneView.setText("绑定手机号:" + boundPhone);
            getCodeView.setOnClickListener(new GetCodeClickListener(false));
        }

        // The action view is visible only for type 3; types 0 and 5 submit through fastInButton.
        findViewById(R.id.action).setVisibility(registType == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens email registration and forwards the social-login id, type, token and flags. It uses
     * request code 0, so onActivityResult closes this page with RESULT_OK when that screen returns
     * RESULT_OK.
     */
    class EmailRegistClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(NewPhoneRegistActivity.this, RegisterByEmailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("fromStart", fromStart);
            intent.putExtra("snsType", snsType);
            intent.putExtra("id", snsId);
            intent.putExtra("forLog", forLog);
            intent.putExtra("token", accessToken);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Finishes the page first, then logs the weixin exit event only for weixin logins.
     */
    private void exitPage() {
        finish();
        if (snsType == SharePlatform.weixin.ordinal()) {
            MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "exit");
        }
    }

    /**
     * Back also runs exitPage and logs the generic registration exit event after it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
        MobclickAgent.onEvent(getApplicationContext(), "New_Registration", "exit");
    }

    /**
     * Posts phone, code, ticket, password and the stored device id. The progress dialog opens in
     * onStart and is dismissed in both onError and onSuccess, so every outcome closes it.
     */
    public void registerAccount(final String phone, String verifyCode, String ticket, final String password) {
        ApiClient.registerByPhone(phone, verifyCode, ticket, password, UserPrefs.getDeviceId(getApplicationContext())
,
                new ResultCallback2<RegisterResponse>() {

                    @Override
                    public void onError(ApiException ex) {
                        dismissProgressDialog();
                        showShortToast(ex.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, RegisterResponse response) {
                        dismissProgressDialog();
                        // A null body shows a retry toast and leaves the page open with its input
                        // intact.
                        if (response == null) {
                            showShortToast("请重试");
                            return;
                        }
                        UserAccount userinfo = new UserAccount();
                        userinfo.setToken(response.getToken());
                        userinfo.setUid(response.getUid());
                        // Stores the decimal String.hashCode of the password, not the password
                        // text. For example, the password "a" is saved as "97".
                        userinfo.setPassword(String.valueOf(password.hashCode()));
                        userinfo.setAccount(phone);
                        userinfo.setPhone(phone);
                        userinfo.setPhoneBound(true);
                        // 上报友盟登录账号
                        if (response != null)
                            MobclickAgent.onProfileSignIn(StringUtils.valueOf(response.getUid()));
                        showShortToast("恭喜，注册成功！以后您可以用手机号登录百思不得解了");
                        // 注册事件
                        AppUtils.trackEventWithLabel((Context) NewPhoneRegistActivity.this, "Reg_done", "phone");
                        userinfo.setLoginType(1);
                        // All navigation here happens in onFailure; onSuccess leaves this page as
                        // it is.
                        LoginHelper.login(NewPhoneRegistActivity.this, new DetailResult(userinfo), new LoginCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure() {
                                // fromStart alone is enough to open profile completion. Otherwise
                                // forLog must be true and the profile must lack a birthday. For
                                // example, fromStart false, forLog true and no birthday opens the
                                // screen, while forLog false does not. Either way the page then
                                // returns RESULT_OK and finishes.
                                if (fromStart || (forLog && !MyApplication.getInstance().getUserProfile().hasBirthday())) {
                                    Intent intent = new Intent(NewPhoneRegistActivity.this, NewPerfectUserActivity.class);
                                    // The profile screen always receives fromStart as true here,
                                    // whatever this page was given.
                                    intent.putExtra("fromStart", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    startActivity(intent);
                                }
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    };

                    @Override
                    public void onStart() {
                        showProgressDialog("请稍候...");
                    }
                });

    }

    /**
     * Checks connectivity before any request and returns with a toast when offline. It then
     * fetches a captcha image and ticket. Errors and undecodable images end silently, so no dialog
     * appears.
     */
    public void requestCaptcha() {
        if (snsType == SharePlatform.weixin.ordinal()) {
            MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "want_code");
        }
        boolean connected = ApiClient.isNetworkConnected(getApplicationContext());
        if (!connected) {
            showShortToast("获取验证码失败，请检查网络链接");
            return;
        }
        ApiClient.sendLoginCode(new ResultCallback2<ApiResponse>() {

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                if (response == null) {
                    return;
                }
                String imageStr = response.getString("img");
                // This local ticket is separate from the field. It travels through the dialog and
                // verifyCaptcha into requestSmsCode.
                final String ticket = response.getString("ticket");
                final Bitmap bitmap = decodeBase64Image(imageStr);
                if (bitmap != null) {
                    showCaptchaDialog(bitmap, ticket);
                } else {
                    return;
                }
            }

            @Override
            public void onError(ApiException ex) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * When the string contains a comma, only the part after the first comma is decoded. For
     * example, "data:image/png;base64,QUJD" decodes "QUJD". Base64 errors are caught and give
     * null. BitmapFactory also returns null for bytes that are not an image.
     */
    public Bitmap decodeBase64Image(String imageData) {
        String[] split = imageData.split(",");
        if (split.length > 1) {
            imageData = split[1];
        }
        byte[] decode;
        try {
            decode = Base64.decode(imageData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * An empty entry shows a toast and reopens the dialog with the same bitmap and ticket. Only a
     * non-empty code moves on to verifyCaptcha.
     */
    public void showCaptchaDialog(final Bitmap bitmap, final String ticket) {
        View emailLayout = getLayoutInflater().inflate(R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) emailLayout.findViewById(R.id.input);
        ImageView imageView = (ImageView) emailLayout.findViewById(R.id.codeImg);
        imageView.setImageBitmap(bitmap);
        DialogUtils.showDialog(this, "验证", emailLayout, "确定", new OnButtonClickListener() {

            @Override
            public void onClick(int which) {
                String code = input.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    showShortToast("输入的验证码为空");
                    showCaptchaDialog(bitmap, ticket);
                } else {
                    verifyCaptcha(code, ticket);
                }
            }
        });
    }

    /**
     * Checks the captcha with the server. Only on success does it request the SMS again, carrying
     * the captcha text and the captcha ticket. A failure shows the server message and stops.
     */
    public void verifyCaptcha(final String captcha, final String ticket) {

        if (StringUtils.isEmpty(captcha)) {
            return;
        }

        ApiClient.validateLoginCode(captcha, new ResultCallback2<ApiResponse>() {

            @Override
            public void onError(ApiException ex) {
                showShortToast(ex.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                requestSmsCode(captcha, ticket);
            }
        });

    }

    /**
     * The phone is trimmed and the second argument is always empty. The captcha and ticket are
     * empty strings on a first send and filled in after a captcha round.
     */
    public void requestSmsCode(final String captcha, final String ticket) {
        ApiClient.sendVerifyCode(phoneInput.getText().toString().trim(), "", registType, captcha, ticket,
                new ResultCallback2<ApiResponse>() {

                    @Override
                    public void onError(ApiException ex) {
                        dismissProgressDialog();
                        // Stops before touching views or opening dialogs once the page is closing.
                        if (isFinishing()) {
                            return;
                        }
                        // 428 switches to voice codes. The countdown stops, a later tap on the
                        // get-code view restarts it and requests a voice code, and the confirm
                        // dialog does the same at once.
                        if (ex.getCode() == 428) {
                            countDownTimer.cancel();
                            getCodeView.setText("重新发送");
                            getCodeView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startCountdown();
                                    requestVoiceCode();
                                }
                            });
                            DialogUtils.showConfirmDialog(NewPhoneRegistActivity.this, ex.getMessage(), "确定", new OnButtonClickListener() {

                                @Override
                                public void onClick(int which) {
                                    startCountdown();
                                    requestVoiceCode();
                                }
                            });
                        } else {
                            showShortToast(ex.getMessage());
                            // 429 starts the captcha round. After verifyCaptcha succeeds, the
                            // request is sent again through this method. Every non-428 error also
                            // stops the countdown and makes the view tappable again.
                            if (ex.getCode() == 429) {
                                requestCaptcha();
                            }
                            countDownTimer.cancel();
                            getCodeView.setText("重新发送");
                            getCodeView.setClickable(true);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        dismissProgressDialog();
                        if (response == null) {
                            showShortToast("出了点错，请重新发送");
                            getCodeView.setText("重新发送");
                            // A null body rebinds the get-code view to voice mode, so the next tap
                            // goes through showCodeOptions. The running countdown is left going
                            // here.
                            getCodeView.setOnClickListener(new GetCodeClickListener(true));
                        } else {

                            // The ticket parameter hides the field inside this callback, so the
                            // field is named through the outer instance.
                            NewPhoneRegistActivity.this.ticket = response.getString("ticket");
                            showShortToast("验证码发送成功");
                        }

                    };

                    @Override
                    public void onStart() {
                        showProgressDialog("请稍候...");
                    }
                });
    }

    /**
     * Asks the server to deliver the code by phone call. Success stores the returned ticket just
     * like the SMS path. Errors and a null body stop the countdown and restore the resend label.
     */
    public void requestVoiceCode() {
        ApiClient.sendVoiceCode("", phoneInput.getText().toString().trim(), registType, new ResultCallback2<ApiResponse>() {

            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
                showShortToast(ex.getMessage());
                countDownTimer.cancel();
                getCodeView.setText("重新发送");
                getCodeView.setClickable(true);

            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                if (response == null) {
                    showShortToast("出了点错，请重新发送");
                    countDownTimer.cancel();
                    getCodeView.setText("重新发送");
                    getCodeView.setOnClickListener(new GetCodeClickListener(true));

                } else {
                    // No parameter hides the field here, so this assignment updates the activity's
                    // ticket.
                    ticket = response.getString("ticket");
                    showShortToast("验证码发送成功");
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }
        });
    }

    /**
     * Only the confirm button sends anything: it disables the get-code view, restarts the
     * countdown and requests the voice code. Cancel has a null listener.
     */
    public void confirmVoiceCode() {
        DialogUtils.showConfirmDialog(this, "点击确认按钮之后，百思不得解将通过电话告知您验证码，请注意接听来电", "确认", new OnButtonClickListener() {

            @Override
            public void onClick(int which) {
                getCodeView.setClickable(false);
                startCountdown();
                requestVoiceCode();
            }
        }, "取消", null);
    }

    /**
     * Reached only from GetCodeClickListener in voice mode, after a countdown ends or after a null
     * send response. Outside channel B it just resends an SMS. In channel B it offers voice or
     * SMS, and both choices check the untrimmed phone text again.
     */
    public void showCodeOptions() {

        if (!AppUtils.isChannelB()) {
            if (!StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
                return;
            }
            getCodeView.setClickable(false);
            startCountdown();
            requestSmsCode("", "");
            return;
        } else {
            DialogUtils.showConfirmDialog(this, "", "没收到验证码？", "免费语音验证码", new OnButtonClickListener() {

                @Override
                public void onClick(int which) {
                    confirmVoiceCode();
                }
            }, "发送短信验证码", new OnButtonClickListener() {

                @Override
                public void onClick(int which) {
                    if (!StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
                        return;
                    }
                    getCodeView.setClickable(false);
                    startCountdown();
                    requestSmsCode("", "");
                }
            });
        }
    }

    /**
     * Checks run in a fixed order: agreement, code present, ticket present, phone format. The
     * first failure shows its toast and returns false. A missing ticket means no code send has
     * succeeded yet.
     */
    public boolean validateForm() {
        if (!userAgreement.isChecked()) {
            showShortToast("请先同意百思不得解协议");
            return false;
        }
        String code = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showShortToast("请输入验证码");
            return false;
        }

        if (StringUtils.isEmpty(ticket)) {
            showShortToast("验证码不对");
            return false;
        }

        if (!StringUtils.isPhoneNumber(phone)) {
            showShortToast("输入的手机号格式不对");
            return false;
        }
        return true;
    }

    /**
     * Runs the same checks as validateForm without the agreement, then dispatches on type. Type 0
     * goes to the password screen, type 5 to social login and type 3 to changing the bound phone.
     */
    public void submitForm() {
        String code = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showShortToast("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(ticket)) {
            showShortToast("验证码不对");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showShortToast("输入的手机号格式不对");
            return;
        }
        if (registType == 0) {
            // The password screen is started with request code 0; its RESULT_OK closes this page
            // too through onActivityResult.
            Intent intent = new Intent();
            intent.setClass(this, NewSetPasswordActivity.class);
            intent.putExtra("ticket", ticket);
            intent.putExtra("verifyCode", code);
            intent.putExtra("phone", phone);
            intent.putExtra("fromStart", fromStart);
            startActivityForResult(intent, 0);
        } else if (registType == 5) {
            submitSnsLogin(false);
        } else if (registType == 3) {
            changeBoundPhone();
        }
    }

    /**
     * Sends the new phone, code and ticket. Only on success is the phone saved locally with flag
     * 1, RESULT_OK set and the page finished; errors leave the page open with a toast.
     */
    public void changeBoundPhone() {
        final String code = codeInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        ApiClient.changePhone(phone, code, ticket, new ResultCallback2<ApiResponse>() {
            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
                showShortToast(ex.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                UserPrefs.savePhone(getApplicationContext(), phone, 1);
                showShortToast("恭喜，更改绑定手机成功，以后请使用新手机号登录。");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }
        });
    }

    /**
     * force is false on the first attempt. It is true only when the user picks bind in the prompt
     * shown after a 409.
     */
    public void submitSnsLogin(boolean force) {
        final String phone = phoneInput.getText().toString().trim();
        final String code = codeInput.getText().toString().trim();
        JSONObject json = new JSONObject();
        try {
            // snsType and force are sent as strings. A null snsId, accessToken or ticket makes
            // JSONObject.put remove that key, so it is left out of the body.
            json.put("sns_type", snsType + "");
            json.put("sns_id", snsId);
            json.put("access_token", accessToken);
            json.put("login", phone);
            json.put("force_connect", force ? "1" : "0");
            json.put("code", code);
            json.put("ticket", ticket);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ApiClient.verifySnsLogin(new RequestParams(json.toString()), new ResultCallback2<DetailResult>() {

            @Override
            public void onError(ApiException ex) {
                // 409 opens the bind prompt with the server message. Every other error is only
                // shown as a toast.
                if (ex.getCode() == 409) {
                    showBindPrompt(ex.getMessage());
                } else {
                    showShortToast(ex.getMessage());
                }
            }

            @Override
            public void onSuccess(int statusCode, DetailResult result) {
                if (result == null) {
                    showShortToast("请重试");
                    return;
                }
                // The way defaults to "QQ", and the weixin and sina ordinals change it to "WX" and
                // "WB". Any other type keeps "QQ" and logs no completion event.
                String way = "QQ";
                if (snsType == SharePlatform.qq.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "qq");
                    way = "QQ";
                } else if (snsType == SharePlatform.weixin.ordinal()) {
                    way = "WX";
                    MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "done");
                } else if (snsType == SharePlatform.sina.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "sina");
                    way = "WB";
                }
                // 上报友盟登录账号
                MobclickAgent.onProfileSignIn(way, StringUtils.valueOf(result.getInfo().getUserId()));
                LoginHelper.login(NewPhoneRegistActivity.this, result, new LoginCallback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        // When the profile flag is false, the current profile is passed to
                        // ApiClient.updateUserProfile and the profile-completion screen is opened. The page
                        // finishes only when it was not opened from app start.
                        if (!result.getOwner().isMyPageShow()) {
                            ApiClient.updateUserProfile(NewPhoneRegistActivity.this, MyApplication
                                    .getInstance().getUserProfile(), null);
                            Intent intent = new Intent();
                            intent.setClass(NewPhoneRegistActivity.this, NewPerfectUserActivity.class);
                            intent.putExtra("fromStart", fromStart);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                        }
                        if (!fromStart) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Request code 0 is used for both email registration and the set-password screen. When either
     * returns RESULT_OK, this page passes RESULT_OK to its caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            finish();
        }
    }

    /**
     * Bind repeats the social login with force set. The other button opens the login screen and
     * closes this page.
     */
    public void showBindPrompt(String message) {
        DialogUtils.showConfirmDialog(this, "", message, "绑定", new OnButtonClickListener() {

            @Override
            public void onClick(int which) {
                submitSnsLogin(true);
            }
        }, "手机号直接登录", new OnButtonClickListener() {

            @Override
            public void onClick(int which) {
                Intent intent = new Intent();
                intent.setClass(NewPhoneRegistActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from repainting the get-code view after the page is
        // destroyed.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ResourceReleaser releaser = new ResourceReleaser(null);
        releaser.release();

    }

    /**
     * Get-code tap handler. The voice flag is false at first and true after a countdown ends or a
     * send returns no body.
     */
    class GetCodeClickListener implements OnClickListener {

        boolean voice = false;

        GetCodeClickListener(boolean voice) {
            this.voice = voice;
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getApplicationContext(), "New_Registration", "get_code");
            String phone = phoneInput.getText().toString().trim();
            // Both modes require a valid trimmed phone first; an invalid one only shows a toast.
            if (!StringUtils.isPhoneNumber(phone)) {
                showShortToast("您输入的手机号格式不对");
                return;
            }
            if (voice) {
                showCodeOptions();
            } else {
                // SMS mode disables and greys the view, restarts the countdown and sends without a
                // captcha or ticket, so a captcha is only added after a 429.
                getCodeView.setClickable(false);
                getCodeView.setBackgroundResource(R.drawable.new_icon_code_grey);
                getCodeView.setTextColor(getResources().getColor(R.color.grey));
                startCountdown();
                requestSmsCode("", "");
            }
        }

    }

    /**
     * Counts the shared countdownSeconds field down itself rather than reading
     * millisUntilFinished. With 30000 ms and a 1000 ms interval, the first tick already shows 29.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownSeconds--;
            // The floor at 0 keeps the label from going negative if more ticks arrive than seconds
            // remain.
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
            getCodeView.setText(countdownSeconds + "秒后重发");
            getCodeView.setBackgroundResource(R.drawable.new_icon_code_grey);
            getCodeView.setTextColor(getResources().getColor(R.color.grey));
        }

        /**
         * Rebinds the view to voice mode. setOnClickListener also makes the view clickable again,
         * undoing the setClickable(false) from the send path.
         */
        @Override
        public void onFinish() {
            getCodeView.setText("重新发送");
            getCodeView.setBackgroundResource(R.drawable.btn_red_border_selector);
            getCodeView.setOnClickListener(new GetCodeClickListener(true));
            getCodeView.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Resets the shared counter and cancels any running timer, so only one timer ticks it. The
     * duration is 30 × 1000 = 30000 ms with one tick per second.
     */
    public void startCountdown() {
        countdownSeconds = 30;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CodeCountDownTimer(countdownSeconds * 1000, 1000);
        countDownTimer.start();
    }

    private final String eventName = "New_Registration";
}
