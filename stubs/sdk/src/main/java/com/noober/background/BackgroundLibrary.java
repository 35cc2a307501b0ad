// Stand-in for noober BackgroundLibrary (com.noober.background), a library building shape
// backgrounds in code or from layout attributes, that no registry serves. Written from the app's calls.
package com.noober.background;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.noober.background.drawable.DrawableCreator;

import java.util.Arrays;

/**
 * {@link #inject(Context)} makes the context's LayoutInflater give views a shape background from
 * these layout attributes (declared as attrs by the app): bl_solid_color, bl_corners_radius,
 * bl_corners_topLeftRadius, bl_corners_topRightRadius, bl_corners_bottomLeftRadius,
 * bl_corners_bottomRightRadius, bl_stroke_color, bl_stroke_width, bl_gradient_startColor,
 * bl_gradient_endColor, bl_gradient_angle. Views without such attributes inflate as before.
 */
public class BackgroundLibrary {

    private static final String[] NAMES = {
            "bl_solid_color", "bl_corners_radius", "bl_corners_topLeftRadius", "bl_corners_topRightRadius",
            "bl_corners_bottomLeftRadius", "bl_corners_bottomRightRadius", "bl_stroke_color",
            "bl_stroke_width", "bl_gradient_startColor", "bl_gradient_endColor", "bl_gradient_angle"};

    private BackgroundLibrary() {
    }

    /** Call before the activity inflates its layout (before super.onCreate). */
    public static LayoutInflater inject(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater.getFactory2() == null && inflater.getFactory() == null) {
            inflater.setFactory2(new Factory(inflater));
        }
        return inflater;
    }

    private static final class Factory implements LayoutInflater.Factory2 {
        private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
        private final LayoutInflater inflater;

        Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return onCreateView(name, context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            if (!hasBackgroundAttrs(attrs)) {
                return null;
            }
            View view = createView(name, context, attrs);
            if (view != null) {
                applyBackground(view, context, attrs);
            }
            return view;
        }

        private View createView(String name, Context context, AttributeSet attrs) {
            LayoutInflater local = inflater.cloneInContext(context);
            try {
                if (name.indexOf('.') >= 0) {
                    return local.createView(name, null, attrs);
                }
                for (String prefix : PREFIXES) {
                    try {
                        return local.createView(name, prefix, attrs);
                    } catch (ClassNotFoundException ignored) {
                        // next prefix
                    }
                }
            } catch (ClassNotFoundException | InflateException e) {
                return null;
            }
            return null;
        }
    }

    private static boolean hasBackgroundAttrs(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name != null && name.startsWith("bl_")) {
                return true;
            }
        }
        return false;
    }

    private static void applyBackground(View view, Context context, AttributeSet attrs) {
        String pkg = context.getPackageName();
        int[] ids = new int[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            ids[i] = context.getResources().getIdentifier(NAMES[i], "attr", pkg);
        }
        // obtainStyledAttributes needs the ids in ascending order; keep each name's index.
        Integer[] order = new Integer[NAMES.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Integer.compare(ids[a], ids[b]));
        int[] sorted = new int[ids.length];
        int[] indexOf = new int[ids.length];
        for (int i = 0; i < order.length; i++) {
            sorted[i] = ids[order[i]];
            indexOf[order[i]] = i;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            DrawableCreator.Builder builder = new DrawableCreator.Builder();
            if (has(a, ids, indexOf, 0)) {
                builder.setSolidColor(a.getColor(indexOf[0], 0));
            }
            if (has(a, ids, indexOf, 1)) {
                builder.setCornersRadius(a.getDimension(indexOf[1], 0));
            }
            if (has(a, ids, indexOf, 2) || has(a, ids, indexOf, 3) || has(a, ids, indexOf, 4) || has(a, ids, indexOf, 5)) {
                builder.setCornersRadius(dim(a, ids, indexOf, 4), dim(a, ids, indexOf, 5),
                        dim(a, ids, indexOf, 2), dim(a, ids, indexOf, 3));
            }
            if (has(a, ids, indexOf, 6)) {
                builder.setStrokeColor(a.getColor(indexOf[6], 0));
            }
            if (has(a, ids, indexOf, 7)) {
                builder.setStrokeWidth(a.getDimension(indexOf[7], 0));
            }
            if (has(a, ids, indexOf, 8) && has(a, ids, indexOf, 9)) {
                builder.setGradientColor(a.getColor(indexOf[8], 0), a.getColor(indexOf[9], 0));
                builder.setGradientAngle(has(a, ids, indexOf, 10) ? a.getInt(indexOf[10], 0) : 0);
            }
            view.setBackground(builder.build());
        } finally {
            a.recycle();
        }
    }

    private static boolean has(TypedArray a, int[] ids, int[] indexOf, int name) {
        return ids[name] != 0 && a.hasValue(indexOf[name]);
    }

    private static float dim(TypedArray a, int[] ids, int[] indexOf, int name) {
        return has(a, ids, indexOf, name) ? a.getDimension(indexOf[name], 0) : 0;
    }
}
