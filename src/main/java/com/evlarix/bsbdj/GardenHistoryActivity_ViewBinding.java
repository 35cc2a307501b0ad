/*
 * Binds GardenHistoryActivity's luckyValue and container fields and routes clicks on the help view
 * to gotohelp through a debouncing listener that drops clicks in quick succession. Required
 * lookups fail at bind time when a view is missing or of the wrong type. unbind nulls the fields,
 * removes the click listener, and throws if called a second time.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GardenHistoryActivity_ViewBinding implements Unbinder {
  private GardenHistoryActivity target;

  private View helpButton;

  public GardenHistoryActivity_ViewBinding(final GardenHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.luckyValue = Utils.findRequiredViewAsType(source, R.id.luckyValue, "field 'luckyValue'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // Only the view is kept, not a field on the activity, so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.help, "");
    helpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotohelp();
      }
    });
  }

  @Override
  public void unbind() {
    GardenHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind throws rather than clearing twice.
    this.target = null;

    target.luckyValue = null;
    target.container = null;

    helpButton.setOnClickListener(null);
    helpButton = null;
  }
}
