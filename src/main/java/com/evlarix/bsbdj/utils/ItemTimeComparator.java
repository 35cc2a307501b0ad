package com.evlarix.bsbdj.utils;

import com.evlarix.bsbdj.entity.UserProfile;

import java.util.Comparator;

/** People by their time bucket (UserProfile.getTimeIndex), the newest bucket first. */
public class ItemTimeComparator implements Comparator<UserProfile> {

    @Override
    public int compare(UserProfile a, UserProfile b) {
        return Integer.compare(a.getTimeIndex(), b.getTimeIndex());
    }
}
