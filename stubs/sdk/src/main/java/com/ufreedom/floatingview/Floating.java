// Stand-in for floatingview (com.ufreedom.floatingview), a library that floats a view away from an
// anchor (e.g. a "+1" over a counter), that no registry serves. Written from the app's calls.
package com.ufreedom.floatingview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Floats views over an activity: each element's target view is put on a transparent layer over the
 * window, centred on its anchor view (plus offsets), moved by its transition, then removed.
 */
public class Floating {

    private final Activity activity;
    private FrameLayout layer;

    public Floating(Activity activity) {
        this.activity = activity;
    }

    private FrameLayout layer() {
        if (layer == null || layer.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            layer = new FrameLayout(activity);
            layer.setClickable(false);
            decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layer;
    }

    public void startFloating(final FloatingElement element) {
        final FrameLayout container = layer();
        final View target = element.targetView;
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).removeView(target);
        }
        target.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] anchor = new int[2];
        int[] origin = new int[2];
        element.anchorView.getLocationInWindow(anchor);
        container.getLocationInWindow(origin);
        int left = anchor[0] - origin[0] + (element.anchorView.getWidth() - target.getMeasuredWidth()) / 2 + element.offsetX;
        int top = anchor[1] - origin[1] + (element.anchorView.getHeight() - target.getMeasuredHeight()) / 2 + element.offsetY;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;
        container.addView(target, lp);
        element.transition.applyFloating(target, new Runnable() {
            @Override
            public void run() {
                container.removeView(target);
            }
        });
    }
}
