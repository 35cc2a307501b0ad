package com.evlarix.bsbdj.receiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Notices a screenshot taken while its screen is open: when a new picture whose path names a
 * screenshot arrives in the media store (added in the last 10 s), the callback gets its path so
 * the screen can offer to share it.
 */
public class ShareReceiver {

    public interface ShareCallback {
        void onImageReady(String path);
    }

    private static final long RECENT_MS = 10_000;

    private final Activity activity;
    private final ContentObserver observer;
    private ShareCallback callback;
    private String lastPath;

    private ShareReceiver(Activity activity) {
        this.activity = activity;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
    }

    public static ShareReceiver create(Activity activity) {
        return new ShareReceiver(activity);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void register() {
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    private void checkLatest() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            String path = c.getString(0);
            long addedMs = c.getLong(1) * 1000;
            if (path == null || path.equals(lastPath)
                    || System.currentTimeMillis() - addedMs > RECENT_MS
                    || !path.toLowerCase().contains("screenshot")) {
                return;
            }
            lastPath = path;
            if (callback != null) {
                callback.onImageReady(path);
            }
        } catch (SecurityException e) {
            // no permission to read the pictures
        }
    }
}
