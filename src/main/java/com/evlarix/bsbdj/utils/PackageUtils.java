/*
 * Queries the package manager to read an app's version code or to find which of several candidate
 * packages is installed.
 */
package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

public class PackageUtils {
    /**
     * Returns -1 when the package is not installed or the lookup throws.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Returns the first name, in list order, whose lookup succeeds; failing lookups are skipped,
     * and null means none was found or the list was empty.
     */
    public static String findInstalledPackage(Context context,
                                              ArrayList<String> packageNames) {
        PackageInfo info;
        for (String packageName : packageNames) {
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
                if (info != null)
                    return packageName;
            } catch (Exception ex) {
            }
        }
        return null;
    }
}
