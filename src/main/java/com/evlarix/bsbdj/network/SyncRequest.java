package com.evlarix.bsbdj.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A request whose result is the raw response body, for callers that wait on it
 * (NetworkManager.postSync / getSync).
 */
public class SyncRequest extends JsonRequest<String> {

    public SyncRequest(int method, String url, RequestParams bd, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, bd, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }
}
