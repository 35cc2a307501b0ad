package com.evlarix.bsbdj.sns;

import android.app.Activity;
import android.content.Intent;

import com.evlarix.bsbdj.sns.callback.ShareCallback;
import com.evlarix.bsbdj.sns.callback.ShareResult;
import com.evlarix.bsbdj.sns.callback.ShareSuccess;

/** A social network account of the user, authorized for the app. */
public interface ShareClient {

    boolean isAuthorized();

    String getAccessToken();

    String getUid();

    /** Asks the user to let the app use the account; the token is kept once given. */
    void authorize(Activity activity, ShareCallback<ShareResult> callback);

    /** Follows the app's own account with the authorized account. */
    void follow(ShareCallback<ShareSuccess> callback);

    /** Hands over the result of the network's authorization screen. */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
