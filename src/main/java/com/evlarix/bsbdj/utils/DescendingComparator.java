/*
 * Sorts birthday entries by sort order from highest to lowest; anything other than a BirthdayEntry
 * fails the cast with ClassCastException.
 */
package com.evlarix.bsbdj.utils;

import com.evlarix.bsbdj.entity.BirthdayEntry;

import java.util.Comparator;

public class DescendingComparator implements Comparator {

    @Override
    public int compare(Object objectL, Object objectR) {
        BirthdayEntry t1 = (BirthdayEntry) objectL;
        BirthdayEntry t2 = (BirthdayEntry) objectR;
        return compareDescending(t1,t2);
    }

    public int compareDescending(BirthdayEntry o1, BirthdayEntry o2) {

        // Sort orders 5 and 2 give 2 - 5 = -3, so the entry with 5 sorts first.
        return (o2.getSortOrder() - o1.getSortOrder());
    }
}
