package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.evlarix.bsbdj.api.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture shared for a tarot card: the card as shown, with the QR code of the share link in
 * its lower right corner, saved as "share_<card id>.jpg" in the app's cache.
 */
public class ShareImageSaver {

    /** The path of the saved picture, or null when it could not be written. */
    public static String save(Context context, Bitmap card, PhotoItem item, Drawable qrCode) {
        Bitmap image = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(card, 0, 0, null);
        if (qrCode != null) {
            int size = Math.min(card.getWidth(), card.getHeight()) / 4;
            int margin = size / 8;
            qrCode.setBounds(card.getWidth() - size - margin, card.getHeight() - size - margin,
                    card.getWidth() - margin, card.getHeight() - margin);
            qrCode.draw(canvas);
        }
        File file = new File(context.getCacheDir(), "share_" + (item == null ? 0 : item.getTid()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
