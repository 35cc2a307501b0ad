package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.Calendar;

/**
 * Look-up of a solar date, opened from FateTestActivity: its lunar date, the 干支 year with its
 * animal, and the star sign.
 */
public class SeeZodiacActivity extends BaseActivity {

    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查询");
        setContentView(R.layout.fate_date_layout);
        tvResult = findViewById(R.id.tvResult);
        DatePicker datePicker = findViewById(R.id.datePicker);
        Calendar today = Calendar.getInstance();
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> show(year, month + 1, day));
        show(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }

    private void show(int year, int month, int day) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        if (lunar == null) {
            tvResult.setText("");
            return;
        }
        UserProfile person = new UserProfile();
        person.setYear(year);
        person.setMonth(month);
        person.setDay(day);
        tvResult.setText(LunarCalendar.getYearName(lunar[0]) + "年 " + LunarCalendar.getMonthName(lunar[1])
                + LunarCalendar.getDayName(lunar[2])
                + "\n属" + LunarCalendar.getAnimal(lunar[0]) + " · " + person.getAstroSign());
    }
}
