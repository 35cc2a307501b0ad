// Stand-in for the NetEase NIM SDK: a call whose result is known at once (code 200 = success).
package com.netease.nimlib.sdk;

public class DoneFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;

    public DoneFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) return;
        if (code == 200) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        return false;
    }
}
