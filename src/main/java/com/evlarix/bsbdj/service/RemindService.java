/*
 * Shows a once-a-day reminder notification at the time the user set. After creation, the
 * registered time and system broadcasts each run isRemindTime. That check returns true only when
 * reminders are on, none has been shown today, and the time is 0 to 30 minutes past the stored
 * reminder minute. The reminder opens MainActivity. onDestroy tries to start the service again
 * before unregistering the receiver.
 */
package com.evlarix.bsbdj.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.MainActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.settings.AppSettings;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.NotificationHelper;
import com.evlarix.bsbdj.utils.UserPrefs;

import java.util.Calendar;

/**
 * 每日提醒服务
 */
public class RemindService extends Service {

    /**
     * ACTION_TIME_TICK arrives every minute, so the check runs at least once a minute while the
     * receiver is registered. The other actions trigger extra checks.
     */
    BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (isRemindTime()) {
                showRemindNotification();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Foreground notification id 10.
            startForeground(10, NotificationHelper.buildNotification(this, "服务运行中"));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        // Registered in code because the system only delivers ACTION_TIME_TICK to receivers
        // registered at runtime.
        registerReceiver(timeTickReceiver, filter);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private boolean isRemindTime() {
        if (!UserPrefs.isRemindOn()) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        // Minutes since midnight, e.g. 21:05 gives 21*60+5 = 1265.
        int currMin = ca.get(Calendar.HOUR_OF_DAY) * 60 + ca.get(Calendar.MINUTE);

        if (UserPrefs.getLastRemindDay() == AppSettings.getInstance().getToday()) {
            return false;
        }

        // With a reminder minute of 1260 (21:00), the minutes 1260 to 1290 pass, while 1259 and
        // 1291 do not. Today is stored before returning true, so later ticks that day return
        // false.
        if (currMin >= UserPrefs.getRemindMinute() && currMin - UserPrefs.getRemindMinute() <= 30) {
            UserPrefs.setLastRemindDay(AppSettings.getInstance().getToday());
            return true;
        }

        return false;
    }

    private void showRemindNotification() {
        Notification.Builder mBuilder = null;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created on every reminder, which the platform allows for an existing
            // id.
            channelManager.createNotificationChannel(new NotificationChannel("remind", "每日提醒", NotificationManager.IMPORTANCE_DEFAULT));
            mBuilder = new Notification.Builder(this.getApplicationContext(), "remind");
        } else {
            mBuilder = new Notification.Builder(this.getApplicationContext());
        }

        mBuilder.setSmallIcon(R.drawable.appicon);
        mBuilder.setContentText("嘿,进来看看今天运气咋样吧");
        Intent intent = new Intent(this.getApplicationContext(),
                MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = this.getApplicationContext();
        VdsAgent.onPendingIntentGetActivityShortBefore(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 1 with FLAG_UPDATE_CURRENT, so every reminder reuses one PendingIntent and
        // updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetActivityShortAfter(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.getNotification();

        // 从系统服获得通知管理器
        NotificationManager mNotificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.getNotification();
        // 把Notification传递给NotificationManager
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 10086 makes a new reminder replace any earlier one still shown.
        mNotificationManager.notify(10086, notification);
        VdsAgent.onNotify(mNotificationManager, 10086, notification);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from the restart is ignored, so the receiver below is still unregistered.
        try {
            Intent intent = new Intent(getApplicationContext(), RemindService.class);
            AppUtils.startServiceCompat(intent);
        } catch (Exception e) {

        }
        unregisterReceiver(timeTickReceiver);
    }
}
