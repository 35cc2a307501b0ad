/*
 * Phone-number screen used in one of three modes, bind, quick login or quick register, picked from
 * intent extras. setupViews sets the title, shows the matching links and wires every listener.
 * onNewIntent re-reads the extras and runs setupViews again on the same instance. Both the next
 * button and the WeChat option are blocked until the agreement checkbox is on. WeChat login sends
 * an auth request and shows a wait dialog, and onResume closes that dialog when the user comes
 * back. Back goes through handleBack, which asks for confirmation in bind mode.
 */
package com.evlarix.bsbdj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.WeChatShareHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * fromStart comes from the base class and decides which links show and which state is sent with
 * the WeChat request.
 */
public class LoginActivity extends LoginStackHelpActivity {

    @BindView(2131296403)
    Button btnNext;
    @BindView(2131296719)
    EditText etPhone;
    @BindView(2131296932)
    ImageView ivAgreement;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(2131297199)
    ImageView ivClear;
    @BindView(2131298250)
    TextView tvAgreement;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(2131298371)
    TextView tvRegisterEmail;
    @BindView(2131298376)
    TextView tvTitle;
    @BindView(2131298652)
    LinearLayout weixinLogin;

    private Dialog waitDialog;//等待对话框
    private IWXAPI wxApi;

