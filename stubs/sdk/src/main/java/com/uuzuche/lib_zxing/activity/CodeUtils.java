// Stand-in for lib_zxing (com.uuzuche.lib_zxing), a QR code library that no registry serves.
// Written from the app's calls: encodes text as a QR code bitmap.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.uuzuche.lib_zxing.encode.QrEncoder;

/** Makes QR code images. */
public final class CodeUtils {

    private static final int QUIET_ZONE = 2;

    private CodeUtils() {
    }

    /**
     * A width x height bitmap with the QR code of text, black on white, centred with a quiet zone;
     * with a logo, the logo is drawn in the middle at a fifth of the code's size (the code then uses
     * the highest error correction so it still reads). Null for empty text or a bad size.
     */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        boolean[][] modules;
        try {
            modules = QrEncoder.encode(text, logo != null ? QrEncoder.LEVEL_H : QrEncoder.LEVEL_M);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int count = modules.length + 2 * QUIET_ZONE;
        float cell = Math.min(width, height) / (float) count;
        float left = (width - cell * count) / 2f + QUIET_ZONE * cell;
        float top = (height - cell * count) / 2f + QUIET_ZONE * cell;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        for (int y = 0; y < modules.length; y++) {
            for (int x = 0; x < modules.length; x++) {
                if (modules[y][x]) {
                    canvas.drawRect(new RectF(left + x * cell, top + y * cell,
                            left + (x + 1) * cell, top + (y + 1) * cell), paint);
                }
            }
        }
        if (logo != null) {
            float side = cell * modules.length / 5f;
            float cx = width / 2f;
            float cy = height / 2f;
            canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()),
                    new RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return bitmap;
    }
}
