/*
 * Binds FreeCouponResultActivity's annotated view fields to the views in its layout and releases
 * them again. The constructor looks up each required id under the given root and casts it to the
 * field's type, so a missing or wrongly typed view fails at bind time instead of later. unbind
 * drops the target and nulls every field, and a second unbind throws because the target is already
 * gone.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FreeCouponResultActivity_ViewBinding implements Unbinder {
  private FreeCouponResultActivity target;

  public FreeCouponResultActivity_ViewBinding(FreeCouponResultActivity target, View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
  }

  @Override
  public void unbind() {
    FreeCouponResultActivity target = this.target;
    // Clearing target before the fields turns any repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.ivClose = null;
    target.ivResult = null;
    target.tvResult = null;
    target.btnAsk = null;
  }
}
