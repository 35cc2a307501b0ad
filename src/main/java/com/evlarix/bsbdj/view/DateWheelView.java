package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evlarix.bsbdj.calendar.LunarCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of the birthday picker: the years, the months or the days, in the solar or the lunar
 * calendar. Years run from {@link #FIRST_YEAR} to {@link LunarCalendar#MAX_YEAR} (index 0 is
 * FIRST_YEAR). Lunar months of a year include its leap month at its own place; getLunarMonth gives
 * a leap month as a negative number. Days are numbered from 1.
 */
public class DateWheelView extends WheelView {
	public static final int FIRST_YEAR = 1902;

	public DateWheelView(Context context) {
		super(context);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ---------------------------------------------------------------- years

	public int getCurrentYear() {
		return FIRST_YEAR + getCurrentItem();
	}

	public void setSolarYearWithDefault(int year) {
		List<String> years = new ArrayList<>();
		for (int y = FIRST_YEAR; y <= LunarCalendar.MAX_YEAR; y++) {
			years.add(y + "年");
		}
		setItems(years);
		setCurrentItem(clampYear(year) - FIRST_YEAR);
	}

	public void setLunarYearWithDefault(int year) {
		List<String> years = new ArrayList<>();
		for (int y = FIRST_YEAR; y <= LunarCalendar.MAX_YEAR; y++) {
			years.add(y + LunarCalendar.getYearName(y) + "年");
		}
		setItems(years);
		setCurrentItem(clampYear(year) - FIRST_YEAR);
	}

	private static int clampYear(int year) {
		return Math.max(FIRST_YEAR, Math.min(LunarCalendar.MAX_YEAR, year));
	}

	// ---------------------------------------------------------------- months

	/**
	 * The month at the wheel's place counted from 1 (for lunar months of a year: the place in that
	 * year, the leap month counted).
	 */
	public int getCurrentMonth() {
		return getCurrentItem() + 1;
	}

	/**
	 * The lunar month at the wheel's place in the given year, negative for its leap month.
	 */
	public int getLunarMonth(int year) {
		if (!LunarCalendar.isSupported(year)) {
			return getCurrentMonth();
		}
		int position = Math.min(getCurrentMonth(), LunarCalendar.getMonthCount(year));
		return LunarCalendar.getMonthAt(year, position);
	}

	public void setSolarMonthWithDefault(int month) {
		List<String> months = new ArrayList<>();
		for (int m = 1; m <= 12; m++) {
			months.add(m + "月");
		}
		setItems(months);
		setCurrentItem(Math.max(1, Math.min(12, month)) - 1);
	}

	/**
	 * The twelve lunar month names without a year (no leap month).
	 */
	public void setLunarMonthWithDefault(int month) {
		List<String> months = new ArrayList<>();
		for (int m = 1; m <= 12; m++) {
			months.add(LunarCalendar.getMonthName(m));
		}
		setItems(months);
		setCurrentItem(Math.max(1, Math.min(12, Math.abs(month))) - 1);
	}

	/**
	 * The lunar months of the year, with the given month (negative for the leap month) current; a
	 * leap month the year lacks falls back to its ordinary month.
	 */
	public void updateLunarMonths(int year, int month) {
		int count = LunarCalendar.getMonthCount(year);
		List<String> months = new ArrayList<>();
		for (int position = 1; position <= count; position++) {
			months.add(LunarCalendar.getMonthName(LunarCalendar.getMonthAt(year, position)));
		}
		setItems(months);
		int position = LunarCalendar.getMonthPosition(year, month);
		if (position == 0) {
			position = LunarCalendar.getMonthPosition(year, Math.abs(month));
		}
		setCurrentItem(Math.max(1, position) - 1);
	}

	// ---------------------------------------------------------------- days

	public int getCurrentDay() {
		return getCurrentItem() + 1;
	}

	public void updateSolarDays(int year, int month, int day) {
		showSolarDays(LunarCalendar.getDaysInMonth(year, month), day);
	}

	/**
	 * The most days the month can have in any year (29 for February).
	 */
	public void updateSolarDaysWithoutYear(int month, int day) {
		showSolarDays(LunarCalendar.getMaxDaysInMonth(month), day);
	}

	private void showSolarDays(int days, int day) {
		List<String> labels = new ArrayList<>();
		for (int d = 1; d <= days; d++) {
			labels.add(d + "日");
		}
		setItems(labels);
		setCurrentItem(Math.max(1, Math.min(days, day)) - 1);
	}

	/**
	 * The days of a lunar month (negative for the leap month) of the year.
	 */
	public void updateLunarDays(int year, int month, int day) {
		int days = LunarCalendar.getMonthDays(year, month);
		if (days <= 0) {
			days = LunarCalendar.getMonthDays(year, Math.abs(month));
		}
		showLunarDays(days > 0 ? days : 30, day);
	}

	/**
	 * Updates the days for another lunar month, keeping the day shown where the month has it.
	 */
	public void refreshLunarDays(int year, int month) {
		updateLunarDays(year, month, getCurrentDay());
	}

	/**
	 * All thirty lunar day names, used without a year.
	 */
	public void setLunarDayWithDefault(int day) {
		showLunarDays(30, day);
	}

	private void showLunarDays(int days, int day) {
		List<String> labels = new ArrayList<>();
		for (int d = 1; d <= days; d++) {
			labels.add(LunarCalendar.getDayName(d));
		}
		setItems(labels);
		setCurrentItem(Math.max(1, Math.min(days, day)) - 1);
	}
}
