package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.LogStatusEvent;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * Last step of registering by phone: the verified "phone" ("ticket" and "verifyCode" from the code
 * step) gets a password, the account is created and signed in. Returns RESULT_OK; started from the
 * app's start ("fromStart") it goes on to the profile screen.
 */
public class NewSetPasswordActivity extends BaseActivity {
    private EditText passwordEdit;
    private String phone;
    private String ticket;
    private String verifyCode;
    private boolean fromStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_set_password);
        phone = getIntent().getStringExtra("phone");
        ticket = getIntent().getStringExtra("ticket");
        verifyCode = getIntent().getStringExtra("verifyCode");
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_commit).setOnClickListener(v -> register());
    }

    private void register() {
        String password = passwordEdit.getText().toString();
        if (password.length() < 6 || password.length() > 20) {
            showShortToast("密码需为6-20位");
            return;
        }
        ApiClient.registerByPhone(phone, verifyCode, ticket, password, new ResultCallback2<DetailResult>() {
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
                EventBus.getDefault().post(new LogStatusEvent("log_status_changed"));
                LoginHelper.login(NewSetPasswordActivity.this, result, new LoginHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        if (isFinishing()) {
                            return;
                        }
                        if (fromStart) {
                            Intent intent = new Intent(NewSetPasswordActivity.this, NewPerfectUserActivity.class);
                            intent.putExtra("fromStart", true);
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
