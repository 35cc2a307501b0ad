package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evlarix.bsbdj.entity.UserProfile;

import java.util.Calendar;

/** A fate tool screen that shows what a picked solar date gives (opened from FateTestActivity). */
public abstract class FateDateActivity extends BaseActivity {

    private TextView tvResult;

    /** The screen's title. */
    protected abstract String title();

    /** The result line for a solar date. */
    protected abstract String describe(int year, int month, int day);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title());
        setContentView(R.layout.fate_date_layout);
        tvResult = findViewById(R.id.tvResult);
        DatePicker datePicker = findViewById(R.id.datePicker);
        Calendar today = Calendar.getInstance();
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> tvResult.setText(describe(year, month + 1, day)));
        tvResult.setText(describe(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
    }

    /** A person born on the date, for the sign and profile rules. */
    protected static UserProfile bornOn(int year, int month, int day) {
        UserProfile person = new UserProfile();
        person.setYear(year);
        person.setMonth(month);
        person.setDay(day);
        return person;
    }
}
