package com.evlarix.bsbdj.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of a root view: a gap of
 * more than a sixth of the view counts as the keyboard.
 */
public class KeyboardListener {

    public interface KeyboardCallback {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    private final View rootView;
    private boolean shown;

    public KeyboardListener(View rootView) {
        this.rootView = rootView;
    }

    public void setListener(final KeyboardCallback callback) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int total = rootView.getRootView().getHeight();
                int gap = total - visible.bottom;
                boolean nowShown = gap > total / 6;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        callback.onKeyboardShown(gap);
                    } else {
                        callback.onKeyboardHidden();
                    }
                }
            }
        });
    }
}
