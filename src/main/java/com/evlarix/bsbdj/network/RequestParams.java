package com.evlarix.bsbdj.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The parameters of one request: key/value pairs (sent as a form body, or appended to the url of a
 * GET), files (sent as a multipart body), or one ready JSON body.
 */
public class RequestParams {
    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=utf-8";
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
    private String jsonBody;
    private final String boundary = "----bsbdj" + System.currentTimeMillis();

    public RequestParams() {
    }

    /** A request whose body is the given JSON text. */
    public RequestParams(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    /** Adds a value; a null value is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
    }

    public String get(String key) {
        return params.get(key);
    }

    /** The key/value pairs url-encoded as k1=v1&k2=v2. */
    public String getQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public String getContentType() {
        if (jsonBody != null) {
            return JSON_TYPE;
        }
        if (!files.isEmpty()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return FORM_TYPE;
    }

    public HttpEntity getEntity() {
        try {
            byte[] bytes;
            if (jsonBody != null) {
                bytes = jsonBody.getBytes("UTF-8");
            } else if (!files.isEmpty()) {
                bytes = multipart();
            } else {
                bytes = getQueryString().getBytes("UTF-8");
            }
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            entity.setContentType(getContentType());
            return entity;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] multipart() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File f = e.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
