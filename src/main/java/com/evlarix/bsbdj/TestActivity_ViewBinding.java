/*
 * Connects TestActivity's clickMe to taps on clickView through a DebouncingOnClickListener, which
 * drops taps that arrive in quick succession. unbind removes the listener and drops both
 * references, so the view no longer holds the activity. Calling unbind twice throws.
 */
package com.evlarix.bsbdj;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    private View clickView;

    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        clickView = Utils.findRequiredView(source, R.id.clickView, "method 'clickMe'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMe();
            }
        });
    }

    @Override
    public void unbind() {
        if (target != null) {
            this.target = null;

            clickView.setOnClickListener(null);
            clickView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
