/*
 * Runs the phone-based password reset. Tapping the get-code button checks the phone number, starts
 * a 30-second resend countdown and asks the server for an SMS code. A successful code request
 * stores a server ticket, which resetPassword later sends along with the phone, the code and the
 * new password. The fields ticket, countdown and resendTimer are shared by the button handlers,
 * the timer callbacks and the API callbacks. A "phone" intent extra can pre-fill and lock the
 * phone field.
 */
package com.evlarix.bsbdj;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordActivity extends BaseActivity {

	private EditText phoneInput, codeInput, passwordInput;

	private Button getCodeButton;
	/**
	 * Set from the response when an SMS code request succeeds and sent back with the reset
	 * request; it stays null until that first success.
	 */
	private String ticket;
	private CheckBox eyeCheckBox;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause; both calls use this one value
	 * so page start and end pair up.
	 */
	String pageName = "FindPasswordActivity";
	/**
	 * Phone passed in the "phone" extra; when non-empty it fills and locks the field, and it also
	 * decides which analytics event is logged on success.
	 */
	private String presetPhone;
	/**
	 * Seconds shown on the resend button; set back to 30 before each timer start and lowered by
	 * one on every tick.
	 */
	private int countdown = 30;
	/**
	 * 30000 ms with 1000 ms ticks, matching the 30 seconds held in countdown.
	 */
	private ResendTimer resendTimer=new ResendTimer(30000, 1000);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_layout);
		phoneInput = (EditText) findViewById(R.id.phone);
		codeInput = (EditText) findViewById(R.id.code);
		passwordInput = (EditText) findViewById(R.id.password);

		getCodeButton = (Button) findViewById(R.id.getCode);
		eyeCheckBox = (CheckBox) this.findViewById(R.id.eye);
		if(getIntent()!=null){
			presetPhone = getIntent().getStringExtra("phone");
			if(!TextUtils.isEmpty(presetPhone)){
				phoneInput.setText(presetPhone);
				phoneInput.setEnabled(false);
			}
		}

		eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				if (isChecked) {
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type moves the caret, so it is put back at the end of the
				// text.
				String text = passwordInput.getText().toString().trim();
				passwordInput.setSelection(text.length());

			}
		});
		findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// validateInput shows its own toast on failure, so this only needs to stop here.
				if(!validateInput()){
					return;
				}
				resetPassword(passwordInput.getText().toString().trim());
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String phone = phoneInput.getText().toString();
				// Checks run in order (empty, no network, malformed number), and only the first
				// failing one is reported.
				if (StringUtils.isEmpty(phone)) {
					showShortToast("手机号码为空");
				} else if (!isNetworkAvailable()) {
					showShortToast("没有网络连接");
				} else if (!StringUtils.isPhoneNumber(phone)) {
					showShortToast("输入的不是手机号");
				} else {
					sendCode(phone);
				}

			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// From 18 characters on, this only warns; the text is not cut or blocked.
				if (passwordInput.length() >= 18) {
					showShortToast("密码不能超过18位");
				}
			}
		});
		findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	/**
	 * Stops at the first failed check: the phone must pass isPhoneNumber, then the code and the
	 * password must be non-empty after trimming.
	 */
	public boolean validateInput() {
		String phone = phoneInput.getText().toString().trim();
		if(!StringUtils.isPhoneNumber(phone)){
			showShortToast("请输入正确的手机号");
			return false;
		}else  if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
			showShortToast("验证码为空");
			return false;
		} else if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
			showShortToast("密码为空");
			return false;
		}
		return true;
	}

	/**
	 * The argument is the new password; phone and code are read from the fields, and the ticket
	 * comes from the last successful code request.
	 */
	public void resetPassword(String redirect) {
		ApiClient.resetPasswordByPhone(redirect.trim(), phoneInput.getText()
						.toString().trim(),
				codeInput.getText().toString().trim(), ticket,
				new ResultCallback2<ApiResponse>() {
					@Override
					public void onStart() {
						showProgressDialog("请稍候...");
					}

					@Override
					public void onError(ApiException error) {
						dismissProgressDialog();
						showShortToast(error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, ApiResponse response) {
						dismissProgressDialog();
						// Without a preset phone, success is logged as "click_phone_email"; with
						// one it is logged as "password_modify", both labelled "phone_success".
						if(TextUtils.isEmpty(presetPhone)){
							AppUtils.trackEventWithLabel((Context) FindPasswordActivity.this, "click_phone_email", "phone_success");
						}else{
							AppUtils.trackEventWithLabel((Context) FindPasswordActivity.this, "password_modify", "phone_success");
						}
						showShortToast("密码设置成功！");
						finish();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onDestroy() {
		// Stops pending ticks so the timer no longer writes to the button once the activity is
		// destroyed.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 发验证码
	 */
	public void sendCode(String phone) {
		// The button is disabled and the countdown restarted before the request, so repeated taps
		// cannot send more codes while one is pending.
		getCodeButton.setClickable(false);
		if(resendTimer!=null){
			// Cancelling first restarts the 30-second window instead of running two timers at
			// once.
			resendTimer.cancel();
		}
		countdown=30;
		resendTimer.start();
		getCodeButton.setClickable(false);
		getCodeButton.setFocusable(false);
		ApiClient.sendSmsCode(phone, ApiClient.SmsCodeType.TYPE_FINDPASSWORD, new ResultCallback2<ApiResponse>() {



			@Override
			public void onSuccess(int statusCode, ApiResponse response) {
				getCodeButton.setClickable(true);
				ticket = response.getString("ticket");
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(ApiException error) {
				showShortToast(error.toString());
				getCodeButton.setClickable(true);
				// On failure the countdown stops and the button is re-enabled at once with the
				// resend label, rather than after 30 seconds.
				resendTimer.cancel();
				getCodeButton.setText("重新发送");
				getCodeButton.setClickable(true);
				getCodeButton.setFocusable(true);
			}
		});
	}

	/**
	 * Inner class, so its callbacks update getCodeButton and countdown of the enclosing activity.
	 */
	class ResendTimer extends CountDownTimer {
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("重新发送");
			getCodeButton.setClickable(true);
			getCodeButton.setFocusable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clamped at zero so the label never shows negative seconds; starting from 30, the
			// first tick shows "29秒后重发".
			countdown--;
			if (countdown < 0) {
				countdown = 0;
			}
			getCodeButton.setText(countdown+ "秒后重发");
		}
	}
}
