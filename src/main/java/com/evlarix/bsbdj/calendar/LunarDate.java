package com.evlarix.bsbdj.calendar;

import java.io.Serializable;

/**
 * A date of the Chinese lunar calendar. Month is 1..12, or -m for the leap month that follows
 * month m.
 */
public class LunarDate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month;
    private final int day;

    public LunarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The lunar date with the given month and day in year + yearOffset. A leap month the year
     * lacks becomes its ordinary month, and a day 30 in a 29 day month becomes day 29.
     */
    public static LunarDate of(int month, int day, int year, int yearOffset) {
        int y = year + yearOffset;
        int m = month;
        if (LunarCalendar.isSupported(y)) {
            if (LunarCalendar.getMonthDays(y, m) == 0) {
                m = Math.abs(m);
            }
            int days = LunarCalendar.getMonthDays(y, m);
            if (days > 0) {
                return new LunarDate(y, m, Math.max(1, Math.min(day, days)));
            }
        }
        return new LunarDate(y, m, day);
    }

    /** Today's lunar date, or null past the lunar table. */
    public static LunarDate today() {
        return SolarDate.today().toLunar();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeapMonth() {
        return month < 0;
    }

    public boolean isValid() {
        return LunarCalendar.isValidLunar(year, month, day);
    }

    /** The solar date of this day, or null when this lunar date does not exist. */
    public SolarDate toSolar() {
        int[] s = LunarCalendar.lunarToSolar(year, month, day);
        return s == null ? null : new SolarDate(s[0], s[1], s[2]);
    }

    /** "正月", or "闰四月" for a leap month. */
    public String getMonthName() {
        return LunarCalendar.getMonthName(month);
    }

    /** "初一" .. "三十". */
    public String getDayName() {
        return LunarCalendar.getDayName(day);
    }

    /** Month and day, e.g. "闰四月十五". */
    public String getLunarText() {
        return getMonthName() + getDayName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LunarDate)) {
            return false;
        }
        LunarDate other = (LunarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 31 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
