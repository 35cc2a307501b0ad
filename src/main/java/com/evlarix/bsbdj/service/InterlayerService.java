package com.evlarix.bsbdj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.evlarix.bsbdj.MainFrameActivity;
import com.evlarix.bsbdj.utils.AppUtils;

/**
 * Between a tapped reminder notification and its screen: the notification's "uri" is opened
 * (the main screen when it has none), with its "data" passed on; then the service stops.
 */
public class InterlayerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String uri = intent == null ? null : intent.getStringExtra("uri");
		if (!TextUtils.isEmpty(uri)) {
			AppUtils.openUrl(getApplicationContext(), uri);
		} else {
			Intent main = new Intent(getApplicationContext(), MainFrameActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (intent != null && intent.hasExtra("data")) {
				main.putExtra("data", intent.getStringExtra("data"));
			}
			startActivity(main);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
