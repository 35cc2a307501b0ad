package com.evlarix.bsbdj.login;

import com.evlarix.bsbdj.api.DetailResult;

/** The end of a one-tap login; a screen overrides what it needs. */
public abstract class LoginCallback {

    /** The login ended without a logged-in user (refused, cancelled or failed). */
    public void onLoginFinished() {
    }

    /** The user is logged in with this result of the server. */
    public void onLoginFinished(DetailResult result) {
    }
}
