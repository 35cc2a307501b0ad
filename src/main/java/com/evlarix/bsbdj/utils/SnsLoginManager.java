/*
 * Runs WeChat sign-in for one Activity as a chain of asynchronous calls, each started from the
 * previous success callback. The authorization code is exchanged for an access token and openid,
 * the WeChat profile may be fetched to store an avatar, and then ApiClient.loginWithSns signs in
 * on the server. A 401 there sends the user to NewLoginActivity. A successful response saves the
 * account and owner and passes control to LoginHelper, whose callbacks show or dismiss the loading
 * dialog this object holds.
 */
package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.MainFrameActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.NewLoginActivity;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.LogStatusEvent;
import com.evlarix.bsbdj.entity.WeixinUserInfo;

import org.greenrobot.eventbus.EventBus;

public class SnsLoginManager {
	Activity activity;
	private Dialog loadingDialog;

	public SnsLoginManager(Activity activity) {
		this.activity = activity;
	}

	public void loginWithWeixinCode(final String code) {
		ApiClient.getWeixinAccessToken(code, new ResultCallback2<ApiResponse>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException ex) {
			}

			@Override
			public void onSuccess(int code1, ApiResponse data) {
				if (data == null)
					return;
				String accessToken = data.getValue("access_token");
				String openid = data.getValue("openid");
				// An empty token or openid ends the flow with no message, as do a null response
				// and any error, since onError is empty.
				if (StringUtils.isEmpty(accessToken)
						|| StringUtils.isEmpty(openid)) {

				} else if (StringUtils.isEmpty(UserPrefs
								.getUserProfile(activity).getAvatar())) {// 本地没有头像时先获取微信用户信息

					bindWeixinAccount(accessToken, openid);
				} else {
					loginWithSns(ApiClient.SharePlatform.weixin.ordinal(), accessToken,
							openid);
				}

			}
		});
	}

	/**
	 * Continues to loginWithSns whether the profile request fails or succeeds, so a failed fetch
	 * only means no avatar is saved.
	 */
	public void bindWeixinAccount(final String accessToken, final String openid) {
		ApiClient.getWeixinUserInfo(accessToken, openid,
				new ResultCallback2<WeixinUserInfo>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onError(ApiException ex) {
						loginWithSns(ApiClient.SharePlatform.weixin.ordinal(),
								accessToken, openid);
					}

					@Override
					public void onSuccess(int code, WeixinUserInfo data) {
						if (data != null && StringUtils.isNotEmpty(data.getAvatar())) {
							UserPrefs
									.saveAvatar(MyApplication.getInstance().getApplicationContext(),
											data.getAvatar());

						}
						loginWithSns(ApiClient.SharePlatform.weixin.ordinal(),
								accessToken, openid);
					}

				});
	}

	public void loginWithSns(int type, final String accessToken,
			final String suid) {
		ApiClient.loginWithSns(type, suid,
				accessToken, new ResultCallback2<DetailResult>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onError(ApiException ex) {
						// A 401 removes the activity from ActivityManager2 and, 100 ms later,
						// opens NewLoginActivity with the token, SNS id and type, plus fromBind
						// and fromStart set. Other errors show their message in a long toast.
						if (ex.getCode() == 401) {
							if (activity != null) {
								ActivityManager2.remove(activity);
								// 不需要显示错误
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent();
										intent.setClass(activity,
												NewLoginActivity.class);
										intent.putExtra("token", accessToken);
										intent.putExtra("snsId", suid);
										intent.putExtra("snsType", type);
										intent.putExtra("fromBind", true);
										intent.putExtra("fromStart", true);
										activity.startActivity(intent);
									}
								}, 100);
							}
						} else {
							Toast toast = Toast.makeText(MyApplication.getInstance()
									.getApplicationContext(), ex.getMessage(),
									Toast.LENGTH_LONG);
							toast.show();
							VdsAgent.showToast(toast);
						}
					}

					@Override
					public void onSuccess(int code, DetailResult data) {
						if (data == null) {
							Toast toast = Toast.makeText(MyApplication.getInstance()
									.getApplicationContext(), "未知错误，请重试",
									Toast.LENGTH_LONG);
							toast.show();
							VdsAgent.showToast(toast);
							return;
						}
						// The account is saved before any branch, so it stays stored even when the
						// minor-registration path returns early.
						UserPrefs.saveUserAccount(MyApplication
.getInstance()
								.getApplicationContext(), data.getInfo());
						// An invalid owner is not saved, and the client's owner is cleared
						// instead.
						if (data.getOwner().isValid()) {
							UserPrefs.saveOwner(data.getOwner());
						} else {
							ApiClient.setOwner(null);
						}
						// Status 1 with a non-empty URL goes to LoginHelper.checkMinorRegistration
						// instead of the normal credential login.
						if (data.getInfo().getStatus() == 1
								&& !TextUtils.isEmpty(data.getInfo().getUrl())) {
							LoginHelper.checkMinorRegistration(activity, data
									.getInfo().getUrl());
							return;
						}

						// The WeChat token and openid are forwarded only when type is the WeChat
						// platform; other types pass empty strings.
						LoginHelper
								.loginWithCredentials(
										activity,
										data,
										type == ApiClient.SharePlatform.weixin.ordinal() ? accessToken
												: "",
										type == ApiClient.SharePlatform.weixin.ordinal() ? suid
												: "", new LoginHelper.LoginCallback() {

											@Override
											public void onSuccess() {
												showLoadingDialog("");
											}

											@Override
											public void onFailure() {
												dismissLoadingDialog();
												if (activity != null) {
													ActivityManager2
															.remove(activity);
													if (activity != null) {
														ActivityManager2
																.remove(activity);
														// This branch resets the client, posts the
														// login-status event and opens MainFrameActivity. It
														// then calls ActivityManager2.finishOthers and
														// finishes this activity unless it is already
														// finishing.
														ApiClient.reset();
														EventBus
																.getDefault()
																.post(new LogStatusEvent(
																		"log_status_changed"));
														UserPrefs.onUserLogin();
														Intent intent = new Intent();
														intent.setClass(
																MyApplication.getInstance()
																		.getApplicationContext(),
																MainFrameActivity.class);
														intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
														intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
														activity.startActivity(intent);
														ActivityManager2
																.finishOthers(activity);
														if (activity
																.isFinishing()) {
															return;
														}
														activity.finish();
													}
												}
											}

										});
					}

				});
	}

	/**
	 * Dismisses any current dialog first so only one is tracked. Exceptions while creating or
	 * showing are swallowed, and a dialog whose show failed stays referenced.
	 */
	public void showLoadingDialog(String message) {
		try {
			dismissLoadingDialog();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = DialogUtils
					.createProgressDialog(activity, message);
			loadingDialog.show();
			VdsAgent.showDialog(loadingDialog);
		} catch (Exception ex) {
		}

	}

	public void dismissLoadingDialog() {

		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
				// The field is cleared only after dismiss succeeds, so a failed dismiss keeps the
				// reference for a later retry.
				loadingDialog = null;
			} catch (Exception e) {
			}
		}
	}

}
