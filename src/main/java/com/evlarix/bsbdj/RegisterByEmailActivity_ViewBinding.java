/*
 * Binds the nine annotated views of RegisterByEmailActivity by id and releases them again. The
 * constructor looks up each required id in source and casts the view to its field's type, and
 * unbind nulls the same fields and drops the target.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegisterByEmailActivity_ViewBinding implements Unbinder {
	private RegisterByEmailActivity target;

	public RegisterByEmailActivity_ViewBinding(RegisterByEmailActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from source or the view has another
		// type, so a layout that loses one of these ids fails here at bind time.
		target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
		target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
		target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
		target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
		target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
		target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
		target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
		target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
		target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
	}

	@Override
	public void unbind() {
		RegisterByEmailActivity target = this.target;
		// A second unbind finds target already null and throws instead of silently clearing
		// nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBack = null;
		target.etEmail = null;
		target.etPassword = null;
		target.etCode = null;
		target.ivSwitch = null;
		target.ivCode = null;
		target.btnRegister = null;
		target.tvAgreement = null;
		target.ivAgreement = null;
	}
}
