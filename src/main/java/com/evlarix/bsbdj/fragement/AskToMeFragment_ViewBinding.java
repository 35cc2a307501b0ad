/*
 * Fills the four bound fields of AskToMeFragment from the inflated view and clears them again.
 * findRequiredViewAsType fails when an id is missing or has another type. unbind nulls the fields
 * and works once; a second call throws IllegalStateException.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.R;

public class AskToMeFragment_ViewBinding implements Unbinder {
  private AskToMeFragment target;

  public AskToMeFragment_ViewBinding(AskToMeFragment target, View source) {
    this.target = target;

    target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    AskToMeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.irvCommon = null;
    target.noInternetLayout = null;
    target.rlNothing = null;
    target.btnNothingImgRefresh = null;
  }
}
