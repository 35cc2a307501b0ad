/*
 * Shows the app version and a set of entries that open other screens, plus a manual update check.
 * The check needs a network connection and asks for the latest version. It opens the update screen
 * only when the reported number differs from the installed version code, and passes the response
 * fields to that screen through extras.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.common.version.AppIdentity;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.BannerInfo;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.utils.AppUtils;

import java.util.ArrayList;

public class SupportUsActivity extends BaseActivity {
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_support);
		setTitle("支持百思不得解");
		versionText = (TextView) findViewById(R.id.vernum);
		// The label is the installed version name prefixed with V.
		versionText.setText("V" + AppIdentity.getVersionName(getApplicationContext()));
		findViewById(R.id.tuijian).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, WebBrowserActivity.class);
				intent.putExtra("url", "https://m.appsite.example/recommend");
				startActivity(intent);
			}
		});
		findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, MoreActivity.class);
				// SINGLE_TOP reuses an instance already at the top of the stack instead of adding
				// another; the zoom animations replace the default transition and take effect
				// because they are set right after startActivity.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(AppUtils.getZoomInAnim(getApplicationContext()), AppUtils.getZoomOutAnim(getApplicationContext()));
			}
		});

		findViewById(R.id.app).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, AppRecommendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(AppUtils.getZoomInAnim(getApplicationContext()), AppUtils.getZoomOutAnim(getApplicationContext()));
			}
		});
		findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				checkUpdate();
			}
		});
		findViewById(R.id.netTest).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, NetTestActivity.class);
				startActivity(intent);
			}
		});
	}

	private void checkUpdate() {
		// Without a network a toast is shown and no request is made, so no progress dialog
		// appears.
		if (!ApiClient.isNetworkConnected(getApplicationContext())) {
			showShortToast("网络设置有问题，请检查网络设置");
			return;
		}
		ApiClient.checkLatestVersion(true, new ResultCallback2<BannerInfo>() {

			@Override
			public void onSuccess(int which, BannerInfo apiRequest) {
				if (isFinishing()) {
					return;
				}
				if (apiRequest == null) {
					showShortToast("出了点问题");
					return;
				}
				int versionCode = AppIdentity.getVersionCode(getApplicationContext());
				// Only an exact match counts as current: with installed code 120, a reply of 120
				// shows the up-to-date toast, while 121 opens the update screen.
				if (apiRequest.getCount() == versionCode) {
					showShortToast("已是最新版本");
					return;
				}
				showUpdateDialog(apiRequest.getLink(), apiRequest.getImageUrl(), apiRequest.getLabels());
			}

			@Override
			public void onError(ApiException e) {
				// Failures close the progress dialog shown in onStart and show the exception's
				// message.
				dismissProgressDialog();
				showShortToast(e.getMessage());
			}

			@Override
			public void onStart() {
				showProgressDialog("");
			}
		});
	}

	/**
	 * Puts the three values under fixed extra keys; the caller passes the response's link, image
	 * URL and labels in that order.
	 */
	public void showUpdateDialog(String content, String url, ArrayList<String> packages) {
		Intent intent = new Intent(this, AppUpdateActivity.class);
		// These flags keep the update screen out of the back stack and the recents list, so
		// leaving it returns here and it cannot be reopened from recents.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Bundle bundle = new Bundle();
		bundle.putString("updateChanges", content);
		bundle.putString("updateUrl", url);
		bundle.putStringArrayList("updatePackages", packages);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
