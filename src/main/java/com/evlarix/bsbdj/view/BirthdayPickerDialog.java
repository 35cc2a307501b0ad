/*
 * Builds and shows a bottom-anchored dialog with year, month and day wheels for choosing a
 * birthday in the solar or lunar calendar, optionally without a year. showOptions sizes the
 * window, inflates the layout and finds the views, then initDialog wires the listeners and loads
 * the wheels from the held Birthday. Listeners keep the wheels consistent: year and month changes
 * rebuild the day range, and the lunar/solar toggle converts the shown date between calendars. The
 * isSolar and yearHidden fields are read by every listener, so initDialog sets them from the
 * Birthday before loading the wheels. Save copies the wheel values into that Birthday and passes
 * it to the listener.
 */
package com.evlarix.bsbdj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.calendar.LunarDate;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DateFormatUtils;

public class BirthdayPickerDialog {
	private Dialog dialog;
	private Context context;
	private DateWheelView yearWheel;
	private DateWheelView monthWheel;
	private DateWheelView dayWheel;
	private TextView saveButton, cancelButton;
	private Birthday birthday;
	private CheckBox customToggle, lunarSolarToggle;
	private LinearLayout ignoreAgeLayout, lunarSolarLayout;
	// 是否为公历
	boolean isSolar = true;
	/**
	 * True while customToggle is checked; the year wheel is then gone and save stores year 0.
	 */
	boolean yearHidden = false;

	private OnBirthdaySelectedListener listener = null;

	public interface OnBirthdaySelectedListener {
		public void onClick(Birthday birthday);
	}

	/**
	 * When true the window is not dimmed, a touch outside cancels, and each wheel shows four rows
	 * instead of five.
	 */
	private boolean compact = false;

	/**
	 * A null birthday becomes 1990-01-01, so showOptions and initDialog can read it without null
	 * checks.
	 */
	public BirthdayPickerDialog(Context context, Birthday birthday) {
		this.context = context;
		this.birthday = birthday;
		if (this.birthday == null) {
			this.birthday = new Birthday(1990, 1, 1);
		}
	}

	public BirthdayPickerDialog(Context context) {
		this(context, new Birthday(1990, 1, 1));
	}

	/**
	 * The month is read through getLunarMonth(year) because the lunar month list depends on the
	 * year.
	 */
	private LunarDate getLunarDate() {
		int year = yearWheel.getCurrentYear();
		int month = monthWheel.getLunarMonth(year);
		int day = dayWheel.getCurrentDay();
		return new LunarDate(year, month, day);
	}

	private SolarDate getSolarDate() {
		int year = yearWheel.getCurrentYear();
		int month = monthWheel.getCurrentMonth();
		int day = dayWheel.getCurrentDay();
		return new SolarDate(year, month, day);
	}
	
	/**
	 * Year, then month, then day, because the day range depends on both year and month.
	 */
	private void setSolarDate(SolarDate date) {
		if (date == null)
			return;
		yearWheel.setSolarYearWithDefault(date.getYear());
		monthWheel.setSolarMonthWithDefault(date.getMonth());
		dayWheel.updateSolarDays(date.getYear(), date.getMonth(), date.getDay());
	}

	/**
	 * The date must not be null; unlike setSolarDate there is no null check.
	 */
	public void setLunarDate(LunarDate date) {
		yearWheel.setLunarYearWithDefault(date.getYear());
		monthWheel.updateLunarMonths(date.getYear(), date.getMonth());
		dayWheel.updateLunarDays(date.getYear(), date.getMonth(), date.getDay());
	}

	/**
	 * Takes effect at the next showOptions call, since the wheels are loaded from the birthday
	 * only in initDialog.
	 */
	public void setBirthday(Birthday birthday) {
		this.birthday = birthday;
	}

	public void show(OnBirthdaySelectedListener listener) {
		showIgnoreAgeOption(true, listener);
	}

	public void showIgnoreAgeOption(boolean showIgnoreAge,
			OnBirthdaySelectedListener listener) {
		showOptions(showIgnoreAge, true, listener);
	}

