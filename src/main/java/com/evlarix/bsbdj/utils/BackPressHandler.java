package com.evlarix.bsbdj.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class BackPressHandler {

    /**
     * Offers the back key to the visible BackHandledFragments of the activity, the child
     * fragments first; true when one of them used it.
     */
    public static boolean handle(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        return handle(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
    }

    private static boolean handle(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            if (handle(fragment.getChildFragmentManager().getFragments())) {
                return true;
            }
            if (fragment instanceof BackHandledFragment && ((BackHandledFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
