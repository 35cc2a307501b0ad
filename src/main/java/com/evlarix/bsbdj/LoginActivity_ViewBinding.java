/*
 * Binds eleven views from a LoginActivity layout to that activity's fields when constructed, and
 * clears those fields again on unbind. The constructor must run before the activity reads any
 * bound field. unbind works only once, and a second call throws because the target has already
 * been cleared. Every lookup is required, so a layout that lacks one of these ids, or holds a view
 * of another type under it, fails at bind time with a message naming the field.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and a null value is how a
   * repeated unbind is detected.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The back-button id comes from another module's R class rather than this package's, so the
    // inflated hierarchy must contain that module's view.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.tvRegisterEmail = Utils.findRequiredViewAsType(source, R.id.tv_registerEmail, "field 'tvRegisterEmail'", TextView.class);
    target.weixinLogin = Utils.findRequiredViewAsType(source, R.id.weixin_login, "field 'weixinLogin'", LinearLayout.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Take a local copy before clearing the field so the nulling below still has a target.
    // Clearing the field first is what makes any later unbind throw.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etPhone = null;
    target.btnNext = null;
    target.tvAgreement = null;
    target.ivAgreement = null;
    target.tvLogin = null;
    target.tvExplain = null;
    target.tvRegisterEmail = null;
    target.weixinLogin = null;
    target.ivClear = null;
  }
}
