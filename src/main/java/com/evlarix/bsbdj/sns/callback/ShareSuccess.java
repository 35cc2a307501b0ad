package com.evlarix.bsbdj.sns.callback;

/** A done action on the network (e.g. following the app's account), with the network's answer. */
public class ShareSuccess {

    private final String response;

    public ShareSuccess(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
