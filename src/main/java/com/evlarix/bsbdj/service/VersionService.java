/*
 * Mirrors an update download's progress in a notification by polling the static
 * AppUpdateActivity.progress. onCreate calls handleMessage directly to start a loop. Each pass
 * re-posts the notification when progress has risen, then starts a thread that sleeps 500 ms and
 * sends the next message. The loop ends once progress passes 99 or the service is destroyed.
 * onStartCommand builds the notification and its RemoteViews. Because onCreate runs first, the
 * first pass finds no view yet and updates nothing; later passes do the updating.
 */
package com.evlarix.bsbdj.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.AppUpdateActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.network.BitmapUtils;
import com.evlarix.bsbdj.utils.NotificationHelper;
import com.evlarix.bsbdj.utils.StringUtils;

public class VersionService extends Service {
    /**
     * Built in showProgressNotification and posted again under id 0 by the handler.
     */
    Notification progressNotification;

    private NotificationManager notificationManager;
    /**
     * The notification is posted again only when progress increases, e.g. 40 after 40 is skipped,
     * while 41 is posted.
     */
    private int lastProgress = 0;
    private boolean downloading = false;
    /**
     * Set in onDestroy and checked at the top of each pass. A thread still sleeping when the
     * service is destroyed sends one last message, and this flag makes that pass return early.
     */
    private volatile boolean destroyed = false;
    RemoteViews notificationView = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("VersionService", "onCreate");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(11, NotificationHelper.buildNotification(this, "下载服务运行中"));
        }

        downloading = true;

        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        // The first pass runs at once on the calling thread, not through the message queue.
        progressHandler.handleMessage(new Message());
    }

    /**
     * A Handler built with no Looper argument uses the looper of the creating thread, so every
     * pass after the first runs on that thread.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            // Progress 100 cancels the progress notification (id 0) and drops the foreground one
            // (id 11). No new thread is started, so the loop stops.
            if (AppUpdateActivity.progress > 99) {
                notificationManager.cancel(0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(true);
                }

                return;
            }
            if (AppUpdateActivity.progress > lastProgress) {
                if (notificationView != null && progressNotification != null) {
                    int s = AppUpdateActivity.progress;
                    notificationView.setTextViewText(R.id.n_text, "当前进度：" + s + "% ");
                    notificationView.setProgressBar(R.id.n_progress, 100, s, false);
                    NotificationManager nm = notificationManager;
                    Notification n = progressNotification;
                    nm.notify(0, n);
                    VdsAgent.onNotify(nm, 0, n);
                }
            }
            // One thread per pass gives about two passes a second.
            new Thread() {
                public void run() {
                    SystemClock.sleep(500); // reads the download's progress twice a second
                    downloading = false;
                    Message msg = progressHandler.obtainMessage();
                    progressHandler.sendMessage(msg);
                }
            }.start();
            lastProgress = AppUpdateActivity.progress;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // Every start command rebuilds the notification at 0%.
        showProgressNotification(0);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showProgressNotification(int progress) {
        Intent intent = new Intent(this, AppUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE exists from M on; older releases use 0.
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

        VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, intent, piFlags);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, piFlags);
        VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, intent, piFlags, pendingIntent);
        progressNotification = new Notification(R.drawable.appicon, "下载提示",
                System.currentTimeMillis());
        // The ongoing flag keeps the progress notification from being swiped away.
        progressNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        String MANUFACTURER = Build.MANUFACTURER;
        // some vendors need their own notification layout
        if (StringUtils.isNotEmpty(MANUFACTURER)) {
            MANUFACTURER = MANUFACTURER.toLowerCase();
            if (MANUFACTURER.equals("xiaomi")) {
                notificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_version);
            } else if (MANUFACTURER.equals("meizu")) {
                notificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_version_meizu);
            } else if (MANUFACTURER.equals("samsung")) {
                notificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_version_samsung);
            } else if (MANUFACTURER.equals("huawei")) {
                notificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_version_huawei);
            } else {
                notificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_version);
            }
        } else {
            notificationView = new RemoteViews(getPackageName(),
                    R.layout.notification_version);
        }

        notificationView.setTextViewText(R.id.n_title, "升级提示");
        notificationView.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");
        notificationView.setProgressBar(R.id.n_progress, 100, progress, false);
        Bitmap bm = BitmapUtils.getBitmap(null, R.drawable.appicon);
        notificationView.setImageViewBitmap(R.id.icon, bm);
        // The handler edits this same RemoteViews object and posts it again, so each update shows
        // through contentView.
        progressNotification.contentView = notificationView;
        progressNotification.contentIntent = pendingIntent;
        NotificationManager nm = notificationManager;
        Notification n = progressNotification;
        nm.notify(0, n);
        VdsAgent.onNotify(nm, 0, n);
    }
}
