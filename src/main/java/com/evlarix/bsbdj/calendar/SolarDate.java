package com.evlarix.bsbdj.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A solar (Gregorian) date. Month is 1..12. Dates are values: the methods never change this
 * object.
 */
public class SolarDate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month;
    private final int day;

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The date with the given month and day in year + yearOffset. A day the month lacks in that
     * year (for example February 29) becomes the month's last day.
     */
    public static SolarDate of(int month, int day, int year, int yearOffset) {
        int y = year + yearOffset;
        int m = Math.max(1, Math.min(12, month));
        int d = Math.max(1, Math.min(day, SolarDates.daysInMonth(y, m)));
        return new SolarDate(y, m, d);
    }

    /** Today's date on this device's clock and time zone. */
    public static SolarDate today() {
        Calendar c = Calendar.getInstance();
        return new SolarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /** Same as {@link #today()}. */
    public static SolarDate getToday() {
        return today();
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

    public boolean isValid() {
        return SolarDates.isValid(year, month, day);
    }

    int toDayNumber() {
        return SolarDates.toDayNumber(year, month, day);
    }

    public boolean isAfter(SolarDate other) {
        return toDayNumber() > other.toDayNumber();
    }

    public boolean isBefore(SolarDate other) {
        return toDayNumber() < other.toDayNumber();
    }

    /** Days from other to this date: positive when this date is later. */
    public int daysFrom(SolarDate other) {
        return toDayNumber() - other.toDayNumber();
    }

    public SolarDate plusDays(int days) {
        int[] d = SolarDates.fromDayNumber(toDayNumber() + days);
        return new SolarDate(d[0], d[1], d[2]);
    }

    /** The lunar date of this day, or null outside the lunar table (1900-01-31 to 2101). */
    public LunarDate toLunar() {
        int[] l = LunarCalendar.solarToLunar(year, month, day);
        return l == null ? null : new LunarDate(l[0], l[1], l[2]);
    }

    public LunarDate getLunarDate() {
        return toLunar();
    }

    /** Lunar year this day falls in; the solar year outside the lunar table. */
    public int getLunarYear() {
        LunarDate lunar = toLunar();
        return lunar == null ? year : lunar.getYear();
    }

    /** 0 for Sunday .. 6 for Saturday. */
    public int getDayOfWeek() {
        return SolarDates.dayOfWeek(year, month, day);
    }

    /** "2024年2月10日", or "2月10日" when the year is unknown (0). */
    public String getDateText() {
        return (year > 0 ? year + "年" : "") + month + "月" + day + "日";
    }

    public String getSolarText() {
        return getDateText();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SolarDate)) {
            return false;
        }
        SolarDate other = (SolarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
