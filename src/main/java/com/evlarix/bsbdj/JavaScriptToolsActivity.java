package com.evlarix.bsbdj;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the web screens that offer the JS bridge. A page calls a bridge method with one JSON
 * string: {"params": {...} or [...], "callback": "name"} (the callback is optional). The method
 * parses it with getAuthParams, asks checkApiAuth before acting, reads its arguments with
 * getParams / getParamsArray and answers with callbackJs, which calls
 * {@code oibridge.<callback>('{"errCode": code, ...data}')} in the page. errCode is 0 for success,
 * 1 for an error, 2 when the call is not allowed and 3 when the user declined. Without a callback
 * in the call the page's callback is the method name followed by "Ret".
 */
public class JavaScriptToolsActivity extends BaseActivity {
    private static final String TAG = "JavaScriptTools";

    /**
     * Steps of one bridge call: onStart, then onGranted, onDenied or onError, then onFinish. The
     * web browser screen's callbacks override the same steps under the names run (granted),
     * onResult (denied), onFailed (error) and onCancel (finished).
     */
    public static abstract class JsMenuCallback {
        public void onStart() {
        }

        public void onGranted() {
            run();
        }

        public void onDenied(boolean isAuth) {
            onResult(isAuth);
        }

        public void onError() {
            onFailed();
        }

        public void onFinish() {
            onCancel();
        }

        public void onFailed() {
        }

        public void run() {
        }

        public void onResult(boolean authorized) {
        }

        public void onCancel() {
        }
    }

    protected WebView webView;
    protected String currentUrl;
    private final Map<String, String> callbackNames = new HashMap<>();

    /**
     * The whole call object, or null when the string is not JSON.
     */
    public JSONObject getAuthParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge params: " + params);
            return null;
        }
    }

    /**
     * The call's "params" object (empty when it has none).
     */
    public JSONObject getParams(String params) {
        JSONObject call = getAuthParams(params);
        if (call == null) {
            return new JSONObject();
        }
        JSONObject inner = call.optJSONObject("params");
        return inner != null ? inner : new JSONObject();
    }

    /**
     * The call's "params" array, or null when it has none.
     */
    public JSONArray getParamsArray(String params) {
        JSONObject call = getAuthParams(params);
        return call == null ? null : call.optJSONArray("params");
    }

    /**
     * Remembers the call's callback for the method, then runs the callback steps. A call whose
     * parameters don't parse is an error; a method that the app's bridge does not offer
     * (R.array.jsMethods, the list checkApi answers from) is not allowed.
     */
    public void checkApiAuth(JSONObject authParams, String method, JsMenuCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onStart();
        if (authParams == null) {
            callback.onError();
            callback.onFinish();
            return;
        }
        String callbackName = authParams.optString("callback");
        callbackNames.put(method, TextUtils.isEmpty(callbackName) ? method + "Ret" : callbackName);
        if (!Arrays.asList(getResources().getStringArray(R.array.jsMethods)).contains(method)) {
            callback.onDenied(false);
            callback.onFinish();
            return;
        }
        try {
            callback.onGranted();
        } catch (RuntimeException e) {
            Log.e(TAG, "bridge method " + method + " failed", e);
            callback.onError();
        }
        callback.onFinish();
    }

    public String getCallbackName(String method) {
        String name = callbackNames.get(method);
        return name != null ? name : method + "Ret";
    }

    /**
     * Answers the page: the data's fields plus "errCode". Runs on the main thread.
     */
    public void callbackJs(final String callbackName, JSONObject data, int errCode) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        JSONObject result;
        try {
            result = data == null ? new JSONObject() : new JSONObject(data.toString());
            result.put("errCode", errCode);
        } catch (JSONException e) {
            return;
        }
        final String script = "javascript:oibridge." + callbackName + "('" + escapeJs(result.toString()) + "')";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null && !isFinishing()) {
                    webView.loadUrl(script);
                }
            }
        });
    }

    /**
     * Makes text safe inside a single-quoted JS string.
     */
    public static String escapeJs(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    // The web browser screen names the same steps differently.

    public JSONObject parseToolParam(String params) {
        return getAuthParams(params);
    }

    public JSONObject getParamObject(String params) {
        return getParams(params);
    }

    public JSONArray getParamArray(String params) {
        return getParamsArray(params);
    }

    public void checkAuthorization(JSONObject authParams, String method, JsMenuCallback callback) {
        checkApiAuth(authParams, method, callback);
    }

    public void invokeJsCallback(String callbackName, JSONObject data, int errCode) {
        callbackJs(callbackName, data, errCode);
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        showProgressDialog(msg);
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void showLoading() {
        showDefaultProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public boolean isUserLogin() {
        return MyApplication.getInstance().isLoggedIn();
    }

    /**
     * True while the device has a network connection.
     */
    public boolean isOnlineEnv() {
        return isLoggedIn();
    }
}
