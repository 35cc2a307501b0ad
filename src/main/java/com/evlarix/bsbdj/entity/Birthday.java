package com.evlarix.bsbdj.entity;

import com.evlarix.bsbdj.api.ApiEntity;

import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.calendar.LunarDate;

import java.io.Serializable;

/**
 * A birthday or other yearly date. The date is solar or lunar (lunarFlag 1); a lunar month is
 * negative for a leap month. Year 0 means the year is not known (hidden), month or day 0 that
 * no date is set. time is the birth hour 0..23, -1 when not known.
 */
public class Birthday implements ApiEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;
    private int lunarFlag;
    private int time = -1;

    public Birthday() {
    }

    public Birthday(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Birthday(Birthday other) {
        copyDate(other);
    }

    /** Takes the date, calendar and hour of other; null clears them. */
    protected void copyDate(Birthday other) {
        if (other == this) {
            return;
        }
        if (other == null) {
            year = 0;
            month = 0;
            day = 0;
            lunarFlag = 0;
            time = -1;
            return;
        }
        year = other.year;
        month = other.month;
        day = other.day;
        lunarFlag = other.lunarFlag;
        time = other.time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /** 0 solar, 1 lunar. */
    public int getLunarFlag() {
        return lunarFlag;
    }

    public void setLunarFlag(int lunarFlag) {
        this.lunarFlag = lunarFlag;
    }

    /** Same as {@link #getLunarFlag()}. */
    public int getType() {
        return lunarFlag;
    }

    /** Same as {@link #getLunarFlag()}. */
    public int getCalendarType() {
        return lunarFlag;
    }

    public boolean isLunar() {
        return lunarFlag == 1;
    }

    public void setLunar(boolean lunar) {
        lunarFlag = lunar ? 1 : 0;
    }

    public void setLunar(int lunarFlag) {
        this.lunarFlag = lunarFlag;
    }

    public boolean isBirthdaySet() {
        return month != 0 && day > 0;
    }

    public boolean isYearHidden() {
        return year == 0;
    }

    /** The solar date of this birthday; null when no date is set or the year is hidden. */
    public SolarDate getDate() {
        if (!isBirthdaySet() || isYearHidden()) {
            return null;
        }
        return toSolar();
    }

    /**
     * This date as a solar date: the date itself when solar, converted when lunar. A hidden year
     * is kept as 0 for a solar date; a lunar date needs its year and gives null without it.
     */
    public SolarDate toSolar() {
        if (!isLunar()) {
            return new SolarDate(year, month, day);
        }
        return year == 0 ? null : new LunarDate(year, month, day).toSolar();
    }

    /** This date as a lunar date: the date itself when lunar, converted when solar. */
    public LunarDate toLunar() {
        if (isLunar()) {
            return new LunarDate(year, month, day);
        }
        return year == 0 ? null : new SolarDate(year, month, day).toLunar();
    }

    /**
     * One number for the date, equal for equal dates: (year * 100 + month) * 100 + day, negated
     * for a lunar date.
     */
    public int getDateValue() {
        int value = (year * 100 + month) * 100 + day;
        return isLunar() ? -value : value;
    }

    /**
     * The date as shown: "1990年3月8日" for a solar date, "农历1990年闰四月初八" for a lunar one;
     * without the year when it is hidden, "" when no date is set.
     */
    public String getBirthText() {
        if (!isBirthdaySet()) {
            return "";
        }
        String y = year > 0 ? year + "年" : "";
        if (isLunar()) {
            return "农历" + y + LunarCalendar.getMonthName(month) + LunarCalendar.getDayName(day);
        }
        return y + month + "月" + day + "日";
    }

    public String getBirthdayText() {
        return getBirthText();
    }
}
