/*
 * Posts and cancels the app's system notifications for alarms, server actions, a birthday summary
 * and generic alerts. Most methods build an Intent for a service or activity, wrap it in a
 * PendingIntent, build the notification and call notify; every PendingIntent creation and every
 * notify call is bracketed by VdsAgent calls given the same arguments. Alarm and action
 * notifications use their key's hash as both request code and notification id, so posting the same
 * key again replaces the earlier one, while the birthday summary and the alert each reuse one
 * fixed id. On API 26 and above, showAlertNotification creates its channel through createChannel
 * and buildNotification creates its own.
 */
package com.evlarix.bsbdj.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.MainFrameActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.ActionMessage;
import com.evlarix.bsbdj.entity.Alarm;
import com.evlarix.bsbdj.service.InterlayerService;
import com.evlarix.bsbdj.service.WebActionService;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationHelper {
    static int typeZero = 0;
    static int typeOne = 1;
    static int typeTwo = 2;
    static int typeThree = 3;
    static int typeFour = 4;
    /**
     * Log tag for the error logs written here.
     */
    static String TAG = "NotificationHelper";

    /**
     * Exceptions thrown while building or posting are logged and swallowed, so the caller never
     * sees them.
     */
    public static void showInterlayerNotification(Alarm alarm, Context context){
        try{
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            SoundUtils.SoundSetting soundSetting = UserPrefs.getSoundSetting(context);

            Uri uri;
            String uriString = soundSetting.getRingtoneUri();
            // The user's ringtone URI is used only when it is non-empty and ringing, vibration or
            // a custom ringtone is enabled; otherwise RingtoneManager's default URI for type 2 is
            // used.
            if (!uriString.equals("") && (SoundUtils.isRingEnabled(soundSetting) || SoundUtils.isVibrateEnabled(soundSetting) || soundSetting.isCustomRingtone()))
                uri = Uri.parse(soundSetting.getRingtoneUri());
            else
                uri = RingtoneManager.getDefaultUri(2);
            Intent intent = new Intent();
            intent.setClass(context, InterlayerService.class);
            intent.putExtra("uri", alarm.getUri());
            intent.putExtra("data",alarm.getData());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Alarms with different key hashes get separate PendingIntents, while
            // FLAG_UPDATE_CURRENT refreshes the uri and data extras for a repeated key.
            int requestCode = alarm.getKey().hashCode();
            VdsAgent.onPendingIntentGetServiceBefore(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent contentIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            VdsAgent.onPendingIntentGetServiceAfter(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT, contentIntent);
            // Android reads this as wait 1 s, vibrate 1 s, repeated, giving four one-second
            // buzzes.
            long[] pattern = { 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L };
            Notification n = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle(alarm.getName())
                    .setContentText(alarm.getContent())
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .getNotification();
            if (alarm.hasVibrate())
                n.vibrate = pattern;
            // The two else branches pair with the nested ifs as indented: with sound on, a URI
            // without an authority or silent mode falls back to the default sound flag, otherwise
            // the chosen URI plays; with sound off, no sound is set.
            if (alarm.hasSound())
                if ((uri.getAuthority() == null) || (SoundUtils.isSilentMode(soundSetting)))
                    n.defaults = (n.defaults | Notification.DEFAULT_SOUND);
                else {
                    n.sound = uri;
                }
            else
                n.sound = null;
            int notificationId = alarm.getKey().hashCode();
            nm.notify(notificationId, n);
            VdsAgent.onNotify(nm, notificationId, n);
        }catch (Exception ex){
            Log.e(TAG, "showInterlayerNotification failed", ex);
        }
    }

    /**
     * A null message posts nothing. Tapping the notification starts WebActionService with the
     * message's event and url.
     */
    public static void showActionNotification(Context context, ActionMessage message) {
        if (message == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, WebActionService.class);
        intent.putExtra("event", message.getEvent());
        intent.putExtra("url", message.getUrl());
        int requestCode = message.getKey().hashCode();
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same key hash and creates a
        // new one, so an older notification's tap no longer works.
        VdsAgent.onPendingIntentGetServiceBefore(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent contentIntent = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT, contentIntent);

        Notification.Builder nb = AppUtils.buildNotification(context, "百思不得解提醒您", message.getContent(), true, contentIntent);
        nb.setSmallIcon(R.drawable.appicon);
        // Wait 1 s, vibrate 1 s, four times, as in showInterlayerNotification.
        nb.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
        nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        int notificationId = message.getKey().hashCode();
        Notification notification = nb.getNotification();
        nm.notify(notificationId, notification);
        VdsAgent.onNotify(nm, notificationId, notification);
    }

    /**
     * Keeps at most one ongoing notification for birthdays. It is cancelled when the alarm list is
     * null or empty, when the isClose preference is false, or when no enabled birth alarm remains;
     * otherwise it shows the first remaining alarm after sorting.
     */
    public static void showBirthdayNotifications(Context context, ArrayList<Alarm> alarms){
        boolean isClose = UserPrefs.isBirthdayNotifyEnabled(context);
        Log.e(TAG, "showLongNotification: "+isClose );
        if (alarms==null||alarms.size()==0||!isClose){
            Log.e(TAG, "showLongNotification: null");
            cancelLongNotification(context);
            return;
        }
        Log.e(TAG, "showLongNotification: size():"+alarms.size() );
        ArrayList<Alarm> data = new ArrayList<>();
        for (Alarm alarm:alarms){
            // Keeps only enabled alarms whose type is 'birth'; calling equals on the literal also
            // handles a null type.
            if("birth".equals(alarm.getType())&&alarm.isEnabled()){
                Log.e(TAG, "showLongNotification: --->"+alarm.getDescription());
                data.add(alarm);
            }
        }
        Log.e(TAG, "showLongNotification: data.size()"+data.size() );
        if(data.size()==0){
            Log.e(TAG, "showLongNotification: data is null dismiss");
            cancelLongNotification(context);
            return;
        }
        // Sorts by Alarm's natural order, so which alarm is shown depends on Alarm's compareTo.
        Collections.sort(data);
        Alarm first = data.get(0);
        // The fixed LONG_NOTIFICATION_ID makes each call replace the previous summary instead of
        // adding another.
        showOngoingNotification(context,first.getTitle(),first.getContent(),first.getUri(),LONG_NOTIFICATION_ID);
    }

    /**
     * Removes only the notification posted under LONG_NOTIFICATION_ID.
     */
    public static void cancelLongNotification(Context context){
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(LONG_NOTIFICATION_ID);
    }

    /**
     * The underscore is a digit separator, so the value is 10100001; show and cancel both read
     * this field.
     */
    static int LONG_NOTIFICATION_ID = 1010_0001;

    /**
     * id serves as both PendingIntent request code and notification id, so a repeat call with the
     * same id updates the uri extra and replaces the shown notification. Being ongoing, it is
     * removed by cancelling its id, as cancelLongNotification does.
     */
    public static void showOngoingNotification(Context context, String title, String content, String uri, int id){
        Log.e(TAG, "showLongNotification: " );
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, InterlayerService.class);
        intent.putExtra("uri", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VdsAgent.onPendingIntentGetServiceBefore(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        Notification n =  builder.getNotification();
        nm.notify(id, n);
        VdsAgent.onNotify(nm, id, n);
    }

    /**
     * Exceptions are logged and swallowed. When StringUtils.isUrl accepts uri, tapping opens it as
     * data after every 'birthdayplus' is replaced with 'interlocution'; otherwise it opens
     * MainFrameActivity with position 1.
     */
    public static void showAlertNotification(Context context,String title,String content,String uri){

        try{
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            SoundUtils.SoundSetting soundSetting = UserPrefs.getSoundSetting(context);
            Uri soundUri;
            String uriString = soundSetting.getRingtoneUri();
            if (!uriString.equals("") && (SoundUtils.isRingEnabled(soundSetting) || SoundUtils.isVibrateEnabled(soundSetting) || soundSetting.isCustomRingtone())) {
                soundUri = Uri.parse(soundSetting.getRingtoneUri());
            } else {
                soundUri = RingtoneManager.getDefaultUri(2);
            }
            Intent intent = new Intent();
            if(StringUtils.isUrl(uri)){
                uri = uri.replace("birthdayplus","interlocution");
                intent.setData(Uri.parse(uri));
            }else {
                intent.setClass(context, MainFrameActivity.class);
                intent.putExtra("position",1);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 is shared by all alerts, so whether two alerts share one
            // PendingIntent depends only on their intents' data and target class.
            VdsAgent.onPendingIntentGetActivityShortBefore(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            VdsAgent.onPendingIntentGetActivityShortAfter(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, contentIntent);
            long[] pattern = { 1000L, 1000L};
            // The channel must exist before posting on API 26 and above, because the builder below
            // names it by id.
            if(Build.VERSION.SDK_INT>=26){
                createChannel(context,nm);
            }
            Notification n1 = new NotificationCompat.Builder(context,"百思不得解")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .build();
            // Wait 1 s, then vibrate 1 s; set on the built notification, after build.
            n1.vibrate = pattern;
            // A fixed id, so each new alert replaces the previous one.
            nm.notify(23842634, n1);
            VdsAgent.onNotify(nm, 23842634, n1);
        }catch (Exception ex){
            Log.e("MyFirebase",ex.getMessage());
        }
    }

    /**
     * Registers a high-importance channel whose id and name are the app's channel string. A null
     * context falls back to the application context for the light colour. Callers must be on API
     * 26 or higher.
     */
    public static void createChannel(Context context, NotificationManager notificationManager) {
        NotificationChannel notificationChannel = new NotificationChannel("百思不得解", "百思不得解", NotificationManager.IMPORTANCE_HIGH);
        //开启呼吸灯
        notificationChannel.enableLights(true);
        //呼吸灯颜色
        notificationChannel.setLightColor(ContextCompat.getColor(context==null?MyApplication.getInstance().getApplicationContext():context, R.color.purple_dark));
        //是否显示角标
        notificationChannel.setShowBadge(true);
        //锁屏可见性
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        //绕过请勿打扰模式
        notificationChannel.setBypassDnd(true);
        //创建渠道
        notificationManager.createNotificationChannel(notificationChannel);

    }
    /**
     * Builds but does not post a low-priority, auto-cancelling notification that shows only
     * content text on the shared channel id; a null content becomes an empty string.
     */
    public static Notification buildNotification(Context context, String content){
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "百思不得解";
        String channelName = "百思不得解";
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context,channelId);

        // NotificationChannel is only created on API 26 or above.
        if(Build.VERSION.SDK_INT>=26){
            // Registers the channel with default settings, without the lights, badge and
            // do-not-disturb bypass that createChannel sets.
            NotificationChannel channel = new NotificationChannel(channelId,channelName,NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }

        if(content==null)content="";
        // The small icon depends on an AppUtils device check.
        int icon = AppUtils.isOppoOrVivoOldOs() ? R.drawable.appicon : R.drawable.notification_small;
        builder
                .setSmallIcon(icon).setContentText(content)
                .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MIN);

        return builder.build();
    }
}
