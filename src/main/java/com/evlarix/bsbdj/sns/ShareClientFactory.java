package com.evlarix.bsbdj.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evlarix.bsbdj.sns.callback.ShareCallback;
import com.evlarix.bsbdj.sns.callback.ShareResult;
import com.evlarix.bsbdj.sns.callback.ShareSuccess;

/**
 * Makes the client of a network: 0 is Sina Weibo. Its authorization is done by the Weibo app
 * (com.sina.weibo), which answers through handleActivityResult with "uid" and "access_token";
 * the token is kept in the prefs. Without the Weibo app, authorize answers with an error.
 */
public class ShareClientFactory {

    public static final int TYPE_WEIBO = 0;

    public static ShareClient create(Context context, int type) {
        return new WeiboClient(context.getApplicationContext());
    }

    private static class WeiboClient implements ShareClient {

        private static final String PACKAGE = "com.sina.weibo";
        private static final int REQUEST_AUTH = 32973;

        private final Context context;
        private ShareCallback<ShareResult> pending;

        WeiboClient(Context context) {
            this.context = context;
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences("sns_weibo", Context.MODE_PRIVATE);
        }

        @Override
        public boolean isAuthorized() {
            return !TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(getUid());
        }

        @Override
        public String getAccessToken() {
            return prefs().getString("access_token", "");
        }

        @Override
        public String getUid() {
            return prefs().getString("uid", "");
        }

        @Override
        public void authorize(Activity activity, ShareCallback<ShareResult> callback) {
            callback.onStart();
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE);
            if (intent == null) {
                callback.onError(new ShareException("Weibo is not installed"));
                return;
            }
            pending = callback;
            activity.startActivityForResult(intent, REQUEST_AUTH);
        }

        @Override
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_AUTH || pending == null) {
                return;
            }
            ShareCallback<ShareResult> callback = pending;
            pending = null;
            String uid = data == null ? null : data.getStringExtra("uid");
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                callback.onError(new ShareException("authorization refused"));
            } else {
                prefs().edit().putString("uid", uid).putString("access_token", token).apply();
                callback.onSuccess(new ShareResult(uid, token));
            }
        }

        @Override
        public void follow(ShareCallback<ShareSuccess> callback) {
            callback.onStart();
            if (!isAuthorized()) {
                callback.onError(new ShareException("not authorized"));
                return;
            }
            callback.onError(new ShareException("following needs the Weibo service"));
        }
    }
}
