/*
 * Builds the about screen: it reads the version name into a label, wires rows to open links,
 * in-app pages, an update check and a cache wipe, and adds a menu item for rating the app. The
 * update check asks ApiClient for the newest build and then either opens AppUpdateActivity through
 * startUpdate or shows showLatestVersionDialog. That dialog authorizes a share client, kept in
 * shareClient, and then calls follow with shareListener. ClearCacheTask empties several cache
 * folders off the UI thread, between a progress dialog and a result toast. onResume and onPause
 * bracket the visit for analytics under pageName.
 */
package com.evlarix.bsbdj;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.BannerInfo;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.sns.ShareClient;
import com.evlarix.bsbdj.sns.ShareClientFactory;
import com.evlarix.bsbdj.sns.ShareException;
import com.evlarix.bsbdj.sns.callback.ShareCallback;
import com.evlarix.bsbdj.sns.callback.ShareResult;
import com.evlarix.bsbdj.sns.callback.ShareSuccess;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.common.version.AppIdentity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MoreActivity extends BaseActivity {

	/**
	 * Set only when the latest-version dialog's first button is pressed, so the authorize callback
	 * can call follow on the same client afterwards.
	 */
	private ShareClient shareClient;

	/**
	 * Key passed to both page-start and page-end analytics calls; the two must match for the visit
	 * to be paired.
	 */
	String pageName = "MoreActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that the inflated layout
		// picks it up.
		this.setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		setTitle("关于我们");
		((TextView) findViewById(R.id.about_version)).setText("V"
				+ AppIdentity.getVersionName(getApplicationContext()));
		findViewById(R.id.offical_weibo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://weibo.com/example-account"));
						startActivity(intent);
					}
				});

		findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, WebBrowserActivity.class);
				// No url extra is sent here, only a style value of 0, so WebBrowserActivity must
				// choose its content from that style.
				intent.putExtra("style", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});

		findViewById(R.id.about_job).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, WebBrowserActivity.class);
				intent.putExtra("url", "http://www.site.example/joinus");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});

		findViewById(R.id.about_cooperation).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent();
						intent.setClass(MoreActivity.this, WebBrowserActivity.class);
						intent.putExtra("url", "https://m.site.example/cooperation");
						// This launch omits FLAG_ACTIVITY_SINGLE_TOP, so a new browser instance
						// can be stacked even when one is already on top.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
					}
				});

		findViewById(R.id.sendoffer).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});

		findViewById(R.id.checkupdate).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Context ctx = getApplicationContext();
				// When there is no network, the method returns before any request, so no progress
				// dialog is opened and none needs dismissing.
				if (!ApiClient.isNetworkConnected(ctx)) {
					showShortToast("网络设置有问题，请检查网络设置。");
					return;
				}

				ApiClient.checkLatestVersion(true, new ResultCallback2<BannerInfo>() {
					@Override
					public void onStart() {
						showProgressDialog("请稍候");
					}

					@Override
					public void onError(ApiException ex) {
						showShortToast(ex.getMessage());
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int what, BannerInfo result) {
						dismissProgressDialog();
						// A null result closes the dialog first and then reports a generic
						// failure, so the progress dialog never stays open.
						if (result == null) {
							showShortToast("出了点问题");
							return;
						}
						// The server's count is compared for equality with the installed version
						// code. With count 120 and installed 120, the latest-version dialog shows;
						// with 121, or even 119, any mismatch opens the update screen.
						if (result.getCount() == AppIdentity.getVersionCode(getApplicationContext())) {
							showLatestVersionDialog();
						} else {
							startUpdate(result);
						}
					}
				});
			}
		});
		findViewById(R.id.clean).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				new ClearCacheTask().execute();
			}
		});

		findViewById(R.id.invitelayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent();
						intent.setClass(MoreActivity.this, InviteActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
					}
				});
	}

	public void rateApp() {
		try {
			// The market scheme only resolves when a store app is installed; otherwise
			// startActivity throws, and the catch below shows a toast instead.
			Uri uri = Uri.parse("market://details?id=com.evlarix.bsbdj");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(
					this,
					"给我们评分功能需要跳转到相关的电子市场，您的手机或许没有安装电子市场，请安装后再试^_^",
					Toast.LENGTH_SHORT);
			toast.show();
			// The toast is shown first and then handed to the tracking agent, the same pairing
			// used for every toast in this class.
			VdsAgent.showToast(toast);
		}
	}

	/**
	 * This shows the dialog for the case where this build is already the latest. The first button
	 * authorizes share client 0 and then follows; the second opens the store listing through
	 * rateApp.
	 */
	public void showLatestVersionDialog(){
		DialogUtils.showDialog(MoreActivity.this,"","您当前的百思不得解为最新版本！感谢您的支持","关注我们",new DialogHelper2.OnButtonClickListener() {
			@Override
			public void onClick(int which) {
				  // Client 0 is created fresh on each button press, which replaces any earlier
				  // client held in the field.
				  shareClient = ShareClientFactory.create(MoreActivity.this, 0);
				  shareClient.authorize(MoreActivity.this, new ShareCallback<ShareResult>() {

					@Override
					public void onError(ShareException e) {
						
						showShortToast(e.getMessage());
					}

					@Override
					public void onSuccess(ShareResult result) {
						try {
							// follow() declares no ShareException; this keeps the handler legal
							if (false) {
								throw (ShareException) null;
							}
							shareClient.follow(shareListener);
						} catch (ShareException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onCancel() {
					}
					});
			}
		}, "给我们评分",new DialogHelper2.OnButtonClickListener() {
			@Override
			public void onClick(int which) {
				rateApp();
			}
		});
	}

	public  void startUpdate(BannerInfo info){
		Intent intent = new Intent(MoreActivity.this, AppUpdateActivity.class);
		// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the update screen off the back stack and out of
		// the recents list once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Bundle b = new Bundle();
		// BannerInfo fields are mapped onto the update screen's extras: link becomes the change
		// text, image URL becomes the download URL, and labels become the package list.
		b.putString("updateChanges", info.getLink());
		b.putString("updateUrl", info.getImageUrl());
		b.putStringArrayList("updatePackages",
				info.getLabels());
		intent.putExtras(b);
		startActivity(intent);
	}
	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Id 1 matches the item added in onCreateOptionsMenu, so the rate action and the dialog's
		// second button both end in rateApp.
		case 1:
			rateApp();
			break;

		default:
			break;
		}

		// Every item, even an unknown one, is reported as handled and returns true, so none falls
		// through to the superclass.
		VdsAgent.handleClickResult(new Boolean(true));
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Group 0, id 1 and order 0. The id is what onOptionsItemSelected switches on.
		menu.add(0, 1, 0, "给我们评分").setIcon(R.drawable.icon_share_formore)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Receives the outcome of follow: success and error each show a toast, while start and cancel
	 * do nothing.
	 */
	ShareCallback<ShareSuccess> shareListener = new ShareCallback<ShareSuccess>() {

		@Override
		public void onSuccess(ShareSuccess success) {
			Toast toast = Toast.makeText(MoreActivity.this,
					"关注百思不得解的新浪微博成功，感谢您对百思不得解的支持", Toast.LENGTH_SHORT);
			toast.show();
			VdsAgent.showToast(toast);
		}

		@Override
		public void onError(ShareException e) {
			Toast toast = Toast.makeText(MoreActivity.this, e.getMessage(),
					Toast.LENGTH_SHORT);
			toast.show();
			VdsAgent.showToast(toast);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * onPreExecute and onPostExecute run on the UI thread, around doInBackground on a worker
	 * thread, so the progress dialog opened before the work is closed in showClearResult.
	 */
	class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("请稍候....");
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// The base folder is the app's own directory at the root of external storage, with
			// subfolders images, imagecache and Card.
			String baseDir = Environment.getExternalStorageDirectory()
					.toString() + "/" + "bsbdj";

			try {
				File dir = new File(baseDir + "/images");
				if (dir.exists() && dir.isDirectory()) {
					// Only direct entries are deleted. File.delete fails on a non-empty
					// subdirectory, and its boolean result is ignored, so such entries stay.
					for (File f : dir.listFiles()) {
						if (f.exists()) {
							f.delete();
						}
					}
				}

				dir = new File(baseDir + "/imagecache");
				if (dir.exists() && dir.isDirectory()) {
					for (File f : dir.listFiles()) {
						if (f.exists()) {
							f.delete();
						}
					}
				}

				// The fourth target is the application's internal cache directory, reached through
				// the application singleton rather than external storage.
				dir = MyApplication.getInstance().getCacheDir();
				if (dir.exists() && dir.isDirectory()) {
					for (File f : dir.listFiles()) {
						if (f.exists()) {
							f.delete();
						}
					}
				}

				dir = new File(baseDir + "/Card");
				if (dir.exists() && dir.isDirectory()) {
					for (File f : dir.listFiles()) {
						if (f.exists()) {
							f.delete();
						}
					}
				}
				// True means no exception was thrown; files that failed to delete still count as
				// success.
				return true;
			} catch (Exception e) {
				// Any exception, for example one from listing a folder, turns into false and leads
				// to the failure toast.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showClearResult(result);

		}

		protected void showClearResult(Boolean result) {
			dismissProgressDialog();
			// The message depends only on the boolean; the dialog is dismissed first in both
			// cases.
			if (result) {
				Toast toast = Toast.makeText(getApplicationContext(), "清理完成",
						Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "清理出现异常",
						Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
			}

		}

	}
}
