/*
 * Binds eleven views from a LoginByAccountActivity layout to the activity's fields, including both
 * input fields, the visibility switch icon and the login button. It also clears them again on
 * unbind. Each lookup is required and type-checked, so a missing id or a mismatched view class
 * fails at construction with the field named in the message. The constructor must run before the
 * fields are used, and unbind can run only once; a second call throws.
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

public class LoginByAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are gone.
   */
  private LoginByAccountActivity target;

  public LoginByAccountActivity_ViewBinding(LoginByAccountActivity target, View source) {
    this.target = target;

    // The back-button id is taken from another module's R class, so the layout has to include that
    // module's view under this id.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    target.tvPhoneLogin = Utils.findRequiredViewAsType(source, R.id.tv_phoneLogin, "field 'tvPhoneLogin'", TextView.class);
    target.weixinLogin = Utils.findRequiredViewAsType(source, R.id.weixin_login, "field 'weixinLogin'", LinearLayout.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps a target for the nulling below, while clearing the field first
    // guarantees that a repeated unbind throws.
    LoginByAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etAccount = null;
    target.etPassword = null;
    target.ivSwitch = null;
    target.btnLogin = null;
    target.tvAgreement = null;
    target.tvOther = null;
    target.tvPhoneLogin = null;
    target.weixinLogin = null;
    target.ivAgreement = null;
  }
}
