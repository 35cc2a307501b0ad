package com.evlarix.bsbdj.fragement;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.evlarix.bsbdj.JavaScriptToolsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the tab pages that show a web page with the JS bridge. It speaks the same protocol as
 * {@link JavaScriptToolsActivity}: the page passes {"params": ..., "callback": "name"}, the page is
 * answered through {@code oibridge.<callback>('{"errCode": code, ...}')} and a call without a
 * callback is answered through the method name followed by "Ret".
 */
public class BaseJSFragment extends BaseFragment {
    private static final String TAG = "BaseJSFragment";

    protected WebView webView;
    protected String currentUrl;
    private final Map<String, String> callbackNames = new HashMap<>();

    /**
     * The whole call object, or null when the string is not JSON.
     */
    public JSONObject parseParams(String params) {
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
     * The call's "params" array, or null when it has none.
     */
    public JSONArray getDataArray(String params) {
        JSONObject call = parseParams(params);
        return call == null ? null : call.optJSONArray("params");
    }

    /**
     * Remembers the call's callback for the method, then runs the callback steps; a call whose
     * parameters do not parse is an error.
     */
    public void checkAuth(JSONObject params, String method, JavaScriptToolsActivity.JsMenuCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onStart();
        if (params == null) {
            callback.onError();
            callback.onFinish();
            return;
        }
        String callbackName = params.optString("callback");
        callbackNames.put(method, TextUtils.isEmpty(callbackName) ? method + "Ret" : callbackName);
        try {
            callback.onGranted();
        } catch (RuntimeException e) {
            Log.e(TAG, "bridge method " + method + " failed", e);
            callback.onError();
        }
        callback.onFinish();
    }

    public String getCallback(String method) {
        String name = callbackNames.get(method);
        return name != null ? name : method + "Ret";
    }

    public void callbackToJs(String callbackName, JSONObject data, int errCode) {
        if (TextUtils.isEmpty(callbackName) || getActivity() == null) {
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
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(script);
                }
            }
        });
    }

    public String escapeJs(String text) {
        return JavaScriptToolsActivity.escapeJs(text);
    }
}
