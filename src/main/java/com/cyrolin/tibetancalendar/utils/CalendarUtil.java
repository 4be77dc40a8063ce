/*
 * A singleton holding the application's ContentResolver and the id of the app's own local
 * calendar. initCalendars must succeed before calendarDelete or calendarAdd do anything, since
 * both return silently while calendarId is -1. Every provider call sits in a catch that only logs,
 * so missing permissions or a missing provider never reach the caller.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * 把提醒写进系统日历：用本应用自己的日历账户，每次保存先删掉上次添加的事件再逐条添加
 */
public class CalendarUtil {

    private static final String TAG = "CalendarUtil";
    private static final String ACCOUNT_NAME = "tibetancalendar";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    private static CalendarUtil instance;
    private final ContentResolver resolver;
    /**
     * -1 until initCalendars finds or creates the calendar; it stays -1 if that fails.
     */
    private long calendarId = -1;

    private CalendarUtil(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * The first caller's context decides the resolver, and later contexts are ignored; only the
     * application context's resolver is kept.
     */
    public static CalendarUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarUtil(context);
        }
        return instance;
    }

    /**
     * 找到本应用的日历账户，没有就建一个
     */
    public void initCalendars() {
        try {
            // Looks up an existing calendar by account name and type, so repeated calls reuse it
            // instead of creating duplicates.
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.ACCOUNT_NAME + "=? and " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                    new String[]{ACCOUNT_NAME, ACCOUNT_TYPE}, null);
            if (cursor != null) {
                // If several calendars match, the first row wins.
                if (cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
                cursor.close();
            }
            if (calendarId < 0) {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
                values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
                values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
                values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
                values.put(CalendarContract.Calendars.VISIBLE, 1);
                values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
                values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
                values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
                // The provider only lets a sync adapter create calendars, so the insert goes
                // through a URI marked CALLER_IS_SYNCADAPTER and carrying this account's name and
                // type.
                Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();
                Uri result = resolver.insert(uri, values);
                if (result != null) {
                    // The returned URI ends in the new row's id.
                    calendarId = Long.parseLong(result.getLastPathSegment());
                }
            }
        } catch (Exception e) {
            // 没有日历权限或没有日历应用
            Log.e(TAG, "initCalendars: " + e);
        }
    }

    /**
     * 删除本应用日历里的全部事件
     */
    public void calendarDelete() {
        if (calendarId < 0) return;
        try {
            // Deletes by calendar id only, so events in the user's other calendars are untouched.
            resolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.CALENDAR_ID + "=?",
                    new String[]{String.valueOf(calendarId)});
        } catch (Exception e) {
            Log.e(TAG, "calendarDelete: " + e);
        }
    }

    /**
     * 添加一个事件，到点提醒
     */
    public void calendarAdd(String title, String description, long begin, long end) {
        if (calendarId < 0) return;
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            // begin and end are epoch milliseconds, as the provider expects for DTSTART and DTEND.
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider rejects an event that has no EVENT_TIMEZONE.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // Without an event id there is nothing to attach a reminder to.
            if (uri == null) return;
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            // 0 minutes makes the alert fire at the event's start.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // HAS_ALARM above only marks the event; this row sets when and how it alerts.
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            Log.e(TAG, "calendarAdd: " + e);
        }
    }
}
