package com.evlarix.bsbdj;

/** Star sign of a solar birth date, opened from FateTestActivity. */
public class XingZuoActivity extends FateDateActivity {

    @Override
    protected String title() {
        return "星座";
    }

    @Override
    protected String describe(int year, int month, int day) {
        return bornOn(year, month, day).getAstroSign();
    }
}
