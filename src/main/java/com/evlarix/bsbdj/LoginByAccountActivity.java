package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.LogStatusEvent;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * Logs in with an account (phone number or email) and password. The agreement must be ticked
 * first. On success the login is stored like the phone login does; the screen returns RESULT_OK,
 * or opens the main screen when started from the app's start ("fromStart").
 */
public class LoginByAccountActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.tv_phoneLogin)
    TextView tvPhoneLogin;
    @BindView(R.id.weixin_login)
    LinearLayout weixinLogin;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;

    private boolean fromStart;
    private boolean agreed;
    private boolean passwordShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_account);
        ButterKnife.bind(this);
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        ivBack.setOnClickListener(v -> finish());
        ivAgreement.setOnClickListener(v -> {
            agreed = !agreed;
            ivAgreement.setSelected(agreed);
        });
        ivSwitch.setOnClickListener(v -> {
            passwordShown = !passwordShown;
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | (passwordShown
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            etPassword.setSelection(etPassword.getText().length());
            ivSwitch.setSelected(passwordShown);
        });
        tvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            // Style 0 is the user agreement page.
            intent.putExtra("style", 0);
            startActivity(intent);
        });
        // The other login ways are on the screen that opened this one.
        tvPhoneLogin.setOnClickListener(v -> finish());
        tvOther.setOnClickListener(v -> finish());
        weixinLogin.setOnClickListener(v -> finish());
        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showShortToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("请输入密码");
            return;
        }
        if (!agreed) {
            showShortToast("请先同意用户协议");
            return;
        }
        ApiClient.loginWithPassword(account, password, new ResultCallback2<DetailResult>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, DetailResult result) {
                dismissProgressDialog();
                if (isFinishing() || result == null) {
                    return;
                }
                UserPrefs.saveUserInfo(MyApplication.getInstance().getApplicationContext(), result.getInfo());
                if (result.getOwner() != null && result.getOwner().isFlag()) {
                    UserPrefs.saveOwner(result.getOwner());
                }
                showShortToast("登陆成功！");
                EventBus.getDefault().post(new LogStatusEvent("log_status_changed"));
                LoginHelper.login(LoginByAccountActivity.this, result, new LoginHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        if (isFinishing()) {
                            return;
                        }
                        if (fromStart) {
                            UserPrefs.setEnteredMain(getApplicationContext());
                            Intent intent = new Intent(getApplicationContext(), MainFrameActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        setResult(RESULT_OK);
                        finish();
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
}
