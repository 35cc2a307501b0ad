package com.evlarix.bsbdj.sns.callback;

/** An authorization: the user's id on the network and the access token. */
public class ShareResult {

    private final String uid;
    private final String accessToken;

    public ShareResult(String uid, String accessToken) {
        this.uid = uid;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
