package com.evlarix.bsbdj.utils;

import android.animation.Animator;
import android.view.View;

/** Fades a view in or out over 300 ms. */
public class AlphaUtils {

    private static final long DURATION = 300;

    public static void fadeIn(View view, Animator.AnimatorListener listener) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).setListener(listener).start();
    }

    /** Fades out, then hides the view. */
    public static void fadeOut(final View view, final Animator.AnimatorListener listener) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }
}
