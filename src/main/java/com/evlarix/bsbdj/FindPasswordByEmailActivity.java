/*
 * Sends a password-reset email. The address comes from the field or from an "email" intent extra,
 * which also locks the field. The send button checks only that the address is non-empty, then
 * sendResetEmail checks its format and calls ApiClient.forgotPassword. A progress dialog covers
 * the request, and on success the activity logs an analytics event, shows the address in a toast
 * and closes.
 */
package com.evlarix.bsbdj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;

public class FindPasswordByEmailActivity extends BaseActivity {

	private EditText emailInput;
	/**
	 * Address from the "email" extra; when non-empty it fills and disables the field.
	 */
	private String presetEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psd_email_layout);
		findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		emailInput = (EditText) findViewById(R.id.email);
		if(this.getIntent()!=null){
			presetEmail = getIntent().getStringExtra("email");
			if(!TextUtils.isEmpty(presetEmail)){
				emailInput.setText(presetEmail);
				emailInput.setEnabled(false);
			}
		}
		findViewById(R.id.sendEmail).setOnClickListener(new View.OnClickListener(){
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String email = emailInput.getText().toString().trim();
				// Only emptiness is checked here; the format check happens in sendResetEmail.
				if(StringUtils.isEmpty(email)){
					showShortToast("邮箱为空！");
				}else{
					sendResetEmail(email);
				}
			}
		});
	}


	/**
	 * 找回密码。发送重置密码的邮件
	 */
	public void sendResetEmail(final String email) {
		// A malformed address returns early, with no request and no progress dialog.
		if(!StringUtils.isEmail(email)){
			showShortToast("请输入正确的邮箱！");
			return;
		}
		ApiClient.forgotPassword(email, new ResultCallback2<ApiResponse>() {
			@Override
			public void onStart() {
				showProgressDialog("请稍候...");
			}

			@Override
			public void onError(ApiException error) {
				// onStart opened the dialog, so both outcomes dismiss it.
				dismissProgressDialog();
				showShortToast(error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, ApiResponse response) {
				dismissProgressDialog();
				if(!TextUtils.isEmpty(email)){
					AppUtils.trackEventWithLabel((Context) FindPasswordByEmailActivity.this, "password_modify", "email_success");
				}
				showShortToast("重置密码的链接已发送到邮箱"+email+"中，请在该邮箱中查收并重置密码!");
				// The screen closes once the server has accepted the request.
				finish();
			}
		});
	}
}