	/**
	 * Each call builds a new Dialog and view; it is shown only if the context is an Activity that
	 * is not finishing, otherwise it is built but never shown.
	 */
	public void showOptions(boolean showIgnoreAge, boolean showLunarSolar,
			OnBirthdaySelectedListener listener) {
		this.listener = listener;
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();

		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;

		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.BOTTOM;
		lp.dimAmount = compact ? 0 : 0.5f;
		dialog.getWindow().setAttributes(lp);
		View v = LayoutInflater.from(context).inflate(R.layout.selectbirthday,
				null);
		yearWheel = (DateWheelView) v.findViewById(R.id.year);
		monthWheel = (DateWheelView) v.findViewById(R.id.month);
		dayWheel = (DateWheelView) v.findViewById(R.id.day);
		yearWheel.setItemTextSize(AppUtils.dipToPx(context, 18.0f));
		monthWheel.setItemTextSize(AppUtils.dipToPx(context, 18.0f));
		dayWheel.setItemTextSize(AppUtils.dipToPx(context, 18.0f));
		customToggle = (CheckBox) v.findViewById(R.id.customToggle);
		lunarSolarToggle = (CheckBox) v.findViewById(R.id.lunarSolarToggle);
		ignoreAgeLayout = (LinearLayout) v.findViewById(R.id.ignoreAgeLayout);
		lunarSolarLayout = (LinearLayout) v.findViewById(R.id.lunarSolarLayout);
		// Set before initDialog attaches the toggle listener, so this does not trigger a calendar
		// conversion.
		lunarSolarToggle.setChecked(birthday.isLunar());
		saveButton = (TextView) v.findViewById(R.id.save);
		cancelButton = (TextView) v.findViewById(R.id.cancel);

		if (!showIgnoreAge) {
			ignoreAgeLayout.setVisibility(View.GONE);
		} else {
			ignoreAgeLayout.setVisibility(View.VISIBLE);
		}
		if (!showLunarSolar) {
			lunarSolarLayout.setVisibility(View.GONE);
		} else {
			lunarSolarLayout.setVisibility(View.VISIBLE);
		}

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(compact);

		dialog.setContentView(v);
		dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		// Must run after the views are found above, since it reads and fills every wheel.
		initDialog();

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
				VdsAgent.showDialog(dialog);
			}
		}
	}

	private void initDialog() {
		if (compact) {
			yearWheel.setVisibleItems(4);
			monthWheel.setVisibleItems(4);
			dayWheel.setVisibleItems(4);
		} else {
			yearWheel.setVisibleItems(5);
			monthWheel.setVisibleItems(5);
			dayWheel.setVisibleItems(5);
		}
		yearWheel.setCyclic(true);
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		yearWheel.addChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int currentYear = yearWheel.getCurrentYear();
				int currentDay = dayWheel.getCurrentDay();
				// In lunar mode the month is read against the old year, position oldValue as year
				// oldValue + 1902 (position 88 is 1990), because the month wheel still holds that
				// year's list; the abs drops the leap sign before months and days are rebuilt for
				// the new year.
				if (isSolar) {
					int month = monthWheel.getCurrentMonth();
					dayWheel.updateSolarDays(currentYear, month, currentDay);
				} else {
					// leap lunar months come back negative
					int lunarMonth = Math.abs(monthWheel.getLunarMonth((oldValue + 1902)));

					monthWheel.updateLunarMonths(currentYear, lunarMonth);

					dayWheel.updateLunarDays(currentYear, lunarMonth,
							currentDay);
				}

			}
		});
		monthWheel.addChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isSolar) {
					// The wheel position is 0-based and the month 1-based: position 0 is January.
					newValue = newValue + 1;
					if (yearHidden) {
						dayWheel.updateSolarDaysWithoutYear(newValue, dayWheel.getCurrentDay());
					} else {
						dayWheel.updateSolarDays(yearWheel.getCurrentYear(), newValue,
								dayWheel.getCurrentDay());
					}

				} else {
					// With the year hidden in lunar mode the day list is left as it is, since no
					// year is available to size it.
					if (!yearHidden) {
						int currentYear = yearWheel.getCurrentYear();
						dayWheel.refreshLunarDays(currentYear,
								monthWheel.getLunarMonth(currentYear));
					}
				}
			}
		});

		lunarSolarToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						VdsAgent.onCheckedChanged(this, buttonView, isChecked);
						// Checked means lunar.
						isSolar = !isChecked;
						if (isChecked) {
							lunarSolarToggle.setSelected(true);
							// Without a year no conversion is possible, so the month and day
							// numbers are kept and reloaded under the other calendar.
							if (yearHidden) {
								monthWheel.setLunarMonthWithDefault(
										monthWheel.getCurrentMonth());
								dayWheel.setLunarDayWithDefault(
										dayWheel.getCurrentDay());
							} else {
								// Reads the wheels as solar before setLunarDate reloads them, so
								// the same day is shown in lunar form.
								LunarDate date = getSolarDate().toLunar();
								setLunarDate(date);
							}

						} else {
							lunarSolarToggle.setSelected(false);
							if (yearHidden) {
								monthWheel.setSolarMonthWithDefault(
										monthWheel.getCurrentMonth());
								dayWheel.updateSolarDaysWithoutYear(
										monthWheel.getCurrentMonth(),
										dayWheel.getCurrentDay());
							} else {
								SolarDate date = getLunarDate().toSolar();
								setSolarDate(date);
							}
						}
					}
				});
		customToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);

				yearHidden = isChecked;
				if (yearHidden) {
					yearWheel.setClickable(false);
					yearWheel.setVisibility(View.GONE);
					if (isSolar) {
						monthWheel.setSolarMonthWithDefault(
								monthWheel.getCurrentMonth());
						dayWheel.updateSolarDaysWithoutYear(
								monthWheel.getCurrentMonth(),
								dayWheel.getCurrentDay());
					} else {
						monthWheel.setLunarMonthWithDefault(
								monthWheel.getLunarMonth(yearWheel.getCurrentYear()));
						dayWheel.setLunarDayWithDefault(
								dayWheel.getCurrentDay());
					}
				} else {
					yearWheel.setClickable(true);
					yearWheel.setVisibility(View.VISIBLE);

					// Showing the year again reloads all three wheels from their current values;
					// SolarDate.of and LunarDate.of take month, day, then year.
					int year = yearWheel.getCurrentYear();
					int month = monthWheel.getCurrentMonth();
					int day = dayWheel.getCurrentDay();

					if (isSolar) {
						SolarDate date = SolarDate.of(month, day, year,
								0);
						setSolarDate(date);
					} else {
						LunarDate date = LunarDate.of(month, day, year, 0);
						setLunarDate(date);
					}

				}

			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (listener == null)
					return;
				// 0 marks solar, 1 marks lunar.
				birthday.setLunarFlag(isSolar ? 0 : 1);
				birthday.setDay(dayWheel.getCurrentDay());
				// A hidden year is stored as year 0 and the month wheel value is used directly.
				if (yearHidden) {
					birthday.setYear(0);
					birthday.setMonth(monthWheel.getCurrentMonth());
				} else {
					birthday.setYear(yearWheel.getCurrentYear());
					if (isSolar) {
						birthday.setMonth(monthWheel.getCurrentMonth());
					} else {
						// getLunarMonth is signed, so a leap month is saved as a negative value.
						birthday.setMonth(monthWheel.getLunarMonth(yearWheel.getCurrentYear()));
					}
				}
				listener.onClick(birthday);
				// Dismissed only after the listener runs; with no listener the save button does
				// nothing and the dialog stays open.
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dialog.dismiss();
			}
		});
		// With no birthday set, today's month and day are shown in 1995; if that date does not
		// exist, one day earlier is used, e.g. February 29 becomes February 28 because 1995 is not
		// a leap year. The lunar case does the same with today's lunar date.
		if (!birthday.isBirthdaySet()) {
			isSolar = !birthday.isLunar();
			int month = DateFormatUtils.getMonth();
			int day = DateFormatUtils.getDayOfMonth();
			SolarDate date = new SolarDate(1995, month,
					day);
			if (!date.isValid()) {
				date = new SolarDate(1995, month, day - 1);
			}

			LunarDate lunarDate = LunarDate.today();
			month = lunarDate.getMonth();
			day = lunarDate.getDay();
			LunarDate lunar = new LunarDate(1995, month, day);
			if (!lunar.isValid()) {
				lunar = new LunarDate(1995, month, day - 1);
			}

			if (birthday.isLunar()) {
				setLunarDate(lunar);
			} else {
				setSolarDate(date);
			}
			return;
		}
		// Both flags must be set before the wheels are loaded, since the listeners and the save
		// button branch on them.
		isSolar = !birthday.isLunar();
		yearHidden = birthday.isYearHidden();
		if (yearHidden) {
			ignoreAgeLayout.setVisibility(View.VISIBLE);
			customToggle.setChecked(true);
			yearWheel.setVisibility(View.GONE);
			if (isSolar) {
				// The year 1980 only fills the hidden year wheel; save stores year 0 while the
				// year is hidden.
				SolarDate DateUtils = SolarDate.of(
						birthday.getMonth(), birthday.getDay(), 1980, 0);
				setSolarDate(DateUtils);
			} else {
				LunarDate lunar = LunarDate.of(birthday.getMonth(),
						birthday.getDay(), 1980, 0);
				setLunarDate(lunar);
			}
		} else {

			if (isSolar) {
				setSolarDate(this.birthday.toSolar());
			} else {
				setLunarDate(this.birthday.toLunar());
			}
		}
	}

}
