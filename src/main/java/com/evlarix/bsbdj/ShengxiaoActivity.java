package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evlarix.bsbdj.calendar.LunarCalendar;

import java.util.Calendar;

/** Zodiac animal of a solar birth date (by its lunar year), opened from FateTestActivity. */
public class ShengxiaoActivity extends BaseActivity {

    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("生肖");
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
        tvResult.setText(lunar == null ? "" : "属" + LunarCalendar.getAnimal(lunar[0]));
    }
}
