// Stand-in for the NetEase NIM SDK: switches third-party push on and off.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    InvocationFuture<Void> enable(boolean enable);

    boolean isPushNoDisturbConfigExist();
}
