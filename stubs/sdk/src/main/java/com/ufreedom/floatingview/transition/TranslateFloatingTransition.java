// Stand-in for floatingview (com.ufreedom.floatingview), a library that floats a view away from an
// anchor (e.g. a "+1" over a counter), that no registry serves. Written from the app's calls.
package com.ufreedom.floatingview.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Floats the view upwards by a distance while it fades out. */
public class TranslateFloatingTransition implements FloatingTransition {

    private final float distance;
    private final long duration;

    public TranslateFloatingTransition() {
        this(-200f, 1500);
    }

    /** distance in px (negative = up), duration in ms. */
    public TranslateFloatingTransition(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    @Override
    public void applyFloating(View view, final Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() + distance),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        set.start();
    }
}
