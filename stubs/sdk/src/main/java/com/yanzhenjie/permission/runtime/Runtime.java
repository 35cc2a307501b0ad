// Stand-in for AndPermission (com.yanzhenjie.permission), a runtime-permission library that no
// registry serves. Written from the app's calls.
package com.yanzhenjie.permission.runtime;

import android.content.Context;

/** Runtime permissions of one context: a request, or the app's settings page. */
public class Runtime {

    private final Context context;

    public Runtime(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest permission(String[]... groups) {
        int size = 0;
        for (String[] group : groups) {
            size += group.length;
        }
        String[] all = new String[size];
        int i = 0;
        for (String[] group : groups) {
            for (String permission : group) {
                all[i++] = permission;
            }
        }
        return new PermissionRequest(context, all);
    }

    public SettingPage setting() {
        return new SettingPage(context);
    }
}
