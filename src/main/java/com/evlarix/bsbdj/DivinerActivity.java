package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evlarix.bsbdj.calendar.LunarCalendar;

import java.util.Calendar;

/**
 * The eight characters (八字) of a solar birth date and hour, with their 纳音 and the missing
 * elements, opened from FateTestActivity.
 */
public class DivinerActivity extends BaseActivity {

    private TextView tvResult;
    private DatePicker datePicker;
    private NumberPicker hourPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("八字");
        setContentView(R.layout.fate_date_layout);
        tvResult = findViewById(R.id.tvResult);
        datePicker = findViewById(R.id.datePicker);
        hourPicker = findViewById(R.id.hourPicker);
        hourPicker.setVisibility(View.VISIBLE);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        Calendar now = Calendar.getInstance();
        hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> show());
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> show());
        show();
    }

    private void show() {
        int year = datePicker.getYear();
        if (!LunarCalendar.isSupported(year)) {
            tvResult.setText("");
            return;
        }
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        int hour = hourPicker.getValue();
        String bazi = TextUtils.join(" ", LunarCalendar.getBazi(year, month, day, hour));
        String nayin = TextUtils.join(" ", LunarCalendar.getNayin(year, month, day, hour));
        String wuxing = LunarCalendar.getWuxing(year, month, day, hour);
        tvResult.setText(bazi + "\n" + nayin + (wuxing.isEmpty() ? "" : "\n" + wuxing));
    }
}
