/*
 * Handles one web-triggered action per start command. An optional "event" extra, given as JSON
 * with "name", "category" and "params", is turned into an AnalyticsEvent carrying the current
 * session id and passed to EventTracker. The service then opens the "url" extra as a new-task
 * activity, or MainFrameActivity when no url is given. A JSON error skips only the tracking, and
 * navigation still happens.
 */
package com.evlarix.bsbdj.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.stat.EventTracker;
import com.evlarix.stat.model.AnalyticsEvent;
import com.evlarix.common.version.AnalyticsSession;
import com.evlarix.bsbdj.MainFrameActivity;
import com.evlarix.bsbdj.utils.NotificationHelper;
import com.evlarix.bsbdj.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActionService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Foreground notification id 12, removed at the end of each start command on N and
			// later.
			startForeground(12, NotificationHelper.buildNotification(this, "服务运行中"));
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		VdsAgent.onServiceStartCommand(this, intent, flags, startId);
		String event = intent.getStringExtra("event");
		if (StringUtils.isNotEmpty(event)) {
			try {
				JSONObject jsonObject = new JSONObject(event);
				AnalyticsEvent e = new AnalyticsEvent();
				// optString yields "" for a missing key, so name and category are never null.
				e.name = jsonObject.optString("name");
				e.category = jsonObject.optString("category");
				e.sessionId = AnalyticsSession.getSessionId();
				JSONObject paramsObject = jsonObject.optJSONObject("params");
				if (paramsObject != null) {
					HashMap<String, String> params = new HashMap<String, String>();
					for (Iterator iterator = paramsObject.keys(); iterator.hasNext();) {
						String key = (String) iterator.next();
						// getString turns non-string values into text, e.g. {"id":5} gives "5".
						params.put(key, paramsObject.getString(key));
					}
					e.params = params;
				}
				EventTracker.getInstance().onEvent(getApplicationContext(), e);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		String url = intent.getStringExtra("url");
		if (StringUtils.isNotEmpty(url)) {
			Intent intent2 = new Intent();
			// Only data is set, so the system picks the handler for this URI. If none exists, the
			// exception below is caught and a long toast is shown instead.
			intent2.setData(Uri.parse(url));

			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent2);

			} catch (Exception e) {
				e.printStackTrace();
				Toast mToast = Toast.makeText(getApplicationContext(), "此版本无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG);
				mToast.show();
				VdsAgent.showToast(mToast);
			}
		} else {
			Intent intent2 = new Intent();
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setClass(getApplicationContext(), MainFrameActivity.class);
			startActivity(intent2);
		}

		// All the work here is synchronous, so the foreground notification can be removed before
		// returning.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			stopForeground(true);
		}

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
