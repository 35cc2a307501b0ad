/*
 * Keeps decoded bitmaps for Volley's ImageLoader in an LRU cache whose budget is counted in
 * kilobytes, each entry weighed by its pixel bytes. Lookups are logged, and puts never replace an
 * entry already present.
 */
package com.evlarix.bsbdj.network;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private final String tag = getClass().getSimpleName();

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeInKb(key, value);
    }

    /**
     * 传递进来的参数是cache的总大小,单位是kb
     */
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * 返回bitmap的大小是多少kb
     */
    protected int sizeInKb(String key, Bitmap bitmap) {
        // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes times 100 rows, which is 40000
        // bytes, or 39 KB after integer division. Bitmaps under 1 KB weigh 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    /**
     * 返回在cache中key对应的bitmap
     */
    @Override
    public Bitmap getBitmap(String key) {
        Bitmap b = get(key);

        if (b == null) {
            Log.v(tag, key + "    ( ▼-▼ )");
        } else {
            Log.v(tag, key + "    (●'◡'●)");
        }

        return b;
    }

    /**
     * cache中还没有key时，添加key 和bitmap到cache中
     */
    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // The check goes through getBitmap, so the lookup is logged, and an existing entry is kept
        // rather than replaced.
        if (getBitmap(key) == null) {
            put(key, bitmap);
        }
    }

}
