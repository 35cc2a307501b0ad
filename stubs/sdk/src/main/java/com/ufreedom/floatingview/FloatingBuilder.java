// Stand-in for floatingview (com.ufreedom.floatingview), a library that floats a view away from an
// anchor (e.g. a "+1" over a counter), that no registry serves. Written from the app's calls.
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;
import com.ufreedom.floatingview.transition.TranslateFloatingTransition;

/** Builds a {@link FloatingElement}. */
public class FloatingBuilder {

    private View anchorView;
    private View targetView;
    private int offsetX;
    private int offsetY;
    private FloatingTransition transition;

    public FloatingBuilder anchorView(View view) {
        this.anchorView = view;
        return this;
    }

    public FloatingBuilder targetView(View view) {
        this.targetView = view;
        return this;
    }

    public FloatingBuilder offsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /** Vertical shift (px) of the start place from the anchor's centre. */
    public FloatingBuilder offsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public FloatingBuilder floatingTransition(FloatingTransition transition) {
        this.transition = transition;
        return this;
    }

    public FloatingElement build() {
        if (anchorView == null || targetView == null) {
            throw new IllegalStateException("anchorView and targetView are required");
        }
        return new FloatingElement(anchorView, targetView, offsetX, offsetY,
                transition != null ? transition : new TranslateFloatingTransition());
    }
}
