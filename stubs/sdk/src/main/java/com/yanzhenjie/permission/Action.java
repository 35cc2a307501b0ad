// Stand-in for AndPermission (com.yanzhenjie.permission), a runtime-permission library that no
// registry serves. Written from the app's calls.
package com.yanzhenjie.permission;

/** Receives the outcome of a permission request (the granted or the denied permissions). */
public interface Action<T> {
    void onAction(T data);
}
