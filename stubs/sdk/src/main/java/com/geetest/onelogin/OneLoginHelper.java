// Stand-in for GeeTest OneLogin (one-tap login with the SIM's number). preGetToken checks that the device
// has a SIM number and operator (TelephonyManager, or setSimForTest); requestToken answers with a token
// the app's server can verify: base64url(payload JSON {phone, process_id, app_id, exp}) + "." +
// base64url(HMAC-SHA256(key "onelogin:" + app_id, that first part)). Results come on the main thread.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONObject;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OneLoginHelper {
    public static final long PRE_TOKEN_VALID_MS = 5 * 60 * 1000L;

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private static String testNumber;
    private static String testOperator;

    private Context context;
    private String appId = "";
    private String processId;
    private String phone;
    private String operator;
    private long preTokenExpiresAt;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /** Test switch: the SIM's number and operator ("CM", "CU" or "CT"); null number means no SIM. */
    public static void setSimForTest(String phoneNumber, String operatorCode) {
        testNumber = phoneNumber;
        testOperator = operatorCode;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId == null ? "" : appId;
        return this;
    }

    public synchronized void preGetToken(String appId, int timeout, AbstractOneLoginListener listener) {
        if (appId != null) this.appId = appId;
        preTokenExpiresAt = 0;
        processId = UUID.randomUUID().toString().replace("-", "");
        if (context == null) { answer(listener, error(ErrorCode.NOT_INIT, "call init first")); return; }
        phone = testNumber != null ? testNumber : simNumber();
        operator = testNumber != null ? testOperator : simOperator();
        if (TextUtils.isEmpty(phone)) { answer(listener, error(ErrorCode.NO_SIM_CARD, "no SIM number")); return; }
        if (!"CM".equals(operator) && !"CU".equals(operator) && !"CT".equals(operator)) {
            answer(listener, error(ErrorCode.OPERATOR_ERROR, "unknown operator: " + operator));
            return;
        }
        preTokenExpiresAt = System.currentTimeMillis() + PRE_TOKEN_VALID_MS;
        JSONObject ok = result(200);
        put(ok, "number", mask(phone));
        put(ok, "expire_time", PRE_TOKEN_VALID_MS / 1000);
        answer(listener, ok);
    }

    public synchronized boolean isPreGetTokenResultValidate() {
        return preTokenExpiresAt > System.currentTimeMillis();
    }

    /** Answers the token for the pre-fetched number; the pre-fetch is used up by it. */
    public synchronized void requestToken(AbstractOneLoginListener listener) {
        if (!isPreGetTokenResultValidate()) {
            answer(listener, error(ErrorCode.PRE_TOKEN_ERROR, "call preGetToken first (or again: expired)"));
            return;
        }
        try {
            JSONObject payload = new JSONObject().put("phone", phone).put("process_id", processId)
                    .put("app_id", appId).put("exp", System.currentTimeMillis() + PRE_TOKEN_VALID_MS);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            String body = Base64.encodeToString(payload.toString().getBytes("UTF-8"), flags);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(("onelogin:" + appId).getBytes("UTF-8"), "HmacSHA256"));
            String token = body + "." + Base64.encodeToString(mac.doFinal(body.getBytes("UTF-8")), flags);
            preTokenExpiresAt = 0;
            JSONObject ok = result(200);
            put(ok, "token", token);
            put(ok, "authcode", "");
            answer(listener, ok);
        } catch (Exception e) {
            answer(listener, error(ErrorCode.REQUEST_TOKEN_ERROR, String.valueOf(e.getMessage())));
        }
    }

    public synchronized void cancel() {
        preTokenExpiresAt = 0;
    }

    private String simNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private String simOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = tm == null ? "" : String.valueOf(tm.getSimOperator());
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008": return "CM";
            case "46001": case "46006": case "46009": return "CU";
            case "46003": case "46005": case "46011": return "CT";
            default: return null;
        }
    }

    private static String mask(String number) {
        String n = number.replaceAll("\\D", "");
        return n.length() < 7 ? n : n.substring(0, 3) + "****" + n.substring(n.length() - 4);
    }

    private JSONObject result(int status) {
        JSONObject o = new JSONObject();
        put(o, "status", status);
        put(o, "process_id", processId);
        put(o, "app_id", appId);
        put(o, "operator", operator);
        return o;
    }

    private JSONObject error(String code, String msg) {
        JSONObject o = result(500);
        put(o, "errorCode", code);
        put(o, "msg", msg);
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (Exception ignored) {
        }
    }

    private static void answer(AbstractOneLoginListener listener, JSONObject result) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }
}
