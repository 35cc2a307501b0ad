package com.evlarix.bsbdj;

import com.evlarix.bsbdj.calendar.LunarCalendar;

/**
 * Look-up of a solar date, opened from FateTestActivity: its lunar date, the 干支 year with its
 * animal, and the star sign.
 */
public class SeeZodiacActivity extends FateDateActivity {

    @Override
    protected String title() {
        return "查询";
    }

    @Override
    protected String describe(int year, int month, int day) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        if (lunar == null) {
            return "";
        }
        return LunarCalendar.getYearName(lunar[0]) + "年 " + LunarCalendar.getMonthName(lunar[1])
                + LunarCalendar.getDayName(lunar[2])
                + "\n属" + LunarCalendar.getAnimal(lunar[0]) + " · " + bornOn(year, month, day).getAstroSign();
    }
}
