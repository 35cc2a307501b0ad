package com.evlarix.bsbdj.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Puts the app's daily reminders into the phone's calendar: one event a day at 9:00 for the next
 * week, with an alert at the start. Each event carries its source in CUSTOM_APP_URI, so the
 * events of one kind can be replaced or removed without touching the others. Needs the calendar
 * permission; without a calendar on the phone nothing is written.
 */
public class CalendarHelper {

    /** The daily tarot sign ("日签"). */
    public static final String interlocutionSource = "interlocution://calendar/tarot";
    /** The daily fortune ("运势"). */
    public static final String fortuneSource = "interlocution://calendar/fortune";

    private static final int DAYS = 7;
    private static final int HOUR = 9;

    public static void scheduleTarotReminders(Context context) {
        schedule(context, interlocutionSource, "日签");
    }

    public static void scheduleFortuneReminders(Context context) {
        schedule(context, fortuneSource, "运势");
    }

    /** Writes the tarot events again when that reminder is on. */
    public static void syncEvents(Context context) {
        if (UserPrefs.isTarotReminderEnabled(context)) {
            scheduleTarotReminders(context);
        }
    }

    /** Writes the fortune events again when that reminder is on. */
    public static void syncReminders(Context context) {
        if (UserPrefs.isFortuneReminderEnabled(context)) {
            scheduleFortuneReminders(context);
        }
    }

    /** Removes every event of the app with this source; the number removed. */
    public static int deleteEventsBySource(Context context, String source) {
        try {
            return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CUSTOM_APP_PACKAGE + "=? AND " + CalendarContract.Events.CUSTOM_APP_URI + "=?",
                    new String[]{context.getPackageName(), source});
        } catch (SecurityException e) {
            return 0;
        }
    }

    private static void schedule(Context context, String source, String title) {
        long calendarId = findCalendar(context);
        if (calendarId < 0) {
            return;
        }
        deleteEventsBySource(context, source);
        ContentResolver resolver = context.getContentResolver();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, HOUR);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (day.getTimeInMillis() < System.currentTimeMillis()) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        try {
            for (int i = 0; i < DAYS; i++) {
                long start = day.getTimeInMillis();
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                event.put(CalendarContract.Events.TITLE, title);
                event.put(CalendarContract.Events.DTSTART, start);
                event.put(CalendarContract.Events.DTEND, start + 10 * 60 * 1000);
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                event.put(CalendarContract.Events.HAS_ALARM, 1);
                event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
                event.put(CalendarContract.Events.CUSTOM_APP_URI, source);
                Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
                if (uri != null) {
                    ContentValues reminder = new ContentValues();
                    reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                    reminder.put(CalendarContract.Reminders.MINUTES, 0);
                    reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (SecurityException e) {
            // the calendar permission was taken back
        }
    }

    /** The first visible calendar of the phone, or -1. */
    private static long findCalendar(Context context) {
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + "=1", null, CalendarContract.Calendars._ID)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (SecurityException e) {
            // no permission
        }
        return -1;
    }
}
