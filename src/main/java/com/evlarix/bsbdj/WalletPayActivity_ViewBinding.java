/*
 * Connects WalletPayActivity's view fields to views in its inflated layout. The constructor looks
 * up each field's view in source by id and type and stores it on the target; the quoted field name
 * identifies which view was not found or had the wrong type. unbind clears those same fields and
 * forgets the target, so the activity no longer holds its views. A second unbind call throws
 * instead of running again.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.PayPsdInputView;

public class WalletPayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private WalletPayActivity target;

  public WalletPayActivity_ViewBinding(WalletPayActivity target, View source) {
    this.target = target;

    // Each view is required, so the activity can use its fields without null checks once binding
    // succeeds.
    target.ivClose = Utils.findRequiredViewAsType(source, 2131297492, "field 'ivClose'", ImageView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.passLayout = Utils.findRequiredViewAsType(source, R.id.passLayout, "field 'passLayout'", LinearLayout.class);
    target.tvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.payLayout = Utils.findRequiredViewAsType(source, R.id.payLayout, "field 'payLayout'", RelativeLayout.class);
    target.inputPwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'inputPwd'", PayPsdInputView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvLess = Utils.findRequiredViewAsType(source, R.id.tv_less, "field 'tvLess'", TextView.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwdLayout, "field 'pwdLayout'", RelativeLayout.class);
    target.lessPayLayout = Utils.findRequiredViewAsType(source, R.id.lessPayLayout, "field 'lessPayLayout'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, 2131299096, "field 'tvCancel'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletPayActivity target = this.target;
    // Clearing target before the fields are nulled is what makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the layout's views.
    target.ivClose = null;
    target.tvValue = null;
    target.tvBalance = null;
    target.passLayout = null;
    target.tvForget = null;
    target.btnAction = null;
    target.payLayout = null;
    target.inputPwd = null;
    target.tvInfo = null;
    target.tvLess = null;
    target.pwdLayout = null;
    target.lessPayLayout = null;
    target.tvCancel = null;
    target.tvOpen = null;
  }
}
