/*
 * Static entry points that forward each lifecycle, event and user-profile call to the single
 * EventTracker instance, so callers need no reference to it.
 */
package com.evlarix.stat;

import android.content.Context;

import com.evlarix.stat.model.AppInfo;
import com.evlarix.bsbdj.MyApplication;

public class StatsAgent {

	public static void launch(Context context) {
		EventTracker.getInstance().onLaunch(context);
	}

	public static void exit(Context context) {
		EventTracker.getInstance().onExited(context);
	}

	public static void resume(Context context) {
		EventTracker.getInstance().onResume(context);
	}

	public static void pause(Context context) {
		EventTracker.getInstance().onPause(context);
	}

	/**
	 * onResume and onPause are aliases for resume and pause, and reach the same tracker methods.
	 */
	public static void onResume(Context context) {
		resume(context);
	}

	public static void onPause(Context context) {
		pause(context);
	}

	public static void onEvent(Context context, String eventID) {
		EventTracker.getInstance().onEvent(context, eventID);
	}

	public static void onEvent(Context context, String eventID, String label) {
		EventTracker.getInstance().onEvent(context, eventID, label);
	}

	public static void onEvent(Context context, String eventID, String label,
			String extra) {
		EventTracker.getInstance().onEvent(context, eventID, label, extra);
	}

	public static void setUserScore(Context context, int score) {
		EventTracker.getInstance().setUserScore(context, score);
	}

	public static void setUserId(Context context, int userId) {

		EventTracker.getInstance().setUserId(context, userId);
	}

	public static void setBirthInfo(Context context, int year, int month,
			int day, int isLunar, int gender) {
		// A null context is replaced here, because each setter stores the context it is given and
		// persists the value through AppPrefs with it.
		if (context == null) {
			context = MyApplication.getInstance()
					.getApplicationContext();
		}
		// getInstance returns the one shared tracker each time, so all five variables name the
		// same object, and the five values are written to AppPrefs one by one.
		EventTracker debug = EventTracker.getInstance();
		debug.setBirthYear(context, year);
		EventTracker monthTracker = EventTracker.getInstance();
		monthTracker.setBirthMonth(context, month);
		EventTracker dayTracker = EventTracker.getInstance();
		dayTracker.setBirthDay(context, day);
		EventTracker lunarTracker = EventTracker.getInstance();
		lunarTracker.setBirthIsLunar(context, isLunar);
		EventTracker genderTracker = EventTracker.getInstance();
		genderTracker.setGender(context, gender);
	}

	public static void setBirthCount(Context context, int birthCount) {
		EventTracker.getInstance().setBirthCount(context, birthCount);
	}

	public static void setDeviceToken(Context context, String deviceToken) {
		EventTracker.getInstance().setDeviceToken(context, deviceToken);
	}

	/**
	 * Builds the AppInfo on first use, or whenever its key or secret is empty, and otherwise
	 * returns the cached one.
	 */
	public static AppInfo getAppInfo(Context context) {
		return EventTracker.getInstance().getAppInfo(context);
	}
}
