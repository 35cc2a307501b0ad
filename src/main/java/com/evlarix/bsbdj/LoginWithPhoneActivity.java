/*
 * Logs a user in with a phone number and a verification code sent by SMS or by voice call. getCode
 * or sendVoice asks the server for a code and stores the returned ticket, and confirm then sends
 * the phone, the code and that ticket to the login call. On success it saves the user info and
 * owner state, posts a login-status event and hands off to LoginHelper.login. The helper's failure
 * callback then opens the main screen or simply finishes, depending on the "fromStart" extra. The
 * views are bound in onCreate, so the fields are null before that.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.LogStatusEvent;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.CountTextView;

import org.greenrobot.eventbus.EventBus;

public class LoginWithPhoneActivity extends BaseActivity {
    @BindView(R.id.inputPhone)
    EditText inputPhone;
    @BindView(R.id.inputCode)
    EditText inputCode;
    @BindView(R.id.getCode)
    CountTextView getCode;
    /**
     * Ticket from the latest successful code request. It is null until a send succeeds, and each
     * later success overwrites it. confirm passes whatever value it holds at that moment.
     */
    String ticket;
    private boolean fromStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone_layout);
        ButterKnife.bind(this);
        fromStart = getIntent().getBooleanExtra("fromStart", false);
    }

    @OnClick(R.id.getCode)
    public void getCode() {
        final String phone = inputPhone.getText().toString();
        // Validation runs before the countdown listener is set. On bad input only a toast is shown
        // and nothing is sent.
        if (StringUtils.isEmpty(phone)) {
            showShortToast("请输入手机号");
        } else if (!StringUtils.isPhoneNumber(phone)) {
            showShortToast("请输入正确手机号");
        } else {
            // The request is not sent here. sendCode runs from the listener's onStart, so it goes
            // out only when CountTextView calls that callback.
            getCode.setOnListener(new CountTextView.OnCountListener() {
                @Override
                public void onStart() {
                    sendCode(phone);
                }
            });
        }
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        String phone = inputPhone.getText().toString().trim();
        String code = inputCode.getText().toString().trim();
        // The phone is checked before the code, so when both are wrong only the phone toast
        // appears.
        if (!StringUtils.isPhoneNumber(phone)) {
            showShortToast("请输入正确手机号");
        } else {
            if (StringUtils.isEmpty(code)) {
                showShortToast("请输入验证码");
            } else {
                // Sends the fixed country code "86", an empty second argument, the trimmed phone,
                // the code and the stored ticket.
                ApiClient.easeLogin("86", "", phone, code, ticket, new ResultCallback2<DetailResult>() {
                    @Override
                    public void onStart() {
                        // The dialog shown in onStart is dismissed first thing in both
                        // onSuccess and onError.
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, final DetailResult result) {
                        // Dismisses the dialog that onStart showed, before any other work, so it
                        // cannot stay open if a later step throws.
                        dismissProgressDialog();
                        UserPrefs.saveUserInfo(MyApplication.getInstance().getApplicationContext(), result.getInfo());
                        // Cancels pending requests after the user info is saved and before the
                        // owner check.
                        ApiClient.cancelRequests();
                        // The owner is saved only when its flag is set; otherwise the session is
                        // cleared.
                        if (result.getOwner().isFlag()) {
                            UserPrefs.saveOwner(result.getOwner());
                        } else {
                            ApiClient.clearSession(null);
                        }
                        showShortToast("登陆成功！");
                        // Posted before LoginHelper.login runs, so subscribers see the status
                        // change whatever the helper's outcome.
                        EventBus.getDefault().post(new LogStatusEvent("log_status_changed"));
                        LoginHelper.login(LoginWithPhoneActivity.this, result, new LoginHelper.LoginCallback() {
                            @Override
                            public void onFailure() {
                                // Skips the navigation if the activity is already finishing, so it
                                // does not start the main screen or finish a second time.
                                if (isFinishing()) {
                                    return;
                                }
                                // With fromStart, the user is marked as having entered the main
                                // screen, which opens with a zoom transition; in both branches
                                // this screen finishes. The helper's onSuccess is empty, so on
                                // success this screen stays where it is.
                                if (fromStart) {
                                    UserPrefs.setEnteredMain(getApplicationContext());
                                    Intent intent = new Intent();
                                    intent.setClass(MyApplication.getInstance().getApplicationContext(), MainFrameActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    startActivity(intent);
                                    overridePendingTransition(AppUtils.getZoomInAnim(getApplicationContext()),
                                            AppUtils.getZoomOutAnim(getApplicationContext()));
                                    finish();
                                } else {
                                    finish();
                                }
                            }

                            @Override
                            public void onSuccess() {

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

    }

    private void sendCode(String phone) {
        // On success, the response's "ticket" replaces the stored one. On error, the countdown
        // text is reset so the user can request a code again.
        ApiClient.sendVerifyCode(phone, 5, "", "",
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, ApiResponse response) {
                        dismissProgressDialog();
                        showShortToast("发送成功！");
                        ticket = response.getString("ticket");
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissProgressDialog();
                        showShortToast(error.getMessage());
                        getCode.resetText();
                    }
                });
    }

    @OnClick(R.id.voiceCode)
    public void sendVoice() {
        // The phone is read and checked only after the user confirms the dialog. Unlike sendCode,
        // no countdown starts here and an error leaves the countdown view untouched.
        DialogUtils.showConfirmDialog(this, "接下来我们会电话通知您验证码，请不要拒接", "确定",
                new DialogHelper2.OnConfirmListener() {
                    @Override
                    public void onClick(int which) {
                        String phone = inputPhone.getText().toString().trim();
                        if (!StringUtils.isPhoneNumber(phone)) {
                            showShortToast("请输入正确手机号");
                            return;
                        }
                        ApiClient.sendVoiceCode(phone, 8, new ResultCallback2<ApiResponse>() {
                            @Override
                            public void onStart() {
                                showDefaultProgressDialog();
                            }

                            @Override
                            public void onSuccess(int code, ApiResponse response) {
                                dismissProgressDialog();
                                showShortToast("发送成功");
                                // Overwrites any ticket left by an earlier SMS request, so confirm
                                // uses the voice ticket.
                                ticket = response.getString("ticket");
                            }

                            @Override
                            public void onError(ApiException error) {
                                dismissProgressDialog();
                                showShortToast(error.getMessage());
                            }
                        });
                    }
                });
    }
}
