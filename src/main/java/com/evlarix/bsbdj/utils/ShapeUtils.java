package com.evlarix.bsbdj.utils;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {

    /** A rounded rectangle of the colour, with the corner radius in px and the opacity in percent. */
    public static GradientDrawable createShapeDrawable(int color, int radius, int alphaPercent) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setAlpha(Math.max(0, Math.min(255, alphaPercent * 255 / 100)));
        return drawable;
    }
}
