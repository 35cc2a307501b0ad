// Stand-in for the OPPO game center SDK: payment answers "cancelled" unless a test calls setPaidForTest(true); a paid order is reported to the order's callback URL first.
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GameCenterSDK {
    public static final int CODE_PAY_CANCELLED = 1004;
    public static final int CODE_NOTIFY_FAILED = 1010;

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static volatile boolean paidForTest;
    private static String appSecret;

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /** Test switch: true makes payments succeed, false (the default) makes the user cancel them. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Asks the user to confirm leaving; exitGame runs only when they confirm. */
    public void onExit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.exitGame())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void doSinglePay(Context context, final PayInfo payInfo, final SinglePayCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!paidForTest) {
            main.post(() -> callback.onFailure("pay cancelled", CODE_PAY_CANCELLED));
            return;
        }
        new Thread(() -> {
            String error = notifyServer(payInfo);
            if (error == null) {
                main.post(() -> callback.onSuccess("pay success"));
            } else {
                main.post(() -> callback.onFailure(error, CODE_NOTIFY_FAILED));
            }
        }).start();
    }

    /** POSTs the paid order to its callback URL as a form; returns null when the server took it. */
    private static String notifyServer(PayInfo info) {
        if (TextUtils.isEmpty(info.getCallbackUrl())) {
            return null;
        }
        try {
            String body = "partnerOrder=" + enc(info.getOrder()) + "&price=" + info.getAmount()
                    + "&productName=" + enc(info.getProductName()) + "&attach=" + enc(info.getAttach());
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getCallbackUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            return code / 100 == 2 ? null : "notify failed: " + code;
        } catch (Exception e) {
            return "notify failed: " + e.getMessage();
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
