// Stand-in for Qiniu's short video uploader: the file is POSTed (multipart: token, file) to the
// callbackUrl of the token's put policy ("ak:sign:base64url(policy JSON)"), i.e. to the app's server;
// the server's JSON answer is handed to onUploadVideoSuccess. Listeners are called on a worker thread.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class PLShortVideoUploader {
    public static final int ERROR_INVALID_ARGUMENT = -4;
    public static final int ERROR_CANCELLED = -2;
    public static final int ERROR_NETWORK = -1;

    private final PLUploadSetting setting;
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;
    private volatile boolean cancelled;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.setting = setting == null ? new PLUploadSetting() : setting;
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        this.progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        this.resultListener = listener;
    }

    public void cancelUpload() {
        cancelled = true;
    }

    public void startUpload(final String filePath, final String token) {
        cancelled = false;
        new Thread(() -> upload(filePath, token), "PLShortVideoUploader").start();
    }

    private void upload(String filePath, String token) {
        File file = filePath == null ? null : new File(filePath);
        String url = callbackUrl(token);
        if (file == null || !file.isFile() || url == null) {
            fail(ERROR_INVALID_ARGUMENT, file == null || !file.isFile() ? "file not found" : "invalid token");
            return;
        }
        String boundary = "----PLUpload" + UUID.randomUUID();
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        HttpURLConnection conn = null;
        try {
            byte[] headBytes = head.getBytes("UTF-8"), tailBytes = tail.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream os = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                os.write(headBytes);
                byte[] buf = new byte[Math.max(1024, setting.getChunkSize())];
                long sent = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (cancelled) {
                        fail(ERROR_CANCELLED, "cancelled");
                        return;
                    }
                    os.write(buf, 0, n);
                    sent += n;
                    if (progressListener != null) progressListener.onUploadProgress(file.getName(), (double) sent / file.length());
                }
                os.write(tailBytes);
            }
            int code = conn.getResponseCode();
            String body = read(code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream());
            if (code / 100 != 2) {
                fail(code, body);
            } else if (resultListener != null) {
                resultListener.onUploadVideoSuccess(body.isEmpty() ? new JSONObject() : new JSONObject(body));
            }
        } catch (Exception e) {
            fail(ERROR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** The put policy's callbackUrl, or null when the token does not carry one. */
    private static String callbackUrl(String token) {
        try {
            String[] parts = token.split(":");
            String policy = new String(Base64.decode(parts[parts.length - 1], Base64.URL_SAFE), "UTF-8");
            String url = new JSONObject(policy).optString("callbackUrl", "");
            return url.isEmpty() ? null : url;
        } catch (Exception e) {
            return null;
        }
    }

    private void fail(int code, String error) {
        if (resultListener != null) resultListener.onUploadVideoFailed(code, error);
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
