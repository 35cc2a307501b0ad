// Stand-in for the NetEase NIM SDK: a service call result that may be aborted.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
