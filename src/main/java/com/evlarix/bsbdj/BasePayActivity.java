/*
 * Gives payment screens one shared base for starting a purchase over several channels: Alipay,
 * UnionPay, WeChat app and H5 pay, an in-app wallet, a game-center SDK and Google Play Billing.
 * Most channels first ask the server through ApiClient for order parameters, show a progress
 * dialog while the request runs, and then pass the result to the channel's SDK or to another
 * screen. Results come back by different routes: a main-thread Handler for Alipay, a broadcast or
 * onNewIntent for WeChat, onActivityResult for UnionPay and the wallet, and SDK callbacks for the
 * game center. Most routes end in one of two abstract hooks, resetScreenOrientation for success
 * and isTranslucentActivity for failure or cancel.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.SkuDetails;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AlipayResult;
import com.evlarix.bsbdj.utils.GooglePay.BillingRepository;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.WeChatShareHelper;
import com.evlarix.stat.StatsAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public abstract class BasePayActivity extends BaseFragmentActivity {
    /**
     * Fetched once in the constructor from the application context, so it can be used before
     * onCreate runs; openVictimChooser relies on it.
     */
    final WeChatShareHelper weChatHelper;
    /**
     * Created lazily on the first app-based WeChat payment and reused for later ones.
     */
    private IWXAPI wxApi;
    /**
     * Always 0, which is the only message code payHandler acts on, so Alipay results sent with it
     * reach the result-parsing branch.
     */
    private final int statusCode = 0;
    /**
     * Set to true once a payment has been handed to WeChat; this class only sets it and never
     * reads or clears it.
     */
    public boolean payInProgress = false;

    /**
     * Success hook; every confirmed-success path calls it, directly or through notifyPaySuccess.
     */
    public abstract void resetScreenOrientation();

    /**
     * Failure hook, called on failed or cancelled payments, on a missing WeChat result intent, and
     * when wallet pay is tried while logged out.
     */
    public abstract void isTranslucentActivity();

    public BasePayActivity() {
        weChatHelper = WeChatShareHelper.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat result arrives as a broadcast with this action and is handled by
        // payResultReceiver.
        IntentFilter payResultFilter = new IntentFilter("weixinpayresult");
        // On Android 13 and later the receiver must declare its export state; not-exported means
        // it accepts only broadcasts from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, payResultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, payResultFilter);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because unregistering a receiver that is not registered throws
            // IllegalArgumentException, which would otherwise crash onDestroy.
            unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second WeChat result route: an intent re-delivered to this activity with the same
        // success extra as the broadcast; a missing extra counts as failure.
        if (intent.getBooleanExtra("onWeiXinPaySuccess", false)) {
            notifyPaySuccess();
        } else {
            isTranslucentActivity();
        }
    }

    /**
     * Records channel 1 for statistics, asks the server to sign the Alipay order, and starts the
     * Alipay SDK with the returned "param" string.
     */
    public void requestAlipayOrder(String orderNum, String style) {
        StatsAgent.onEvent(getApplicationContext(), "paySelect", String.valueOf(1));
        ApiClient.payByAlipay(orderNum, style,
                new ResultCallback2<ApiResponse>() {

                    @Override
                    public void onStart() {
                        showProgressDialog("请稍候...");
                    }

                    @Override
                    public void onError(ApiException ex) {
                        dismissProgressDialog();
                        showToast(ex.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        dismissProgressDialog();
                        // An empty or missing "param" means the server produced no payable order,
                        // so the SDK is not started.
                        String payParam = response.getString("param");
                        if (!TextUtils.isEmpty(payParam)) {
                            payWithAlipay(payParam);
                        } else {
                            showToast("无效的订单");
                        }
                    }


                });
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity (the
     * main thread); this lets the Alipay worker thread post its result back where toasts and the
     * hooks may run.
     */
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Only code 0 is handled; any other message code is ignored.
                switch (msg.what) {
                    case 0:
                        // 获取支付状态
                        AlipayResult alipayResult = new AlipayResult(
                                (Map<String, String>) msg.obj);
                        String resultStatus = alipayResult.getResultStatus();

                        // "9000" is the success status; "8000" only shows a pending toast and
                        // calls neither hook, so the screen stays as it is.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("支付成功");
                            notifyPaySuccess();
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                showToast("支付结果确认中");
                            } else {
                                showToast("支付失败");
                                isTranslucentActivity();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Any exception from parsing the result map is caught and printed, so a malformed
                // result never crashes the main thread.
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on a new thread, and its result
     * map is handed to payHandler as message code 0.
     */
    public void payWithAlipay(final String payParam) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BasePayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payParam, true);

                Message msg = new Message();
                msg.what = statusCode;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Records channel 4, fetches the UnionPay parameters for the trade number, and starts the
     * UnionPay activity; its result returns through onActivityResult.
     */
    public void requestUnionPay(String tradeNo) {
        StatsAgent.onEvent(getApplicationContext(), "paySelect", String.valueOf(4));

        ApiClient.payByUnionPay(tradeNo, 6, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
                showToast(ex.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                String payParam = response.getString("param");
                if (!TextUtils.isEmpty(payParam)) {
                    // The final argument "00" is passed to the UnionPay SDK as its mode string
                    // together with the server's parameter.
                    UPPayAssistEx.startPayByJAR(BasePayActivity.this, PayActivity.class, null, null, payParam,
                            "00");
                } else {
                    showToast("无效的订单");
                }
            }

        });
    }

    /**
     * Builds a WeChat PayReq from the server's order JSON and sends it through the WeChat SDK; the
     * outcome later comes back by broadcast or onNewIntent.
     */
    public void payWithWeChat(JSONObject orderObj) {
        StatsAgent.onEvent(getApplicationContext(), "paySelect", String.valueOf(9));
        boolean weixinInstalled = WeChatShareHelper.getInstance(getApplicationContext()).isWeixinInstalled();
        if (weixinInstalled) {
            // Only created when WeChat is installed, so the installed check must come first.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this,
                        "YOUR_WECHAT_APP_ID");
            }
            payInProgress = true;

            // optString returns "" for missing keys, so an incomplete order still builds a request
            // rather than throwing.
            String request_id = orderObj.optString("request_id");
            String prepayId = orderObj.optString("prepayid");
            String appId = orderObj.optString("appid");
            String partnerId = orderObj.optString("partnerid");
            String nonceStr = orderObj.optString("noncestr");
            String timestamp = orderObj.optString("timestamp");
            String packageValue = orderObj.optString("package");
            String sign = orderObj.optString("sign");

            // 构造微信支付请求
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = nonceStr;
            request.timeStamp = timestamp;
            request.packageValue = packageValue;
            request.sign = sign;
            // Sending only passes the request to WeChat; success or failure is learned later
            // through payResultReceiver or onNewIntent.
            wxApi.sendReq(request);
        } else {
            showToast("未安装微信，请切换支付方式");
        }
    }

    /**
     * H5 route: asks the server for a payment page URL, then launchWeixinUrl pulls a weixin: link
     * out of that page and opens it.
     */
    public void requestWeChatH5Pay(String orderNum, String style) {
        StatsAgent.onEvent(getApplicationContext(), "paySelect", String.valueOf(9));
        boolean weixinInstalled = WeChatShareHelper.getInstance(getApplicationContext()).isWeixinInstalled();
        if (weixinInstalled) {
            ApiClient.jumpToMpPayment(orderNum, style,
                    new ResultCallback2<ApiResponse>() {

                        @Override
                        public void onStart() {
                            showDefaultProgressDialog();
                        }

                        @Override
                        public void onError(ApiException ex) {
                            dismissProgressDialog();
                            showToast(ex.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, ApiResponse response) {
                            dismissProgressDialog();
                            // Skips the launch when the activity is closing or the response is
                            // null, so nothing is started from a dead screen.
                            if (isFinishing() || response == null) {
                                return;
                            }
                            payInProgress = true;
                            launchWeixinUrl(response.getString("url"));
                        }
                    });
        } else {
            showToast("未安装微信，请切换支付方式");
        }
    }

    /**
     * Downloads the page at tmpUrl and opens the first weixin: link found in its body through an
     * ACTION_VIEW intent; errors only close the dialog.
     */
    public void launchWeixinUrl(String tmpUrl) {
        if (TextUtils.isEmpty(tmpUrl)) {
            return;
        }
        ApiClient.getUrl(tmpUrl, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) {
                    return;
                }
                String body = response.getBody();
                // Finds where the link starts; if the body has no "weixin:" text there is nothing
                // to open.
                int beginIndex = body.indexOf("weixin:");
                if (beginIndex < 0) {
                    return;
                }
                // The link is taken to end at the next double quote after its start, as when it
                // sits inside an HTML attribute.
                int endIndex = body.indexOf("\"", beginIndex);
                if (endIndex < 0) {
                    return;
                }
                final String weixinUrl = body.substring(beginIndex, endIndex);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(weixinUrl);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Requires WeChat, then opens ChooseVictimActivity with the order id under the "orderId"
     * extra.
     */
    public void openVictimChooser(String order) {
        if (!weChatHelper.isWeixinInstalled()) {
            showToast("必须安装了微信才能代付！");
            return;
        }
        Intent intent = new Intent(this, ChooseVictimActivity.class);
        intent.putExtra("orderId", order);
        startActivity(intent);
    }

    /**
     * Receives the "weixinpayresult" broadcast registered in onCreate and maps it to the success
     * or failure hook.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is handled as a failure rather than being ignored.
            if (intent == null) {
                isTranslucentActivity();
                return;
            }
            boolean payOK = intent.getBooleanExtra("onWeiXinPaySuccess", false);
            if (payOK) {
                notifyPaySuccess();

            } else {
                isTranslucentActivity();
            }
        }
    };

    /**
     * Single success path shared by the Alipay, WeChat and UnionPay flows; it forwards to
     * resetScreenOrientation.
     */
    private void notifyPaySuccess() {
        resetScreenOrientation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled request codes need the returned intent, so a null result is ignored
        // entirely.
        if (data == null) {
            return;
        }
        // 处理银联
        if (requestCode == 10) {// 银联结果返回
            // Compared case-insensitively with success, fail and cancel; any other value matches
            // no branch and does nothing.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                showToast("付款成功");
                setResult(RESULT_OK, data);
                notifyPaySuccess();
            } else if (str.equalsIgnoreCase("fail")) {
                showToast("支付失败！");
                isTranslucentActivity();

            } else if (str.equalsIgnoreCase("cancel")) {
                showToast("用户取消了支付");
                isTranslucentActivity();
            }
        } else if (resultCode == RESULT_OK && requestCode == 0x8888) {
            if (data.getBooleanExtra("payResult", false)) {
                resetScreenOrientation();
            } else {
                isTranslucentActivity();
            }
        }
    }

    /**
     * Logged-out users go straight to the failure hook; otherwise WalletPayActivity gets the order
     * id and amount and reports back to onActivityResult under 0x8888.
     */
    public void payWithWallet(String orderNumber, double amount) {
        boolean loginStatus = UserPrefs.isLoggedIn(getApplicationContext());
        if (!loginStatus) {
            isTranslucentActivity();
            return;
        }
        Intent data = new Intent(this, WalletPayActivity.class);
        data.putExtra("orderId", orderNumber);
        data.putExtra("payValue", amount);
        int requestCode = 0x8888;
        startActivityForResult(data, requestCode);
    }

    /**
     * Runs a game-center SDK payment; its success and failure callbacks map straight to the two
     * hooks.
     */
    public void payWithGameCenter(final PayInfo payInfo) {
        GameCenterSDK.getInstance().doSinglePay(BasePayActivity.this, payInfo, new SinglePayCallback() {
            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean isNetWorkError) {
                // Carrier-pay callbacks only show a toast and call neither hook.
                Toast.makeText(BasePayActivity.this, "onCallCarrierPay", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String s) {
                resetScreenOrientation();
            }

            @Override
            public void onFailure(String s, int i) {
                Log.i("basePay", "err:" + i + "|" + s);
                isTranslucentActivity();
            }

        });
    }

    /**
     * Asks the server for a billing trade, then builds a game-center PayInfo from the returned
     * "trade" and "cb" fields and pays with it.
     */
    public void requestVasPay(final String amount, final int productType) {
        ApiClient.billingPay(amount, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
                showToast(ex.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();

                if (response == null) {
                    return;
                }
                JSONObject dataObj = response.getJsonData();
                // The local order id is the current time in milliseconds plus a random 0–999,
                // written as a decimal string.
                PayInfo payInfo = new PayInfo("" + (System.currentTimeMillis() + new Random().nextInt(1000)), "",
                        productType);
                payInfo.setAmount(productType);
                payInfo.setOrder(dataObj.optString("trade"));
                payInfo.setProductName("百思不得解-VAS-" + amount);
                payInfo.setUseCachedChannel(false);
                payInfo.setCallbackUrl(dataObj.optString("cb"));
                payWithGameCenter(payInfo);
            }
        });
    }

    /**
     * Same as requestVasPay but uses a response the caller already has, and derives the product
     * type from a decimal amount string.
     */
    public void startVasPayment(ApiResponse response, String amountValue) {
        if (response == null)
            return;
        try {
            // Converts the amount to hundredths: "12.5" gives 1250. A non-numeric string throws
            // and is caught below, so no payment starts.
            int productType = (int) (Double.valueOf(amountValue) * 100);
            PayInfo payInfo = new PayInfo("" + (System.currentTimeMillis() + new Random().nextInt(1000)), "",
                    productType);
            payInfo.setAmount(productType);

            JSONObject dataObj = response.getJsonData();
            String trade = dataObj.optString("trade");
            payInfo.setOrder(trade);
            payInfo.setProductName("百思不得解-VAS-" + trade);
            payInfo.setUseCachedChannel(false);
            payInfo.setCallbackUrl(response.getJsonData().optString("cb"));
            payWithGameCenter(payInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create a wallet recharge and opens the returned "url" in
     * WebBrowserActivity.
     */
    public void openWebPayment(String amount, String title) {
        ApiClient.rechargeWallet("", amount, 39, title, new ResultCallback2<ApiResponse>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
                showToast(ex.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                // Returns before dismissing the dialog when the activity is closing, since it is
                // going away anyway.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (response == null) {
                    return;
                }
                JSONObject dataObj = response.getJsonData();
                // A response without a "url" field ends the flow silently.
                if (TextUtils.isEmpty(dataObj.optString("url"))) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(BasePayActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", dataObj.optString("url"));
                // NEW_TASK lets the browser screen start in its own task; NO_USER_ACTION stops
                // this activity's user-leave callback from firing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });
    }

    /**
     * Starts Google Play Billing with the SkuDetails the shared BillingRepository already holds;
     * if none are loaded, only a retry toast is shown.
     */
    public void launchGoogleBilling() {
        showDefaultProgressDialog();
        SkuDetails skuDetails = BillingRepository.Companion.getInstance(MyApplication.getInstance()).getSkuDetails();
        if (skuDetails == null) {
            Toast.makeText(this, "失败请重试!", Toast.LENGTH_SHORT).show();
        } else {
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).launchBillingFlow(BasePayActivity.this, skuDetails);
        }
    }
}
