package com.evlarix.common.version;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.stat.model.SessionEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/** Time stamps, the current session and the upload encoding of the stat code. */
public class AnalyticsSession {

    /** Now as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The key of the session that EventTracker saved last, or "" when there is none. */
    public static String getSessionId() {
        MyApplication app = MyApplication.getInstance();
        if (app == null) {
            return "";
        }
        SessionEntity session = AppPrefs.loadSession(app.getApplicationContext());
        return session == null || session.sessionKey == null ? "" : session.sessionKey;
    }

    /** The body of a stat upload: the UTF-8 text, gzipped. */
    public static byte[] encode(String body) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(body.getBytes(StandardCharsets.UTF_8));
        gzip.close();
        return bos.toByteArray();
    }
}
