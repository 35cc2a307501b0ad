/*
 * Wraps a Volley request so the response text is turned into an ApiEntity by a pluggable parser,
 * and the outcome is passed to a ResultCallback2. The constructor builds success and error
 * listeners around the callback before the request runs, turns caching off, and fires onStart at
 * once. On success, the callback gets a fixed code 200 with the parsed entity. On failure,
 * handleError sorts the Volley error by its cause into an ApiException whose message comes from
 * the body's msg field or a fixed fallback text.
 */
package com.evlarix.bsbdj.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evlarix.bsbdj.api.ApiEntity;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.api.parser.KeyValueParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T extends ApiEntity> extends JsonRequest<T> {
    /**
     * Headers for this request only, filled by addHeader. NetworkManager.sendRequest uses it, for
     * example, to add a content type for some paths.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();
    private JsonParser<T> parser;

    public ApiRequest(int method, String url, RequestParams bd,
                      JsonParser<T> parser, ResultCallback2<T> callback) {
        super(method, url, bd, createSuccessListener(callback),
                createErrorListener(callback));
        this.parser = parser;
        if (this.parser == null) {
            // With no parser given, a KeyValueParser is used. The raw cast lets it stand in for
            // any T, so the caller must then expect whatever that parser produces.
            this.parser = (JsonParser<T>) (JsonParser) new KeyValueParser();
        }
        setShouldCache(false);
        if (callback != null) {
            // onStart runs on the constructing thread before the request is queued, not when the
            // network call begins.
            callback.onStart();
        }
    }


    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String hk, String hv) {
        headers.put(hk, hv);
    }

    private static <T extends ApiEntity> Response.Listener<T> createSuccessListener(
            final ResultCallback2<T> callback) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (null != callback) {
                    // The status passed on here is always 200, whatever the server sent, because
                    // only the parsed entity reaches this listener.
                    callback.onSuccess(200, response);
                }
            }
        };
    }

    private static <T extends ApiEntity> Response.ErrorListener createErrorListener(
            final ResultCallback2<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    // With a null callback the error is dropped without a trace.
                    handleError(error, callback);
                }
            }

        };
    }

    /**
     * 构造服务器错误提示，提示信息取msg字段，内容为空或无法解析时给统一的错误提示
     */
    private static String buildErrorMessage(String raw, int code) {
        String err = "";
        // An empty body gives the fixed (103) message. A JSON body yields its msg field, which is
        // empty when msg is absent. Any other body gives the fallback carrying the HTTP code, so
        // an HTML page with status 502 produces a message starting with (502).
        if (TextUtils.isEmpty(raw)) {
            err = "(103)与服务器通讯出错啦，请稍后再试！";
        } else {
            try {
                JSONObject json = new JSONObject(raw);
                err = json.optString("msg");
            } catch (JSONException e1) {
                e1.printStackTrace();
                err = "(" + code + ")与服务器通讯出错啦，请稍后再试！";
            }
        }

        return err;
    }


    public static <T extends ApiEntity> void handleError(VolleyError error,
                                                         ResultCallback2<T> callback) {
        String raw = null;
        // 400 stands in when no response arrived, so the fallback message then reads (400).
        int code = 400;
        ApiException ex = null;
        if (error.networkResponse != null) {
            // The bytes are decoded with the platform default charset, not the one the response
            // declares.
            raw = new String(error.networkResponse.data);
            code = error.networkResponse.statusCode;
        }
        Throwable ctx = error.getCause();
        // Both specific exception types are IOException subclasses, so they must be tested before
        // the generic IOException branch or they would get the fixed connectivity message.
        // Everything else, such as HTTP error statuses Volley reports itself, uses the response
        // code or 400.
        if (ctx instanceof NoHttpResponseException) {
            ex = new ApiException(buildErrorMessage(raw, code));
        } else if (ctx instanceof HttpResponseException) {
            HttpResponseException he = (HttpResponseException) ctx;
            he.printStackTrace();
            ex = new ApiException(he.getStatusCode(), buildErrorMessage(raw,
                    code), raw);
        } else if (ctx instanceof IOException) {
            ex = new ApiException("(101) 联网出错了，请检查你的网络联接.");
        } else {
            ex = new ApiException(code, buildErrorMessage(raw, code), raw);
        }
        callback.onError(ex);
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or Volley's default when none is
            // given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(
                    parser.parse(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new ParseError(je));
        }
    }
}
