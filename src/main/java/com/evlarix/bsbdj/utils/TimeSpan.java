/*
 * Breaks a duration into whole days, hours, minutes and seconds, adding unit text for the nonzero
 * day, hour and minute parts. The duration comes either from a second count or from the distance
 * between a "yyyy-MM-dd HH:mm:ss" string and now. Timestamps can also be formatted as strings.
 */
package com.evlarix.bsbdj.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSpan {

	public long currentTime;
	public long days;
	public String daysText;
	public long hours;
	public String hoursText;
	public long minutes;
	public String minutesText;
	public long seconds;
	public long startTime;
	public long totalSeconds;

	/**
	 * Instances come only from the factory methods; these zero and empty defaults are what a
	 * caller gets when input is empty or fails to parse.
	 */
	private TimeSpan() {
		startTime = 0;
		currentTime = 0;
		totalSeconds = 0;
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
		daysText = "";
		hoursText = "";
		minutesText = "";
	}

	public static TimeSpan fromSeconds(long seconds) {
		TimeSpan ts = new TimeSpan();
		try {
			ts.totalSeconds = seconds;
			// Example: 90061 seconds gives 1 day with 3661 left, then 1 hour with 61 left, then 1
			// minute and 1 second, with texts 1天, 1小时 and 1分钟.
			ts.days = ts.totalSeconds / 86400;
			long num = ts.totalSeconds % 86400;
			// A zero remainder skips the hour and minute steps, leaving them 0; a negative count
			// also leaves them 0 and every text empty.
			if (num > 0) {
				ts.hours = num / 3600;
				num %= 3600;
			}
			if (num > 0) {
				ts.minutes = num / 60;
			}
			ts.seconds = num % 60;
			if (ts.days > 0) {
				ts.daysText = (new StringBuilder(String.valueOf(ts.days)))
						.append("天").toString();
			}
			if (ts.hours > 0) {
				ts.hoursText = (new StringBuilder(String.valueOf(ts.hours)))
						.append("小时").toString();
			}
			if (ts.minutes > 0) {
				ts.minutesText = (new StringBuilder(String.valueOf(ts.minutes)))
						.append("分钟").toString();
			}
		} catch (Exception ex) {
		}
		return ts;
	}

	public static TimeSpan fromDateString(String date) {
		TimeSpan ts = new TimeSpan();

		SimpleDateFormat simpleDateFormat;
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		try {
			if (TextUtils.isEmpty(date)) {
				return ts;
			}
			ts.startTime = simpleDateFormat.parse(date).getTime();
			ts.currentTime = System.currentTimeMillis();
			// abs treats past and future dates alike, and integer division drops leftover
			// milliseconds.
			ts.totalSeconds = Math.abs((ts.currentTime - ts.startTime) / 1000);
			ts.days = ts.totalSeconds / 86400;
			long num = ts.totalSeconds % 86400;
			if (num > 0) {
				ts.hours = num / 3600;
				num %= 3600;
			}
			if (num > 0) {
				ts.minutes = num / 60;
			}
			ts.seconds = num % 60;
			if (ts.days > 0) {
				ts.daysText = (new StringBuilder(String.valueOf(ts.days)))
						.append("天").toString();
			}
			if (ts.hours > 0) {
				ts.hoursText = (new StringBuilder(String.valueOf(ts.hours)))
						.append("小时").toString();
			}
			if (ts.minutes > 0) {
				ts.minutesText = (new StringBuilder(String.valueOf(ts.minutes)))
						.append("分钟").toString();
			}
		} catch (Exception ex) {
		}
		return ts;
	}

	public static String formatTimestamp(long ms) {
		SimpleDateFormat mDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return mDateFormat.format(new Date(ms));
	}

	@SuppressLint("SimpleDateFormat")
	public static String currentTimeFileName() {
		String strTimeFileName = null;
		// Digits, one hyphen and no colons keep the result usable in a file name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strTimeFileName = formatter.format(curDate);
		return strTimeFileName;

	}

}
