/*
 * Binds the list and back-button views of AccompanyFollowActivity from a root view, then clears
 * them. The constructor looks up each required view by id and type. unbind nulls both fields and
 * the target, and a second unbind throws IllegalStateException.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class AccompanyFollowActivity_ViewBinding implements Unbinder {
  private AccompanyFollowActivity target;

  public AccompanyFollowActivity_ViewBinding(AccompanyFollowActivity target, View source) {
    this.target = target;

    target.listFollow = Utils.findRequiredViewAsType(source, R.id.list_follow, "field 'listFollow'", IRecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, 2131297427, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    AccompanyFollowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listFollow = null;
    target.ivBack = null;
  }
}
