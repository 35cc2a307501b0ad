package com.evlarix.bsbdj.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.evlarix.bsbdj.MyApplication;

import java.io.File;

/**
 * The app's cache settings: the cache directory on the device, under which cached files (and the
 * request queue's disk cache) live, and the memory size, image format and quality it was set up with.
 */
public class FileCache {

    /** Where bitmaps are kept: MEMORY keeps them in memory only. */
    public enum CacheMode {
        MEMORY
    }

    private static FileCache instance;

    private File cacheDir;
    private int memorySizeKb;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    private int quality = 100;
    private CacheMode mode = CacheMode.MEMORY;

    public static synchronized FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    /**
     * @param dir     the cache directory, relative to the app's external (else internal) cache dir
     * @param size    memory cache size in KB
     */
    public void init(Context ctx, String dir, int size, Bitmap.CompressFormat format, int quality,
                     CacheMode mode) {
        File base = ctx.getExternalCacheDir();
        if (base == null) {
            base = ctx.getCacheDir();
        }
        this.cacheDir = new File(base, dir);
        this.cacheDir.mkdirs();
        this.memorySizeKb = size;
        this.format = format;
        this.quality = quality;
        this.mode = mode;
    }

    /** The cache directory; before init, a "cache" folder in the app's internal cache dir. */
    public File getCacheDir() {
        if (cacheDir == null) {
            File dir = new File(MyApplication.getInstance().getCacheDir(), "cache");
            dir.mkdirs();
            return dir;
        }
        return cacheDir;
    }

    /** The cache file for a url or name: a local path (file://...) is its own file. */
    public File getFile(String key) {
        if (key == null) {
            key = "";
        }
        if (key.startsWith("file://")) {
            return new File(key.substring(7));
        }
        if (key.startsWith("/")) {
            return new File(key);
        }
        return new File(getCacheDir(), String.valueOf(key.hashCode()));
    }
}