    private boolean fromBind; // 从绑定手机号进入
    private boolean fromLogin;
    private boolean fromRegister;
    private int snsType;
    private String snsId;
    private String snsToken;
    /**
     * Checked by default, so a new screen accepts clicks on next and on WeChat without a tap on
     * the checkbox.
     */
    private boolean agreementAccepted  = true;
    private ImageView waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_phone);
        ButterKnife.bind(this);
        // Creates and registers the WeChat API object before any auth request can be sent.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Reads the mode before setupViews, which depends on it.
        readIntent(getIntent());
        setupViews();
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        fromBind = intent.getBooleanExtra("fromBind", false);
        fromLogin = intent.getBooleanExtra("fromLogin", false);
        // fromRegister defaults to true, so an intent with no mode extras opens in register mode.
        fromRegister = intent.getBooleanExtra("fromRegister", true);
        snsType = intent.getIntExtra("snsType", 0);
        snsId = intent.getStringExtra("snsId");
        snsToken = intent.getStringExtra("token");
    }

    private void setupViews() {
        tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));
        tvLogin.setText(Html.fromHtml("<u>账号密码登录</u>"));

        // The modes are checked in order bind, login, register, so fromBind wins when several
        // flags are set. With all three false, visibility is left as the layout defines it.
        if (fromBind) {
            tvTitle.setText("绑定手机号");
            tvLogin.setVisibility(View.GONE);
            tvRegisterEmail.setVisibility(View.GONE);
            weixinLogin.setVisibility(View.GONE);
            tvExplain.setVisibility(View.VISIBLE);
        } else if (fromLogin) {
            tvTitle.setText("手机快速登录");
            tvLogin.setVisibility(View.GONE);
            weixinLogin.setVisibility(View.VISIBLE);
            tvRegisterEmail.setText(Html.fromHtml("<u>账号密码登录</u>"));
            tvRegisterEmail.setVisibility(View.VISIBLE);
            tvExplain.setVisibility(View.GONE);
        } else if (fromRegister) {
            tvTitle.setText("手机快速注册");
            // A register screen opened with fromStart hides the account-login link.
            tvLogin.setVisibility(fromStart? View.GONE: View.VISIBLE);
            weixinLogin.setVisibility(View.VISIBLE);
            tvRegisterEmail.setVisibility(View.GONE);
            tvExplain.setVisibility(View.GONE);
        }
        // Draws the back icon tinted with the dark_light colour.
        ivBack.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.anniversary_back_icon, getResources().getColor(R.color.dark_light)));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                handleBack();
            }
        });

        ivAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each tap flips the flag; checked shows the plain drawable and unchecked shows it
                // tinted grey.
                agreementAccepted = !agreementAccepted;
                if (agreementAccepted) {
                    ivAgreement.setImageResource(R.drawable.check_detail);
                } else {
                    ivAgreement.setImageBitmap(ThemeUtils.getTintedBitmap(LoginActivity.this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
                }
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openAgreement();
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty field shows the clear icon and a red next button, and an empty field
                // gives a grey one. This is only styling: clicks are gated by the agreement alone.
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    btnNext.setBackgroundResource(R.drawable.text_hint_red_light);
                } else {
                    btnNext.setBackgroundResource(R.drawable.text_hint_grey_light);
                    btnNext.setTextColor(getResources().getColor(R.color.grey_main));
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                etPhone.setText("");
                ivClear.setVisibility(View.GONE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Without the agreement, a toast asks the user to accept it first.
                if (agreementAccepted) {
                    onNextClick();
                } else {
                    showShortToast("请先同意用户协议");
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoAccountLogin();
            }
        });

        tvRegisterEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoAccountLogin();
            }
        });

        weixinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (agreementAccepted) {
                    startWeixinLogin();
                } else {
                    showShortToast("请先同意用户协议");
                }
            }
        });
    }

    private void gotoAccountLogin() {
        Intent intent = new Intent(this, LoginByAccountActivity.class);
        intent.putExtra("fromStart", fromStart);
        // Request code 1; fromStart is passed along so the account screen can behave the same way.
        startActivityForResult(intent, 1);
    }

    private void onNextClick() {

    }
    private void openAgreement() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("style", 0);
        // SINGLE_TOP reuses the agreement page if it is already on top instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        startActivity(intent);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // The new extras may switch the mode, so views and listeners are rebuilt for it.
        readIntent(intent);

        setupViews();
    }

    // 微信登陆
    @Override
    public void onResume() {
        super.onResume();
        // Returning from the WeChat app resumes this activity, which is when the wait dialog is
        // closed and its spinner stopped.
        if (waitDialog != null && waitView != null) {
            waitDialog.dismiss();
            waitView.clearAnimation();
        }

    }

    private void startWeixinLogin() {
        // Checks network first, then whether WeChat is installed; each failure shows a toast and
        // sends nothing.
        if (!ApiClient.isNetworkConnected(this)) {
            showShortToast("没有连接网络");
            return;
        }

        if (!isWeixinInstalled()) {
            showShortToast("尚未安装微信");
            return;
        }

        // The analytics event is logged only when the request is really sent.
        MobclickAgent.onEvent(LoginActivity.this, "weixin_auth");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string tells the auth response whether the flow began from start ("start") or
        // from an ordinary login ("forLog"); scope snsapi_userinfo asks for the user's profile.
        req.state = fromStart ? "start" : "forLog";
        wxApi.sendReq(req);
        showWaitDialog();
    }

    public void showWaitDialog() {
        // Builds and shows the dialog only when none exists yet.
        if (waitDialog == null) {
            waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            View view = getLayoutInflater().inflate(R.layout.dialog_wait, null);
            waitView = view.findViewById(R.id.iv_loading);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_dialog_wait);
            waitView.startAnimation(hyperspaceJumpAnimation);

            // Full-screen translucent window dimmed to half, with the spinner layout centred.
            WindowManager.LayoutParams lp = waitDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f; // 设置了对话框的背景的灰度
            waitDialog.getWindow().setAttributes(lp);
            waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            waitDialog.setContentView(view);
            // Tapping outside cancels the dialog, so the user is not stuck if the auth never
            // returns.
            waitDialog.setCanceledOnTouchOutside(true);
            waitDialog.show();
            VdsAgent.showDialog(waitDialog);
        }
    }

    public boolean isWeixinInstalled() {
        // Delegates the check to the shared WeChat helper.
        return WeChatShareHelper.getInstance(this).isWeixinInstalled();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through handleBack, so bind mode asks before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBack() {
        // Bind mode asks before leaving, and the dialog's listener finishes the activity; every
        // other mode finishes right away.
        if (fromBind) {
            DialogUtils.showConfirmDialog(LoginActivity.this, "",
                    "离成功注册只差一步了，真的要放弃吗？", "继续注册", null, "取消",
                    new DialogHelper2.OnConfirmListener() {
                        @Override
                        public void onClick(int which) {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }
}
