// Stand-in for floatingview (com.ufreedom.floatingview), a library that floats a view away from an
// anchor (e.g. a "+1" over a counter), that no registry serves. Written from the app's calls.
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;

/** What to float: a target view, shown over an anchor view (shifted by offsets), moved by a transition. */
public class FloatingElement {

    final View anchorView;
    final View targetView;
    final int offsetX;
    final int offsetY;
    final FloatingTransition transition;

    FloatingElement(View anchorView, View targetView, int offsetX, int offsetY, FloatingTransition transition) {
        this.anchorView = anchorView;
        this.targetView = targetView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.transition = transition;
    }
}
