/*
 * Handles session changes: saving a new login, logging out, and the dialog shown when registration
 * is refused to a minor. loginWithCredentials stores the account and profile, cancels pending
 * requests, clears the old session state and notifies the caller. It then may fill in the nickname
 * and avatar from Weixin and requests a new session whose result restarts the app. clearUserData
 * is the shared teardown for logout and both dialog actions: it wipes stored data, the token,
 * cookies and web storage, then requests a session whose result restarts the app.
 */
package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.entity.WeixinUserInfo;
import com.umeng.analytics.MobclickAgent;

public class LoginHelper {

	/**
	 * 登录回调
	 */
	public interface LoginCallback {
		/**
		 * 开始处理登录结果时回调
		 */
		void onSuccess();

		/**
		 * 登录处理结束后回调
		 */
		void onFailure();
	}

	/**
	 * 登录方法
	 */
	public static void login(final Activity activity, DetailResult detailResult, LoginCallback callback) {
		// Empty openId and accessToken make loginWithCredentials skip the Weixin profile lookup.
		loginWithCredentials(activity, detailResult, "", "", callback);
	}

	/**
	 * 带认证信息的登录方法
	 */
	public static void loginWithCredentials(final Activity activity, DetailResult detailResult, String openId, String accessToken, final LoginCallback callback) {
		UserPrefs.setTimestamp(0L);

		// 保存用户基本信息
		UserPrefs.saveUserAccount(activity, detailResult.getInfo());

		// 保存用户资料
		UserPrefs.saveUserProfile(activity, detailResult.getOwner(), true);

		// Pending requests from the previous session are cancelled right after the new account is
		// saved.
		ApiClient.cancelRequests();

		SessionCleaner cleaner = new SessionCleaner(null);
		cleaner.clearAll();

		// Skipped without effect when the activity is finishing.
		refreshLiveStatus(activity);

		// After the login is saved and the old session's requests are cancelled, so that what the
		// caller sends next goes out with the new login.
		if (callback != null) {
			callback.onSuccess();
		}

		// 有微信登录信息时，补全空缺的昵称和头像
		if (StringUtils.isNotEmpty(openId) && StringUtils.isNotEmpty(accessToken)) {
			// Only fills the nickname or avatar when the saved profile has none, so values already
			// stored are never overwritten. Errors are ignored.
			ApiClient.getWeixinUserInfo(openId, accessToken, new ResultCallback2<WeixinUserInfo>() {
				@Override
				public void onSuccess(int flag, WeixinUserInfo entity) {
					UserProfile userProfile = MyApplication.getInstance().getUserProfile();
					if (StringUtils.isEmpty(userProfile.getNickname())) {
						userProfile.setNickname(entity.getNickname());
					}
					if (StringUtils.isEmpty(userProfile.getAvatar())) {
						userProfile.setAvatar(entity.getHeadImgUrl());
					}
					UserPrefs.saveUserProfile(MyApplication.getInstance().getApplicationContext(), userProfile, true);
				}

				@Override
				public void onError(ApiException error) {

				}

				@Override
				public void onStart() {

				}
			});
		}

		UserPrefs.resetSessionState();

		LoginManager loginManager = LoginManager.getInstance();
		// Both outcomes restart the app and re-initialise analytics. The interface documents
		// onFailure as the end-of-processing callback, and it is called on both branches.
		loginManager.requestSession(new LoginManager.LoginListener() {
			@Override
			public void onSuccess(UserSession session) {
				// 显示登录成功提示
				Toast toast = Toast.makeText(activity, "登录成功！", Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast(toast);

				ActivityManager2.restartApp(activity);

				MyApplication.getInstance().initAnalytics();

				if (callback != null) {
					refreshLiveStatus(activity);
					callback.onFailure();
				}

				UserPrefs.clearUserInfo();

				UserPrefs.clearFestivalCache();
				UserPrefs.clearRemindCache();
				UserPrefs.clearLiveCache();
				UserPrefs.clearMessageCache();

				UserPrefs.setLoginStatus(0);
			}

			@Override
			public void onError(ApiException error) {
				ActivityManager2.restartApp(activity);

				MyApplication.getInstance().initAnalytics();

				if (callback != null) {
					refreshLiveStatus(activity);
					callback.onFailure();
				}
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * 退出登录
	 */
	public static void logout(final Activity activity) {
		// Nothing is cleared when the activity is null or already finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// 清除用户数据
		clearUserData(activity);

		// 退出登录后关闭当前页面
		activity.finish();
	}

	/**
	 * 清除用户数据
	 */
	private static void clearUserData(final Activity activity) {
		// The logout flag is set before anything else is removed.
		UserPrefs.setLogoutFlag(true);

		BirthdayDao.getInstance().clearAll();

		UserPrefs.setTimestamp(0L);

		UserPrefs.clearSharedPrefs(activity);

		UserPrefs.clearNotifications(activity);

		UserPrefs.clearLocalData(activity);

		UserPrefs.clearUserInfo();

		UserPrefs.clearFestivalCache();
		UserPrefs.clearRemindCache();
		UserPrefs.clearLiveCache();
		UserPrefs.clearMessageCache();

		UserPrefs.setLoginStatus(0);

		ApiClient.cancelRequests();

		// 记录为 9 天前的时间
		UserPrefs.saveLastCleared(activity, System.currentTimeMillis() - 9 * 24 * 3600000L);

		// 清除 cookies 数据
		clearCookies(activity);

		// 友盟分析退出登录
		MobclickAgent.onProfileSignOff();

		// The token is cleared and overwritten with an empty string only when one is stored.
		if (StringUtils.isNotEmpty(UserPrefs.getToken())) {
			UserPrefs.clearToken();
			UserPrefs.saveToken("");

		}

		UserPrefs.resetSessionState();

		LoginManager loginManager = LoginManager.getInstance();
		// Success and error both restart the app, so the outcome of the session request does not
		// change what the user sees next.
		loginManager.requestSession(new LoginManager.LoginListener() {
			@Override
			public void onSuccess(UserSession session) {
				ActivityManager2.restartApp(activity);
			}

			@Override
			public void onError(ApiException error) {
				ActivityManager2.restartApp(activity);
			}

			@Override
			public void onComplete() {

			}
		});

		UserPrefs.clearUserSession();

		UserPrefs.resetWebState(activity);
	}

	/**
	 * 清除 cookies 和 WebView 存储
	 */
	private static void clearCookies(final Activity activity) {
		// When the activity is finishing, cookies and web storage are left untouched.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// createInstance must run before CookieSyncManager.getInstance, which throws
		// IllegalStateException otherwise; the sync at the end relies on it.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieManager.removeExpiredCookie();

		WebStorage webStorage = WebStorage.getInstance();
		webStorage.deleteAllData();

		CookieSyncManager.getInstance().sync();
	}

	private static void refreshLiveStatus(final Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		ApiClient.getAuditingStatus(new ResultCallback2<ApiResponse>() {
			@Override
			public void onSuccess(int responseCode, ApiResponse result) {
				if (result == null) {
					return;
				}

				// Audit counts as passed only when both status and live_status are exactly "0";
				// any other value, or a missing one, stores false. An event is then posted either
				// way.
				UserPrefs.setAuditPassed("0".equals(result.getString("status")) && "0".equals(result.getString("live_status")));
				LiveEventKeys keys = LiveEventKeys.INSTANCE;
				LiveEventHelper.postString("autidting_overed", "autidting_overed");
			}

			@Override
			public void onError(ApiException error) {
				// On error the flag is set to false unless the activity is finishing.
				if (activity.isFinishing()) {
					return;
				}
				UserPrefs.setAuditPassed(false);
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * Splits the server message on the full-width semicolon into a title and a body. "A；B" gives
	 * title A and body B, while "；B" falls back to the default title. "A；" leaves a single segment
	 * because split drops trailing empty strings, so the default body is used. Without the
	 * separator the title is empty and the whole message is the body.
	 */
	public static void checkMinorRegistration(final Activity activity, String errorMessage) {
		if (errorMessage == null) {
			errorMessage = "";
		}

		String titleStr = "";
		String messageStr = errorMessage;

		// 消息格式为 "标题；内容"
		if (errorMessage.contains("；")) {
			String[] segments = errorMessage.split("；");
			titleStr = segments.length > 0 && !TextUtils.isEmpty(segments[0]) ? segments[0] : "未成年人不能注册哦";
			messageStr = segments.length > 1 && !TextUtils.isEmpty(segments[1]) ? segments[1] : "为了保护您的合法权益，本APP不接受未成年人注册";
		}

		// Use final variables to pass to the lambda
		final String finalTitle = titleStr;
		final String finalMessage = messageStr;

		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one; the dialog opens on a later turn of that loop.
		new Handler().post(() -> showMinorDialog(activity, finalTitle, finalMessage));
	}

	private static void showMinorDialog(final Activity activity, final String title, final String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Confirming and dismissing each run the same teardown: clear user data, go home and
		// finish every activity in the stack.
		DialogUtils.showConfirmDialog(activity, title, message, "我知道了", which -> onDialogConfirm(activity, which),
				(DialogInterface.OnDismissListener) dialog -> onDialogDismiss(activity, dialog));
	}

	private static void onDialogConfirm(final Activity activity, int which) {
		clearUserData(activity);
		ActivityManager2.navigateHome(activity);
		ActivityStack.getInstance().finishAll();
	}

	private static void onDialogDismiss(final Activity activity, DialogInterface dialog) {
		clearUserData(activity);
		ActivityManager2.navigateHome(activity);
		ActivityStack.getInstance().finishAll();
	}
}
