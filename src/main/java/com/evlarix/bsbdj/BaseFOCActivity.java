/*
 * Gate for screens that need a logged-in and certified user. onCreate runs checkLoginAndCertify,
 * which either offers login or asks the server for the certification state. Login returns through
 * onActivityResult with LOGIN_REQUEST_CODE, which triggers the certification request and the
 * onLoginSuccess hook. An uncertified state shows a reusable dialog that leads to
 * UserCertifyActivity, and that screen's result sets certified; declining login or certification
 * finishes the screen.
 */
package com.evlarix.bsbdj;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;

public class BaseFOCActivity extends BaseActivity{

    /**
     * Request codes that tell the login and certification results apart in onActivityResult.
     */
    public final int LOGIN_REQUEST_CODE = 1;
    public final int CERTIFY_REQUEST_CODE = 2;
    /**
     * Kept only in memory; starts false for each new instance and is set by the server reply or
     * the certification result.
     */
    public boolean certified;
    /**
     * Sent to the certification screen as the "targetStr" extra.
     */
    public String currencyName = "福币";
    private Dialog certifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLoginAndCertify();
    }

    /**
     * Returns true only when the user is logged in and certified is already true. The server
     * request is asynchronous, so a fresh instance returns false even when the server later
     * reports the user as certified; callers need to check again after the reply.
     */
    public boolean checkLoginAndCertify() {
        if (!isLoggedIn()) {
            showLoginDialog();
        } else {
            if (!certified) {
                requestCertifyState();
            }
        }
        if (isLoggedIn()) {
            if (certified) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirm opens the login screen; cancel finishes this activity.
     */
    public void showLoginDialog() {
        DialogUtils.showConfirmDialog(this, "提示", "请登录后使用", "确定", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                startLogin();
            }
        }, "取消", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    public void startLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Empty hook, called when a login result finds the user logged in; subclasses override it.
     */
    public void onLoginSuccess() {

    }

    /**
     * A progress dialog covers the request. certify_state "0" marks the user uncertified and shows
     * the certification dialog, and "1" marks them certified; any other value, a null reply or an
     * error leaves the field as it was.
     */
    public void requestCertifyState() {
        if (certified) {
            return;
        }
        ApiClient.getAccountCertifyStatus(new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onSuccess(int code, ApiResponse data) {
                dismissProgressDialog();
                // The progress dialog is dismissed before the finishing check, so it never
                // outlives the reply even if the activity is closing.
                if (isFinishing()) return;
                if (data != null) {
                    String certifyState = data.getString("certify_state");
                    if ("0".equals(certifyState)) {
                        certified = false;
                        showCertifyDialog();
                    } else if ("1".equals(certifyState)) {
                        certified = true;
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The dialog is built once and reused; the check before show keeps repeated calls from showing
     * it twice.
     */
    public void showCertifyDialog() {
        if (certifyDialog == null) {
            certifyDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            android.view.WindowManager.LayoutParams lp = certifyDialog.getWindow().getAttributes();
            lp.width = FrameLayout.LayoutParams.FILL_PARENT;
            lp.height = FrameLayout.LayoutParams.FILL_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            certifyDialog.getWindow().setAttributes(lp);
            certifyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            certifyDialog.setContentView(R.layout.dialog_user_certify);
            // An outside touch does not close the dialog. Close and back both finish the activity,
            // and the certify button opens the certification screen.
            certifyDialog.setCanceledOnTouchOutside(false);
            certifyDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    certifyDialog.dismiss();
                    finish();
                }
            });
            certifyDialog.findViewById(R.id.btn_certify).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    certifyDialog.dismiss();
                    startCertifyActivity();
                }
            });
            certifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (certifyDialog != null && certifyDialog.isShowing()) {
                            certifyDialog.dismiss();
                        }
                        finish();
                        // Consumes the back key so the default cancel does not run after finish.
                        return true;
                    }
                    return false;
                }
            });
        }
        if (!certifyDialog.isShowing()) {
            certifyDialog.show();
            VdsAgent.showDialog(certifyDialog);
        }
    }

    public void startCertifyActivity() {
        Intent intent = new Intent(this, UserCertifyActivity.class);
        intent.putExtra("targetStr", currencyName);
        startActivityForResult(intent, CERTIFY_REQUEST_CODE);
    }

    /**
     * Login success is judged by isLoggedIn rather than by resultCode. For certification, -1 is
     * Activity.RESULT_OK; any other result, such as backing out with 0, reopens the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (isLoggedIn()) {
                requestCertifyState();
                onLoginSuccess();
            }else{
                showLoginDialog();
            }
        } else if (requestCode == CERTIFY_REQUEST_CODE) {
            if (resultCode == -1) {
                certified = true;
            } else {
                certified = false;
                showCertifyDialog();
            }
        }
    }
}
