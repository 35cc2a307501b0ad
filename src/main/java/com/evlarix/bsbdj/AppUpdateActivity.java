/*
 * Shows what changed in a new app version and lets the user update now or later. Tapping upgrade
 * either hands off to an installed store app, or downloads the APK on a worker thread. That thread
 * reports progress, completion and failure to a main-thread Handler through sendMessage, and
 * completion launches the system installer. Tapping later posts a notification that reopens this
 * screen with the same extras, and onCreate removes that notification again. A second tap on the
 * upgrade button during a download starts VersionService and closes the screen.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.service.VersionService;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.PackageUtils;
import com.evlarix.stat.StatsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdateActivity extends Activity {

	private ProgressBar progressBar;
	/**
	 * Last progress percent shown on screen. It is static, so it outlives this activity instance;
	 * the local variable of the same name in downloadApk does not touch it.
	 */
	public static int progress;
    private String updateChanges;
    private String updateUrl;
    private ArrayList<String> updatePackages;
	private NotificationManager notificationManager;
	private TextView progressText;
	private String downloadDir;
	LinearLayout loadLayout;
	String pageName = "AppUpdateActivity";
    /**
     * False until the first upgrade tap. After that, the button's next tap hands off to
     * VersionService instead of starting a download.
     */
    boolean isUpgrading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The APK goes to the app's private folder (files-path of the file provider), where no other app can replace it
		downloadDir = getFilesDir() + "/";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The portrait lock below is skipped on API level 26 only.
		if (Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏

		}
		setContentView(R.layout.app_update_layout);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes an earlier reminder, which showUpdateNotification posts under the same id.
		// Opening this screen from the notification therefore clears it.
		notificationManager.cancel(R.drawable.appicon);
		progressBar = (ProgressBar) AppUpdateActivity.this
				.findViewById(R.id.down_pb);
		this.progressText = (TextView) findViewById(R.id.tv);
		loadLayout = (LinearLayout) findViewById(R.id.loadLayout);
		Bundle bundle = getIntent().getExtras();
		// Without extras, all three values stay null: the content view shows nothing and
		// startUpgrade gets null arguments.
		if (bundle != null) {
			updateChanges = bundle.getString("updateChanges");
			updateUrl = bundle.getString("updateUrl");
			updatePackages = bundle.getStringArrayList("updatePackages");
		}
		final TextView titleView = findViewById(R.id.title);
		titleView.setText("新版本更新内容");
		final TextView contentView = findViewById(R.id.content);
		final Button upgradeButton = findViewById(R.id.upgrade);
		final Button laterButton = findViewById(R.id.later);
		contentView.setText(updateChanges);
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Instrumented
            @Override
			public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The first tap turns the dialog into a progress view and starts the upgrade. The
                // button, now labelled for background download, takes the other branch on its next
                // tap.
                if(isUpgrading) {
                    Intent startIntent = new Intent(AppUpdateActivity.this, VersionService.class);
                    AppUtils.startServiceCompat( startIntent);
                    AppUpdateActivity.this.finish();
                }else {
                    titleView.setText("版本更新进度提示");
                    laterButton.setVisibility(View.GONE);
                    upgradeButton.setText("后台下载");
                    upgradeButton.setBackgroundResource(R.drawable.dialog_red_full_selector);
                    loadLayout.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    // The flag is set only after startUpgrade returns, and that call may already
                    // have finished the activity if a store app was found.
                    startUpgrade(updatePackages, updateUrl);
                    isUpgrading = true;
                }
			}
		});
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Instrumented
            @Override
			public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showUpdateNotification();
                AppUpdateActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showUpdateNotification() {
        Intent notificationIntent = new Intent(AppUpdateActivity.this,
                AppUpdateActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Bundle bundle = new Bundle();
        bundle.putString("updateChanges", updateChanges);
        bundle.putString("updateUrl", updateUrl);
        bundle.putStringArrayList("updatePackages", updatePackages);
        notificationIntent.putExtras(bundle);
        VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated reminder reuses the same
        // PendingIntent and replaces its extras with the latest ones.
        PendingIntent contentIntent2 = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT, contentIntent2);
        Notification.Builder builder = AppUtils.buildNotification(this, "百思不得解升级提醒", "百思不得解有新版本，点击查看详情", false, contentIntent2);
        Notification notification = builder.getNotification();
        // The notification id is the icon resource id, which the cancel call in onCreate matches.
        notificationManager.notify(R.drawable.appicon, notification);
        VdsAgent.onNotify(notificationManager, R.drawable.appicon, notification);
    }

	public void startUpgrade(ArrayList<String> packages, String url) {
		String packageName = PackageUtils.findInstalledPackage(this,
				packages);
		// A non-null name means an installed package was found among updatePackages. This app's
		// store details page then opens inside that package and the screen closes without
		// downloading.
		if (packageName != null) {
			Uri uri = Uri.parse("market://details?id="
					+ "com.evlarix.bsbdj");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.setPackage(packageName);
			startActivity(intent);
			AppUpdateActivity.this.finish();
		} else {
			downloadInBackground(url);
		}
	}

	private void downloadInBackground(final String url) {
		// The HTTP download blocks, so it runs off the main thread. Its results come back only
		// through handler messages.
		Thread downloadThread = new Thread() {
			@Override
			public void run() {
				downloadApk(url);
			}
		};
		downloadThread.start();
	}

	/**
	 * Created on the main thread when the activity is constructed, so it runs on the main looper
	 * and may update views. Message 1 carries a percent in arg1, 2 means the APK was fetched, and
	 * -1 means failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					// Progress below 3 is shown as 3, so the bar never looks empty once bytes
					// arrive; for example, arg1 0 becomes 3.
					if (msg.arg1 < 3) {
						msg.arg1 = 3;
					}
					progressBar.setProgress(msg.arg1);
					progress = msg.arg1;
					progressText.setText(progress + "%");
					break;
				case 2:
					Uri uri;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// From N on, the installer gets a content URI from the FileProvider with a
					// read/write grant, because file: URIs can't be passed to other apps there.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(AppUpdateActivity.this, "com.evlarix.bsbdj.fileprovider", new File(downloadDir, "topappBsbdj.apk"));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						File apk = new File(downloadDir, "topappBsbdj.apk");
						apk.setReadable(true, false); // before N the installer opens the file: link itself; others may read it, not write it
						uri = Uri.fromFile(apk);
					}
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					AppUpdateActivity.this.finish();
					break;
				case -1:
                    // sendMessage attaches no data bundle, so this key is empty for messages from
                    // this class and the default network message is shown.
                    String text = msg.getData().getString("error");
                    if (text == null || text.length() == 0) {
                        text = "下载失败，请检查网络后重试";
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the worker thread. It fetches path with a GET, streams the body into topappBsbdj.apk
	 * in downloadDir 1 KB at a time, and posts a percent after each chunk.
	 */
	public void downloadApk(String path) {
		float temp = 0;
		int progress = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(path);
		HttpEntity httpEntity;
		FileOutputStream fos = null;
		InputStream in = null;
		try {
			HttpResponse response = httpClient.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 becomes an exception, so it reaches the failure message in
			// the catch block.
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException("HTTP status " + statusCode);
			}
			httpEntity = response.getEntity();
			// getContentLength returns -1 when the length is unknown. Progress then comes out
			// negative, and the handler shows it as 3.
			float length = (float) httpEntity.getContentLength();
			in = httpEntity.getContent();
			if (in != null) {
				File file = new File(downloadDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(downloadDir, "topappBsbdj.apk");
				fos = new FileOutputStream(file);

				byte[] buf = new byte[1024];
				int len = -1;
				while ((len = in.read(buf)) != -1) {
					fos.write(buf, 0, len);
					temp += len;
					// For example, 512000 of 1024000 bytes read gives (int)(100 * 0.5) = 50.
					progress = (int) (100.0F * temp / length);
					sendMessage(1, progress);
				}
			}
			sendMessage(2, 0);
			if (fos != null) {
				fos.flush();
			}
			if (fos != null) {
				fos.close();
			}
		} catch (Exception e) {
			Log.e("appupdate", "failed loadFile: " + e.getMessage());
			sendMessage(-1, 0);
		} finally {
			// Closes both streams on every path, including after an exception; errors while
			// closing are ignored.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fills only what and arg1; no data bundle is attached.
	 */
	private void sendMessage(int msgWhat, int arg) {
		Message msg = new Message();
		msg.what = msgWhat;
		msg.arg1 = arg;
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts page-time tracking in both statistics SDKs. onPause ends it with the same
		// pageName, so the two methods must stay paired.
		StatsAgent.onResume(getApplicationContext());
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(pageName);


	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.onPause(getApplicationContext());
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(pageName);

	}

}
