package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** The app's theme and icons drawn in a colour. */
public class ThemeUtils {

    /** The theme of the application (the manifest's android:theme). */
    public static int getThemeResId(Context context) {
        return context.getApplicationInfo().theme;
    }

    public static int getThemeId(Context context) {
        return getThemeResId(context);
    }

    /** The drawable resource drawn in one colour (its alpha kept), as a bitmap. */
    public static Bitmap getTintedBitmap(Context context, int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return tintDrawable(context, drawable, color);
    }

    public static Bitmap tintBitmap(Context context, int resId, int color) {
        return getTintedBitmap(context, resId, color);
    }

    /** The drawable drawn in one colour (its alpha kept), as a bitmap; null for no drawable. */
    public static Bitmap tintDrawable(Context context, Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        copy.setBounds(0, 0, w, h);
        copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        copy.draw(canvas);
        return bitmap;
    }

    /** The drawable resource in one colour. */
    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        Bitmap bitmap = getTintedBitmap(context, resId, color);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
