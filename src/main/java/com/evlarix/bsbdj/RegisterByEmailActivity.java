/*
 * Registers a new account by email using a server-issued image captcha, then logs in and routes
 * the user onward. initView loads the captcha and wires the controls. loadCaptcha stores a ticket
 * that register later sends alongside the typed code, so a captcha must be loaded before
 * submitting. submitRegister validates the form and calls register, whose success builds a
 * UserAccount and logs in through LoginHelper. If the launching intent carried a social token, the
 * login continues into bindSns; otherwise the user goes to profile completion or onward, depending
 * on whether a birthday is set.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.RegisterResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.utils.ActivityManager2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * 邮箱注册
 */
public class RegisterByEmailActivity extends LoginStackHelpActivity {
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.et_email)
	EditText etEmail;
	@BindView(R.id.et_password)
	EditText etPassword;
	@BindView(R.id.et_code)
	EditText etCode;
	@BindView(R.id.iv_switch)
	ImageView ivSwitch;
	@BindView(R.id.iv_code)
	ImageView ivCode;
	@BindView(R.id.btn_register)
	Button btnRegister;
	@BindView(R.id.tv_agreement)
	TextView tvAgreement;
	@BindView(R.id.iv_agreement)
	ImageView ivAgreement;
	private boolean passwordVisible;
	/**
	 * Ticket from the latest loadCaptcha reply; replaced on each reload and sent with the
	 * registration together with the typed code.
	 */
	private String ticket;
	/**
	 * Starts true, so the agreement counts as accepted until the user unticks it.
	 */
	private boolean agreementChecked = true;
	/**
	 * userId, snsType and token come from the launching intent; a non-empty token makes a
	 * successful registration continue into bindSns.
	 */
	private String userId;
	private int snsType;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_email);
		ButterKnife.bind(this);
		userId = getIntent().getStringExtra("id");
		snsType = getIntent().getIntExtra("snsType", 0);
		token = getIntent().getStringExtra("token");
		initView();

	}

	private void initView() {
		loadCaptcha();
		tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));

		ivBack.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.anniversary_back_icon, getResources().getColor(R.color.dark_light)));
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		// The password starts in the hidden state, and ivSwitch alternates between the two input
		// types as passwordVisible flips.
		etPassword.setInputType(129);
		ivSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
					ivSwitch.setImageResource(R.drawable.switch_psd_show);
					etPassword.setInputType(144);
				} else {
					ivSwitch.setImageResource(R.drawable.switch_psd_hide);
					etPassword.setInputType(129);
				}
			}
		});
		// Tapping the captcha image requests a fresh captcha and ticket.
		ivCode.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				loadCaptcha();
			}
		});
		ivAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The unticked state shows the same check icon tinted grey rather than a separate
				// image.
				agreementChecked = !agreementChecked;
				if (agreementChecked) {
					ivAgreement.setImageResource(R.drawable.check_detail);
				} else {
					ivAgreement.setImageBitmap(ThemeUtils.getTintedBitmap(RegisterByEmailActivity.this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
				}
			}
		});
		tvAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				openAgreement();
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				submitRegister();
			}
		});

		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns: it fires after every edit while the field holds 18 or more
				// characters and does not shorten the text.
				if (etPassword.length() >= 18) {
					showShortToast("密码不能超过18位");
				}
			}
		});
	}

	/**
	 * When offline, it shows a toast and returns. Any failure shows the refresh icon in the
	 * captcha slot, and tapping it retries. On success, the reply's img field is decoded and shown
	 * at 72 by 30 dp, and ticket is replaced even if decoding then fails.
	 */
	public void loadCaptcha() {
		if (!ApiClient.isNetworkConnected(getApplicationContext())) {
			showShortToast("获取验证码失败，请检查网络链接");
			return;
		}
		ApiClient.sendLoginCode(new ResultCallback2<ApiResponse>() {
			@Override
			public void onError(ApiException e) {
				ivCode.setImageResource(R.drawable.account_refresh);
			}

			@Override
			public void onSuccess(int statusCode, ApiResponse response) {
				if (response == null) {
					ivCode.setImageResource(R.drawable.account_refresh);
					return;
				}
				String code = response.getString("img");
				ticket = response.getString("ticket");
				Bitmap b;
				b = decodeBase64Bitmap(code);
				if(b == null){
					ivCode.setImageResource(R.drawable.account_refresh);
					return ;
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCode.getLayoutParams();
				params.width = AppUtils.dipToPx(getApplicationContext(), 72);
				params.height = AppUtils.dipToPx(getApplicationContext(), 30);
				ivCode.setImageBitmap(b);

			}

			@Override
			public void onStart() {

			}
		});
	}


	/**
	 * Accepts either bare Base64 or text with a prefix ending in a comma, as in a data URI, and
	 * decodes the part after the first comma. Returns null when the Base64 is malformed or the
	 * bytes are not a decodable image.
	 */
	public Bitmap decodeBase64Bitmap(String src) {
		String[] base64Array = src.split(",");
		String base64Code;
		if (base64Array.length > 1) {
			base64Code = base64Array[1];
		} else {
			base64Code = src;
		}
		try {
			byte[] decode = Base64.decode(base64Code, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens the agreement in the in-app browser screen, passing style 0.
	 */
	private void openAgreement() {
		Intent intent = new Intent();
		intent.setClass(this, WebBrowserActivity.class);
		intent.putExtra("style", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}


	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast appears: email
	 * present, email format, password present, password at least 6 characters, captcha present,
	 * agreement ticked. Fields are trimmed first, so surrounding spaces do not count toward the
	 * length.
	 */
	private void submitRegister() {
		String account = etEmail.getText().toString().trim();
		final String password = etPassword.getText().toString().trim();
		if (StringUtils.isEmpty(account)) {
			showShortToast("请输入email地址");
			return;
		}
		if (!StringUtils.isEmail(account)) {
			showShortToast("邮箱格式不对");
			return;
		}
		if (StringUtils.isEmpty(password)) {
			showShortToast("请输入密码");
			return;
		}
		if (password.length() < 6) {
			showShortToast("密码长度最少为6位");
			return;
		}
		String captcha = etCode.getText().toString().trim();
		if (StringUtils.isEmpty(captcha)) {
			showShortToast("请输入验证码");
			return;
		}
		if (!agreementChecked) {
			showShortToast("请先同意用户协议");
			return;
		}
		register(account, password, captcha);
	}

	/**
	 * Sends the email, password, device id, typed captcha and stored ticket. On success, the new
	 * token and uid go into a UserAccount, with the password kept only as its hashCode string, and
	 * LoginHelper.login then runs the post-login routing.
	 */
	private void register(final String username, final String password, String captcha) {
		ApiClient.registerByEmail(username, password, UserPrefs.getDeviceId(getApplicationContext()), captcha, this.ticket, new ResultCallback2<RegisterResponse>() {
			@Override
			public void onStart() {
				showProgressDialog("正在提交数据...");
			}

			@Override
			public void onError(ApiException e) {
				dismissProgressDialog();
				showShortToast(e.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, RegisterResponse response) {
				dismissProgressDialog();
				UserAccount account = new UserAccount();
				account.setToken(response.getToken());
				account.setUid(response.getUid());
				MobclickAgent.onProfileSignIn(StringUtils.valueOf(response.getUid()));
				account.setAccount(username);
				account.setPassword(String.valueOf(password.hashCode()));
				dismissProgressDialog();
				showShortToast("恭喜，注册成功！");
				MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "email");
				LoginHelper.login(RegisterByEmailActivity.this, new DetailResult(account), new LoginHelper.LoginCallback() {
					@Override
					public void onFailure() {

					}

					@Override
					public void onSuccess() {
						// A token from the launching intent means the new account is linked to the
						// social login; otherwise a profile without a birthday is sent to fill in
						// its details first.
						if (StringUtils.isNotEmpty(token)) {
							bindSns(false);
						} else {
							if (!MyApplication.getInstance().getUserProfile().hasBirthday()) {
								openPerfectInfo();
							} else {
								navigateAfterLogin();
							}
						}
						ActivityManager2.finishAll(RegisterByEmailActivity.this);
					}
				});
			}
		});
	}

	/**
	 * Links the social account given by snsType, userId and token. A 409 error offers a dialog
	 * whose confirm button retries with force set to true; other errors only close the progress
	 * dialog.
	 */
	public void bindSns(boolean force) {
		ApiClient.connectSns(snsType, userId, token, force, new ResultCallback2<ApiResponse>() {

			@Override
			public void onStart() {
				showProgressDialog("请稍候...");
			}

			@Override
			public void onError(ApiException e) {
				dismissProgressDialog();
				if (e.getCode() == 409) {
					DialogUtils.showDialog(RegisterByEmailActivity.this, "", e.getMessage(), "修改", new DialogHelper2.OnButtonClickListener() {
						@Override
						public void onClick(int which) {
							bindSns(true);
						}
					}, "取消", null);
				}
			}


			@Override
			public void onSuccess(int statusCode, ApiResponse response) {
				dismissProgressDialog();
				navigateAfterLogin();
			}
		});
	}

	/**
	 * Starts the profile-completion screen in a new task, passing on the inherited fromStart flag.
	 */
	private void openPerfectInfo() {
		Intent intent = new Intent(this, NewPerfectUserActivity.class);
		intent.putExtra("fromStart", fromStart);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}


}
