// Stand-in for Alipay's PayTask: payV2 answers "6001" (user cancelled) unless a test calls setPaidForTest(true); a paid order is first reported to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test switch: true makes payments succeed, false (the default) makes the user cancel them. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Blocking, like the SDK: call it off the main thread. Keys: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paidForTest) {
            return answer(result, "6001", "", "cancelled");
        }
        Map<String, String> order = parse(orderInfo);
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        String notifyUrl = order.get("notify_url");
        if (!TextUtils.isEmpty(notifyUrl)) {
            String body = "out_trade_no=" + enc(order.get("out_trade_no")) + "&trade_no=" + tradeNo
                    + "&total_amount=" + enc(order.get("total_amount")) + "&trade_status=TRADE_SUCCESS";
            if (!post(notifyUrl, body)) {
                return answer(result, "6002", "", "network error");
            }
        }
        JSONObject response = new JSONObject();
        try {
            response.put("alipay_trade_app_pay_response", new JSONObject()
                    .put("code", "10000").put("out_trade_no", order.get("out_trade_no"))
                    .put("trade_no", tradeNo).put("total_amount", order.get("total_amount")));
        } catch (Exception ignored) {
        }
        return answer(result, "9000", response.toString(), "");
    }

    private static Map<String, String> answer(Map<String, String> m, String status, String result, String memo) {
        m.put("resultStatus", status);
        m.put("result", result);
        m.put("memo", memo);
        return m;
    }

    /** Reads "k=v&k=\"v\"" order strings; out_trade_no and total_amount may also sit in biz_content. */
    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> m = new HashMap<>();
        if (orderInfo == null) return m;
        for (String pair : orderInfo.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            String v = pair.substring(i + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
            }
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            m.put(pair.substring(0, i), v);
        }
        if (m.containsKey("biz_content")) {
            try {
                JSONObject biz = new JSONObject(m.get("biz_content"));
                if (!m.containsKey("out_trade_no")) m.put("out_trade_no", biz.optString("out_trade_no"));
                if (!m.containsKey("total_amount")) m.put("total_amount", biz.optString("total_amount"));
            } catch (Exception ignored) {
            }
        }
        if (!m.containsKey("total_amount") && m.containsKey("total_fee")) m.put("total_amount", m.get("total_fee"));
        return m;
    }

    private static boolean post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            return code / 100 == 2;
        } catch (Exception e) {
            return false;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
