package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

public class SecurityAppDetector {

    /** The package names of the apps installed on the phone. */
    public static ArrayList<String> getInstalledPackageNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
