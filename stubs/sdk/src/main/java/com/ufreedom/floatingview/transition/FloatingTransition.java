// Stand-in for floatingview (com.ufreedom.floatingview), a library that floats a view away from an
// anchor (e.g. a "+1" over a counter), that no registry serves. Written from the app's calls.
package com.ufreedom.floatingview.transition;

import android.view.View;

/** Moves a floating view from its start place and calls onEnd when it is done. */
public interface FloatingTransition {
    void applyFloating(View view, Runnable onEnd);
}
