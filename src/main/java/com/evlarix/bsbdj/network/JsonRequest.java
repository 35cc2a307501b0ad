/*
 * Base Volley request that carries an optional prebuilt HttpEntity body with its content type and
 * hands the typed result to one success listener. Subclasses supply only the parsing. Body and
 * content type are fixed at construction from RequestParams. When the params name no type, the
 * content type defaults to UTF-8 JSON.
 */
package com.evlarix.bsbdj.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class JsonRequest<T> extends Request<T> {
    private final HttpEntity body;
    private String contentType = String.format("application/json; charset=%s", "utf-8");

    private final Response.Listener<T> listener;


    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the JSON at
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonRequest(int method, String url, RequestParams bd, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // 10 second timeout, no retries and backoff multiplier 1, so a slow call fails once rather
        // than being sent again.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        if (bd != null) {
            this.body = bd.getEntity();
            if (bd.getContentType() != null) {
                contentType = bd.getContentType();
            }
        } else {
            this.body = null;
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the parsed result. The listener must be non-null, or delivery
        // throws.
        listener.onResponse(response);
    }

    @Override
    public String getPostBodyContentType() {
        // The older post-body methods route to the current ones, so both Volley paths send the
        // same bytes and type.
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() {
        try {
            // The entity is read again on every call. With no body, null is returned and Volley
            // sends none. A read failure also yields null.
            return body == null ? null : EntityUtils.toByteArray(body);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        } catch (IOException e) {
            return null;
        }
    }

}
