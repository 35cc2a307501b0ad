// Stand-in for AndPermission (com.yanzhenjie.permission), a runtime-permission library that no
// registry serves. Written from the app's calls.
package com.yanzhenjie.permission.runtime;

/** Android runtime permission names, and the groups requested together. */
public final class Permission {

    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";

    private Permission() {
    }

    public static final class Group {
        public static final String[] CALENDAR = new String[]{READ_CALENDAR, WRITE_CALENDAR};

        private Group() {
        }
    }
}
