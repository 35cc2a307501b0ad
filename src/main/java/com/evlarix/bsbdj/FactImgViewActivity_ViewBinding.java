/*
 * Looks up the activity's view pager in the given root view when constructed and stores it on the
 * activity; unbind nulls that field and the target reference.
 */
package com.evlarix.bsbdj;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FactImgViewActivity_ViewBinding implements Unbinder {
  private FactImgViewActivity target;

  public FactImgViewActivity_ViewBinding(FactImgViewActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FactImgViewActivity target = this.target;
    // Because target is cleared just below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
