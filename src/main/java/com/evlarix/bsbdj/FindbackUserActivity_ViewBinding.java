/*
 * Binds the activity's three views by id, wires the back control to goBack through a debouncing
 * click listener, and undoes all of it in unbind.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FindbackUserActivity_ViewBinding implements Unbinder {
  private FindbackUserActivity target;

  private View homeBackView;

  public FindbackUserActivity_ViewBinding(final FindbackUserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.homeBack, "field 'homeBack' and method 'goBack'");
    target.homeBack = Utils.castView(view, R.id.homeBack, "field 'homeBack'", LinearLayout.class);
    homeBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before goBack runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
    target.tvStep = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tvStep'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FindbackUserActivity target = this.target;
    // A second unbind throws, since the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeBack = null;
    target.tvStep = null;
    target.root = null;

    homeBackView.setOnClickListener(null);
    homeBackView = null;
  }
}
