// Stand-in for Tiny (com.zxy.tiny), an image compression library that no registry serves.
// Written from the app's calls: getInstance().source(bitmap).asBitmap().withOptions(options)
// .compress(callback).
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;

/**
 * Compresses a bitmap off the main thread: scales it down to fit the options' width and height
 * (0 keeps the size), encodes it as JPEG at the options' quality and decodes it back. The callback
 * gets the result on the main thread.
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BitmapSource source(Bitmap bitmap) {
        return new BitmapSource(bitmap);
    }

    /** How a bitmap is compressed. */
    public static class BitmapCompressOptions {
        public int quality = 76;
        public int width;
        public int height;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class BitmapSource {
        private final Bitmap bitmap;

        BitmapSource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapCompressRequest asBitmap() {
            return new BitmapCompressRequest(bitmap);
        }
    }

    public static class BitmapCompressRequest {
        private final Bitmap bitmap;
        private BitmapCompressOptions options = new BitmapCompressOptions();

        BitmapCompressRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapCompressRequest withOptions(BitmapCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void compress(final BitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = null;
                    try {
                        result = compressNow(bitmap, options);
                    } catch (RuntimeException | OutOfMemoryError e) {
                        result = null;
                    }
                    final Bitmap done = result;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(done != null, done);
                            }
                        }
                    });
                }
            }, "tiny-compress").start();
        }
    }

    static Bitmap compressNow(Bitmap source, BitmapCompressOptions options) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap scaled = source;
        int w = source.getWidth();
        int h = source.getHeight();
        if (options.width > 0 && options.height > 0 && (w > options.width || h > options.height)) {
            float scale = Math.min(options.width / (float) w, options.height / (float) h);
            scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = Math.max(0, Math.min(100, options.quality));
        if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            return null;
        }
        byte[] bytes = out.toByteArray();
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.config;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
    }
}
