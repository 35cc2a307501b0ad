package com.evlarix.bsbdj;

import com.evlarix.bsbdj.calendar.LunarCalendar;

/** Zodiac animal of a solar birth date (by its lunar year), opened from FateTestActivity. */
public class ShengxiaoActivity extends FateDateActivity {

    @Override
    protected String title() {
        return "生肖";
    }

    @Override
    protected String describe(int year, int month, int day) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        return lunar == null ? "" : "属" + LunarCalendar.getAnimal(lunar[0]);
    }
}
