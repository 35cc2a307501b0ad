package com.evlarix.bsbdj.network;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * The app's one HttpClient (over a thread-safe connection manager): it sends the user agent and the
 * app's own headers (app key, auth token, device id, ...) with every request.
 */
public class ThreadSafeHttpClient extends DefaultHttpClient {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public ThreadSafeHttpClient(ClientConnectionManager cm, HttpParams params) {
        super(cm, params);
        addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                synchronized (headers) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        if (!request.containsHeader(h.getKey())) {
                            request.addHeader(h.getKey(), h.getValue());
                        }
                    }
                }
            }
        });
    }

    public void setUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(getParams(), userAgent);
    }

    /** Sets (or replaces) a header sent with every request; a null value removes it. */
    public void addHeader(String name, String value) {
        synchronized (headers) {
            if (value == null) {
                headers.remove(name);
            } else {
                headers.put(name, value);
            }
        }
    }
}
