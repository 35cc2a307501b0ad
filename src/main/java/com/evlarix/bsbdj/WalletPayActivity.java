/*
 * Lets the user pay an amount from their wallet balance and reports the outcome through a
 * payResult extra. onCreate reads the amount, order and routing extras, shows the amount, and
 * calls loadBalance. If the balance is too low, the recharge panel is shown. If there is no order
 * id, the password panel creates a payment. Otherwise the server's password-less check chooses
 * between the ticket pay panel, the password panel, or a single redirect to the pay-password web
 * page. On success the user may be offered password-less payment before the screen finishes.
 * onActivityResult and onResume restart the flow after login, recharge or that redirect.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.HashUtil;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.PayPsdInputView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WalletPayActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_value)
    TextView tvValue;

    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @BindView(R.id.passLayout)
    LinearLayout passLayout;

    @BindView(R.id.tv_forget)
    TextView tvForget;

    @BindView(R.id.btn_action)
    Button btnAction;

    @BindView(R.id.payLayout)
    RelativeLayout payLayout;

    @BindView(R.id.input_pwd)
    PayPsdInputView inputPwd;

    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.tv_less)
    TextView tvLess;

    @BindView(R.id.pwdLayout)
    RelativeLayout pwdLayout;

    @BindView(R.id.lessPayLayout)
    LinearLayout lessPayLayout;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.tv_open)
    TextView tvOpen;

    /**
     * An empty or null id sends an entered password to createPayment; a non-empty id goes through
     * the password-less check and then pay or verifyPassword.
     */
    private String orderId;
    private String returnTag;
    /**
     * Falls back to 0 when the intent carries no payValue.
     */
    private double payValue;
    private String phone;
    /**
     * Set only by the password-less check, so on the no-order path it stays false and the enable
     * offer is always shown after success.
     */
    private boolean isOpen;
    /**
     * These three request codes are told apart only in onActivityResult; the result code that
     * comes back is never checked.
     */
    private final int REQUEST_PASSWORD = 1;
    private final int REQUEST_RECHARGE = 2;
    private final int REQUEST_RELOAD = 3;
    /**
     * Allows the pay-password page to be opened at most once. Once true, onResume reloads the
     * balance, and a second check that still finds no password closes the screen with payResult
     * false.
     */
    private boolean hasRedirected = false;

    /**
     * Only "webview" changes behaviour: it opens a success page after payment. The null-safe
     * equals check also covers an intent that has no type extra.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pay);
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        orderId = getIntent().getStringExtra("orderId");
        payValue = getIntent().getDoubleExtra("payValue", 0);
        returnTag = getIntent().getStringExtra("r");
        type = getIntent().getStringExtra("type");
        setupValueDisplay();
        loadBalance();
    }

    private void setupValueDisplay() {
        payLayout.setVisibility(View.GONE);
        // For example, a payValue of 12.5 shows "12.5 元" with a doubly enlarged number; in the
        // review channel it is floored to 12 diamonds.
        tvValue.setText(Html.fromHtml("<big><big>" + payValue + "</big></big> 元"));
        // in this mode the amount is shown as whole diamonds instead of yuan
        if (AppUtils.isInReviewChannel()) {
            int coin = (int) Math.floor(payValue);
            tvValue.setText(Html.fromHtml("<big><big>" + coin + "</big></big> \uD83D\uDC8E"));
        }
        ivClose.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finishWithResult(false);
    }

    private void loadBalance() {
        ApiClient.getWallet(new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse data) {
                dismissProgressDialog();
                // The response can arrive after the user has closed the screen, so nothing is
                // shown once the activity is finishing.
                if (isFinishing()) return;
                JSONObject walletData = data.getData();
                // optDouble returns 0 when "balance" is missing or not a number, which sends any
                // positive amount to the recharge panel.
                final double balance = walletData.optDouble("balance", 0);
                // A balance equal to the amount counts as enough; for example, a balance of 10
                // with a payValue of 10 goes on to pay.
                if (payValue <= balance) {
                    if (TextUtils.isEmpty(orderId)) {
                        showPasswordPanel(balance);
                    } else {
                        ApiClient.checkPasswordLessPayment(orderId, new ResultCallback2<ApiResponse>() {
                            @Override
                            public void onStart() {
                                showDefaultProgressDialog();
                            }

                            @Override
                            public void onSuccess(int i, ApiResponse data) {
                                dismissProgressDialog();
                                if (isFinishing() || data == null) return;
                                // Each flag is on only when it equals the string "1"; any other
                                // value, or a missing key, counts as off.
                                isOpen = "1".equals(data.getString("isOpen"));
                                // Password-less support is checked first, then an existing pay
                                // password; only when both are off does the user go to the
                                // pay-password page.
                                if ("1".equals(data.getString("isSupport"))) {
                                    showPayPanel(balance, data.getString("ticket"));
                                } else if ("1".equals(data.getString("hasPayPassword"))) {
                                    showPasswordPanel(balance);
                                } else {
                                    // The second time this branch is reached, after coming back
                                    // from that page, the user still has no password, so the
                                    // screen closes instead of redirecting again.
                                    if (hasRedirected) {
                                        finishWithResult(false);
                                    } else {
                                        hasRedirected = true;
                                        Intent intent = new Intent();
                                        intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
                                        intent.putExtra("url", "https://m.service.example/account/pay_password");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                        WalletPayActivity.this.startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissProgressDialog();
                                showShortToast(e.getMessage());
                                // If the password-less check fails, the screen closes with
                                // payResult false rather than offering another way to pay.
                                finishWithResult(false);
                            }
                        });
                    }
                } else {
                    showRechargePanel(balance);
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
                finishWithResult(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload after coming back from the pay-password page
        if (hasRedirected) {
            loadBalance();
        }
    }

    /**
     * The one-tap pay panel: the password input is hidden and the action button pays with the
     * server ticket captured in the click listener.
     */
    private void showPayPanel(double balance, final String ticket) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("支付");
        tvLess.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        if (AppUtils.isInReviewChannel()) {
            int coin = (int) Math.floor(balance);
            tvBalance.setText("钱包余额：" + coin + "\uD83D\uDC8E");
        }
        // A later call replaces this listener, so a click always uses the most recent ticket.
        btnAction.setOnClickListener(view -> onPayClick(ticket, view));
    }

    private void onPayClick(String ticket, View view) {
        // A tap that AppUtils.isRapidRepeat flags for the 500 window only shows a toast and sends
        // no request.
        if (AppUtils.isRapidRepeat(500)) {
            showShortToast("请不要重复提交");
            return;
        }
        pay(ticket);
    }

    private void showPasswordPanel(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.VISIBLE);
        tvLess.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvInfo.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        if (AppUtils.isInReviewChannel()) {
            int coin = (int) Math.floor(balance);
            tvBalance.setText("钱包余额：" + coin + "\uD83D\uDC8E");
        }
        inputPwd.setComparePassword(new PayPsdInputView.ComparePasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                // A completed password creates a new payment when there is no order id; otherwise
                // it pays the existing order.
                if (TextUtils.isEmpty(orderId)) {
                    createPayment(password);
                } else {
                    verifyPassword(password);
                }
            }

            @Override
            public void onPasswordChanged(String password) {

            }

            @Override
            public void onPasswordCompared(String inputPassword, String compareStr) {

            }
        });
    }

    /**
     * Shown when payValue is above the balance; the action button leads into recharge.
     */
    private void showRechargePanel(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("去充值");
        tvLess.setVisibility(View.GONE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额不足：" + balance + "元");
        if (AppUtils.isInReviewChannel()) {
            int coin = (int) Math.floor(balance);
            tvBalance.setText("钱包余额不足：" + coin + "\uD83D\uDC8E");
        }
        btnAction.setOnClickListener(this::onRechargeClick);
    }

    private void onRechargeClick(View view) {
        recharge();
    }

    private void pay(String ticket) {
        // The proof sent to the server is HashUtil.hash of the ticket and order id joined by "|".
        // For example, ticket "t1" and order "o9" hash the string "t1|o9".
        ApiClient.payWithoutPassword(HashUtil.hash(ticket+"|"+orderId), orderId, returnTag, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int i, ApiResponse data) {
                dismissProgressDialog();
                if (isFinishing() || data == null) return;
                showPaySuccess();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                handleError(e);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed here so that leaving the screen still returns a payResult of false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * The result code is always RESULT_OK, so callers must read the payResult extra to tell
     * success from failure.
     */
    private void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("payResult", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void createPayment(String password) {
        // payValue is sent as its double string, so 12.0 becomes "12.0". The current username
        // comes from the application's user profile.
        ApiClient.sendRedPacket(password, phone, String.valueOf(payValue),
                MyApplication.getInstance().getUserProfile().getUserName(),
                1, 28, new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        dismissProgressDialog();
                        if (isFinishing()) return;
                        // Only a "success" result leads to the success step. Any other result only
                        // closes the dialog and leaves the panel showing, with no message.
                        if ("success".equals(response.getString("result"))) {
                            showPaySuccess();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissProgressDialog();
                        handleError(e);
                    }
                });
    }

    private void verifyPassword(String password){
        // A user who is not logged in is sent to the guide; onActivityResult then retries with
        // whatever is in the password input.
        if (!isLoggedIn()) {
            openGuide(REQUEST_PASSWORD);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showShortToast("请输入密码");
            return;
        }
        ApiClient.payWithWallet(orderId, password, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int i, ApiResponse data) {
                dismissProgressDialog();
                if (isFinishing()) return;
                showPaySuccess();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                handleError(e);
            }
        });
    }

    /**
     * Every failure first clears the password input and shows the error hint. Code 431 also opens
     * the pay-password page; all other codes only show the server message.
     */
    private void handleError(ApiException e){
        int errorCode = e.getCode();
        showPasswordError();
        if (errorCode == 431) {
            showShortToast(e.getMessage());
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.service.example/account/pay_password");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else if (errorCode == 432) {
            showShortToast(e.getMessage());
        } else if (errorCode == 433) {
            showShortToast(e.getMessage());
        } else {
            showShortToast(e.getMessage());
        }
    }

    private void showPaySuccess() {
        // An analytics event is recorded before any UI change, on every success path.
        MobclickAgent.onEvent(this, "taluolisten_success");
        showShortToast("支付成功");
        // The success web page opens on top of this screen; the code below still decides whether
        // this screen finishes or shows the enable offer.
        if ("webview".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.service.example/order/pay_success?orderId="+orderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
        // When password-less payment is not enabled yet, the password area is swapped for an
        // offer. Cancel, or enabling it successfully, finishes with payResult true.
        if (!isOpen) {
            pwdLayout.setVisibility(View.GONE);
            lessPayLayout.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(this::onCancelClick);
            tvOpen.setOnClickListener(this::onOpenClick);
        } else {
            finishWithResult(true);
        }
    }

    private void onCancelClick(View view) {
        finishWithResult(true);
    }

    private void onOpenClick(View view) {
        ApiClient.openPasswordLessPayment(new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) return;
                finishWithResult(true);
            }

            @Override
            public void onError(ApiException e) {
                // On failure only the dialog is closed, so the offer stays on screen and the user
                // can tap again.
                dismissProgressDialog();
            }
        });
    }

    private void showPasswordError() {
        tvForget.setVisibility(View.VISIBLE);
        inputPwd.clearPassword();
        tvInfo.setText("密码错误，请重新输入");
        tvInfo.setTextColor(getResources().getColor(R.color.red));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_error);
        // Bounds must be set here because setCompoundDrawables draws with the drawable's own
        // bounds, and they are empty until set.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvInfo.setCompoundDrawables(drawable, null, null, null);
        shakeInfo();
        tvForget.setOnClickListener(this::onForgetClick);
    }

    private void onForgetClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.service.example/account/pay_password");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    private void shakeInfo() {
        // Slides the hint from +5 px to -5 px sideways in 80 ms. It repeats four times with
        // reversal, so five passes take 400 ms.
        TranslateAnimation translate = new TranslateAnimation(5, -5, 0, 0);
        translate.setInterpolator(new DecelerateInterpolator());
        translate.setDuration(80);
        translate.setRepeatCount(4);
        translate.setRepeatMode(TranslateAnimation.REVERSE);
        tvInfo.startAnimation(translate);
    }

    private void recharge(){
        if (!isLoggedIn()) {
            openGuide(REQUEST_RECHARGE);
            return;
        }
        String userId = UserPrefs.getUserId();
        // The string "-1" is treated as a missing user id; the only action taken is to ask the
        // user to restart the app.
        if (userId.equals("-1")) {
            showShortToast("获取信息失败，请重启APP");
        } else if (AppUtils.isInReviewChannel()) {
            WalletActivity.launch(this, REQUEST_RELOAD);
        } else {
            Intent intent = new Intent(this, RechargeActivity.class);
            intent.putExtra("value", 30);
            // The return tag gets a suffix, for example "feed" becomes "feed_nomoney"; the
            // recharge screen opens with a preset value of 30.
            intent.putExtra("r", returnTag+"_nomoney");
            startActivityForResult(intent, REQUEST_RELOAD);
        }
    }

    private void openGuide(int REQUEST){
        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivityForResult(intent, REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: returning from the guide always retries the step that needed
        // login, and returning from recharge reloads the balance so the panel choice is made
        // again.
        if (requestCode == REQUEST_PASSWORD) {
            verifyPassword(inputPwd.getPasswordString());
        } else if (requestCode == REQUEST_RECHARGE) {
            recharge();
        } else if (requestCode == REQUEST_RELOAD) {
            loadBalance();
        }
    }
}
