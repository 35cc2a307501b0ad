package com.evlarix.bsbdj.utils;

import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.Calendar;
import java.util.Comparator;

/** People by the days until their next birthday (by month and day); those without one last. */
public class BirthComparator implements Comparator<UserProfile> {

    private final int todayKey;

    public BirthComparator() {
        Calendar c = Calendar.getInstance();
        todayKey = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private int key(UserProfile p) {
        Birthday b = p.getBirthday();
        if (b == null || b.getMonth() <= 0) {
            return Integer.MAX_VALUE;
        }
        int k = b.getMonth() * 100 + b.getDay();
        return k >= todayKey ? k - todayKey : k - todayKey + 1300;
    }

    @Override
    public int compare(UserProfile a, UserProfile b) {
        return Integer.compare(key(a), key(b));
    }
}
