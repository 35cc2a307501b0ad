// Stand-in for GrowingIO's VdsAgent: the hooks that instrumented code calls after the real call; they only record automatic events in GrowingIO's memory.
package com.growingio.android.sdk.autoburry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;

import java.util.Map;

public class VdsAgent {

    private static void track(String type, Object target) {
        if (target == null) {
            return;
        }
        String name = target.getClass().getName();
        if (target instanceof View && ((View) target).getId() != View.NO_ID) {
            name = name + "#" + ((View) target).getId();
        }
        GrowingIO.getInstance().autoTrack(type, name);
    }

    public static void onClick(Object listener, View view) { track("clck", view); }

    public static void lambdaOnClick(View view) { track("clck", view); }

    public static void handleClickResult(Boolean handled) { }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) { track("clck", view); }

    public static void lambdaOnItemClick(AdapterView<?> parent, View view, int position, long id) { track("clck", view); }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean checked) { track("chng", button); }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) { track("chng", group); }

    public static void lambdaOnCheckedChangeRadioGroup(RadioGroup group, int checkedId) { track("chng", group); }

    public static void onStopTrackingTouch(Object listener, SeekBar seekBar) { track("chng", seekBar); }

    public static void onOptionsItemSelected(Object activity, MenuItem item) { track("clck", item); }

    public static void onNewIntent(Object activity, Intent intent) { }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) { }

    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) { }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) { track("page", fragment); }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, Object result) { track("page", fragment); }

    public static void showDialog(Object dialog) { track("dlg", dialog); }

    public static void showDialogFragment(Object fragment, Object manager, String tag) { track("dlg", fragment); }

    public static void showToast(Toast toast) { track("tst", toast); }

    public static void showAsDropDown(PopupWindow popup, View anchor) { track("pop", popup); }

    public static void showAsDropDown(PopupWindow popup, View anchor, int x, int y) { track("pop", popup); }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) { track("pop", popup); }

    public static void loadUrl(View webView, String url) { }

    public static void loadUrl(View webView, String url, Map<String, String> headers) { }

    public static void loadData(View webView, String data, String mimeType, String encoding) { }

    public static void setWebChromeClient(View webView, Object client) { }

    public static void onProgressChangedStart(View webView, int progress) { }

    public static void onProgressChangedEnd(View webView, int progress) { }

    public static void onNotify(NotificationManager manager, int id, Notification notification) { }

    public static void onPendingIntentGetActivityShortBefore(Context context, int requestCode, Intent intent, int flags) { }

    public static void onPendingIntentGetActivityShortAfter(Context context, int requestCode, Intent intent, int flags, PendingIntent result) { }

    public static void onPendingIntentGetServiceBefore(Context context, int requestCode, Intent intent, int flags) { }

    public static void onPendingIntentGetServiceAfter(Context context, int requestCode, Intent intent, int flags, PendingIntent result) { }
}
