/*
 * Binds the root layout and back icon from the given view onto FindAllActivity's fields and nulls
 * them on unbind, which throws if called twice.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FindAllActivity_ViewBinding implements Unbinder {
  private FindAllActivity target;

  public FindAllActivity_ViewBinding(FindAllActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    // The back icon's id is taken from the com.netease.nim.uikit R class, matching the field's
    // annotation.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    FindAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivBack = null;
  }
}
