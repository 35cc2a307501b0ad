/*
 * Connects FunsListActivity's back icon to its dofinish method. The constructor finds the required
 * view and installs a DebouncingOnClickListener, which ignores clicks that arrive in quick
 * succession. unbind removes the listener and forgets the view, and a second unbind throws.
 */
package com.evlarix.bsbdj;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FunsListActivity_ViewBinding implements Unbinder {
  private FunsListActivity target;

  private View backButtonView;

  public FunsListActivity_ViewBinding(final FunsListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "method 'dofinish'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dofinish();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind throws instead of touching a listener that is already
    // gone.
    target = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
