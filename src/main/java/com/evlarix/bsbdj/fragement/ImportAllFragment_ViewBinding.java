/*
 * Connects ImportAllFragment's view fields to views found under a root view, and routes clicks on
 * the auth button to the fragment's auth method.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.R;

public class ImportAllFragment_ViewBinding implements Unbinder {
  private ImportAllFragment target;

  private View authButtonView;

  public ImportAllFragment_ViewBinding(final ImportAllFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or wrong view type throws, naming the field in the
    // message.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.authButton, "field 'authButton' and method 'auth'");
    target.authButton = Utils.castView(view, R.id.authButton, "field 'authButton'", Button.class);
    authButtonView = view;
    // The debouncing listener ignores rapid repeat clicks, so one burst of taps calls auth once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionLayout, "field 'noPermissionLayout'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    ImportAllFragment target = this.target;
    // Nulling target makes a second unbind call throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.authButton = null;
    target.noPermissionLayout = null;
    target.tvEmpty = null;

    // The button reference is kept separately so its listener can still be removed after the
    // fragment's fields are cleared.
    authButtonView.setOnClickListener(null);
    authButtonView = null;
  }
}
