package com.evlarix.bsbdj.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evlarix.bsbdj.push.ActionTask;
import com.evlarix.bsbdj.utils.NotificationHelper;

/** Runs the ActionTask of a tapped push message (intent extra "action"), then stops. */
public class ActionService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(13, NotificationHelper.buildNotification(this, "服务运行中"));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Object action = intent == null ? null : intent.getSerializableExtra("action");
		if (action instanceof ActionTask) {
			try {
				((ActionTask) action).perform(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			stopForeground(true);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
