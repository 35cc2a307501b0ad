/*
 * Completes a WeChat sign-in by attaching a phone number. The activity receives the social account
 * id and access token from its intent, lets the user request an SMS or voice code, and then posts
 * all of these to the login endpoint. Each code request stores the ticket the server returns, and
 * login sends that ticket with the code, so a ticket exists only after a code request in this
 * screen has succeeded. A 409 error from login opens a dialog that either retries with
 * force_connect set or switches to phone-only login. On success the account and owner are saved, a
 * log-status event is posted and the screen closes.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.entity.LogStatusEvent;
import com.evlarix.bsbdj.network.RequestParams;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.view.CountTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteActivity extends BaseActivity {
    @BindView(R.id.inputPhone)
    EditText inputPhone;
    @BindView(R.id.getCode)
    CountTextView getCode;
    @BindView(R.id.inputCode)
    EditText inputCode;
    @BindView(R.id.voiceCode)
    TextView voiceCode;
    @BindView(R.id.confirm)
    Button confirm;
    /**
     * Social account id, read from the intent in onCreate and sent unchanged with every login
     * attempt.
     */
    String unionId;
    /**
     * Access token from the intent, sent alongside unionId on every login attempt.
     */
    String token;
    /**
     * Ticket from the latest successful code request; it stays null until one succeeds.
     */
    String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_layout);
        ButterKnife.bind(this);
        setTitle("完善资料");
        unionId = getIntent().getStringExtra("unionId");
        token = getIntent().getStringExtra("token");
    }

    @OnClick({R.id.getCode})
    public void getCode() {
        final String phone = inputPhone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            showShortToast("请输入手机号");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showShortToast("请输入正确手机号");
            return;
        }
        // The countdown starts first and the code request is sent from its onStart hook, not
        // directly from this click.
        getCode.startCounting(new CountTextView.OnCountListener() {
            @Override
            public void onStart() {
                sendCode(phone);
            }
        });

    }

    @OnClick({R.id.confirm})
    public void confirm() {
        String phone = inputPhone.getText().toString().trim();
        String code = inputCode.getText().toString().trim();
        if (!StringUtils.isPhoneNumber(phone)) {
            showShortToast("请输入正确手机号");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            showShortToast("请输入验证码");
            return;
        }
        login(false);

    }

    /**
     * Builds the JSON body from the stored social credentials plus the current field values.
     * force_connect is false on the first confirmation and true when retried from the bind dialog,
     * and it is sent as "1" or "0".
     */
    public void login(boolean force_connect) {
        String phone = inputPhone.getText().toString().trim();
        String code = inputCode.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            // The platform is sent as the enum's ordinal turned into a string, so its value
            // depends on the declaration order of SharePlatform.
            object.put("sns_type", String.valueOf(ApiClient.SharePlatform.weixin.ordinal()));
            object.put("sns_id", unionId);
            object.put("access_token", token);
            object.put("login", phone);
            object.put("force_connect", force_connect ? "1" : "0");
            object.put("code", code);
            // Android's JSONObject removes a key when given a null value, so the ticket field is
            // left out when no code request has succeeded.
            object.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ApiClient.loginWithSns(new RequestParams(object.toString()), new ResultCallback2<DetailResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, DetailResult response) {
                // A null body or a closing activity is treated as a failure, and nothing is saved.
                if (response == null || isFinishing()) {
                    showShortToast("请重试");
                    return;
                }
                UserPrefs.saveUserAccount(
MyApplication.getInstance().getApplicationContext(), response.getInfo());
                // Owner data is stored only when it reports itself valid; otherwise the client's
                // owner is cleared by passing null to updateOwner.
                if (response.getOwner().isValid()) {
                    UserPrefs.saveOwner(response.getOwner());
                } else {
                    ApiClient.updateOwner(null);
                }
                // Pending requests are cancelled before the login event is broadcast and the
                // activity finishes.
                ApiClient.cancelRequests();
                showShortToast("登陆成功！");
                EventBus.getDefault().post(new LogStatusEvent("log_status_changed"));
                finish();
            }

            @Override
            public void onError(ApiException error) {
                // Status 409 is the only error that offers binding; every other error is shown as
                // a toast with the server's message.
                if (error.getCode() == 409) {
                    showBindDialog(error.getMessage());
                } else {
                    showShortToast(error.getMessage());
                }
            }

        });
    }

    /**
     * The first button repeats login with force_connect true. The second opens the phone login
     * screen and closes this one, which drops the social credentials.
     */
    public void showBindDialog(String msg) {
        DialogUtils.showConfirmDialog(this, "", msg, "绑定", new DialogHelper2.OnConfirmListener() {
            @Override
            public void onClick(int which) {
                login(true);
            }
        }, "手机号直接登录", new DialogHelper2.OnConfirmListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent();
                intent.setClass(CompleteActivity.this, LoginWithPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Sends the SMS request with the fixed argument 5 and two empty strings; on success the
     * returned ticket replaces any earlier one.
     */
    private void sendCode(String phone) {
        ApiClient.requestVerifyCode(phone, 5, "", "",
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        dismissProgressDialog();
                        showShortToast("发送成功！");
                        ticket = response.getValue("ticket");
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissProgressDialog();
                        showShortToast(error.getMessage());
                    }
                });
    }

    @OnClick(R.id.voiceCode)
    public void sendVoice() {
        DialogUtils.showConfirmDialog(this,
                "接下来我们会电话通知您验证码，请不要拒接",
                "确定", new DialogHelper2.OnConfirmListener() {
                    @Override
                    public void onClick(int which) {
                        String phone = inputPhone.getText().toString().trim();
                        if (!StringUtils.isPhoneNumber(phone)) {
                            showShortToast("请输入正确手机号");
                            return;
                        }
                        ApiClient.requestCode(phone, 8, new ResultCallback2<ApiResponse>() {
                                    @Override
                                    public void onStart() {
                                        showDefaultProgressDialog();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, ApiResponse response) {
                                        dismissProgressDialog();
                                        showShortToast("发送成功");
                                        ticket = response.getValue("ticket");
                                    }

                                    @Override
                                    public void onError(ApiException error) {
                                        dismissProgressDialog();
                                        showShortToast(error.getMessage());
                                    }
                                }
                        );
                    }
                });
    }
}
