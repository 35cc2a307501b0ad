package com.evlarix.bsbdj.utils;

import android.content.Context;

import com.evlarix.bsbdj.MyApplication;

import java.io.File;

/**
 * Frees disk space the app no longer needs: files in the cache folder older than a week
 * (shared pictures, captures, downloads). It runs off the main thread.
 */
public class ResourceReleaser {

    private static final long MAX_AGE = 7L * 24 * 3600 * 1000;

    private final Context context;

    /** A null context means the application's. */
    public ResourceReleaser(Context context) {
        this.context = context != null ? context.getApplicationContext()
                : MyApplication.getInstance().getApplicationContext();
    }

    public void release() {
        final File dir = context.getCacheDir();
        new Thread(() -> deleteOld(dir, System.currentTimeMillis() - MAX_AGE), "ResourceReleaser").start();
    }

    public void execute() {
        release();
    }

    private static void deleteOld(File dir, long before) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteOld(f, before);
            } else if (f.lastModified() < before) {
                f.delete();
            }
        }
    }
}
