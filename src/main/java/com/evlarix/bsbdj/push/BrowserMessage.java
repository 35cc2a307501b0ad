/*
 * Handles a push action that opens a web address. It reports the notification to the analytics
 * agent and remembers the push id, then opens the url either in the app's WebBrowserActivity or in
 * whichever outside app handles it.
 */
package com.evlarix.bsbdj.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.WebBrowserActivity;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BrowserMessage extends ActionTask {

    private static final long serialVersionUID = -5282846605164854059L;

    public BrowserMessage(int type) {
        super(type);
    }

    @Override
    public void perform(Context mContext) {
        setContext(mContext);
        // The extra must be a UrlMessage, as PushMessageParser sets for type 2; any other extra
        // fails this cast.
        UrlMessage url = (UrlMessage) getExtra();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "url");
        MobclickAgent.onEvent(getContext(), "RemoteNotification", map);
        // An id of 0 means none was sent, so nothing is saved.
        if (getId() != 0) {
            UserPrefs.savePushId(MyApplication.getInstance().getApplicationContext(), getId());
        }
        Intent goIntent = null;
        // inter 1 opens the url inside the app with style 3. Every other value, including 0 for a
        // missing field, hands the url to the system.
        if (url.getInter() == 1) {
            goIntent = new Intent(mContext, WebBrowserActivity.class);
            goIntent.putExtra("extra", url.getUrl());
            goIntent.putExtra("style", 3);
        } else {
            goIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.getUrl()));
        }
        // NEW_TASK is needed because the context passed in may not be an Activity.
        goIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(goIntent);
        onFinished();
    }
}
