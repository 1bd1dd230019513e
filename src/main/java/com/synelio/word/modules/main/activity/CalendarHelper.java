/*
 * Adds a daily-repeating reminder event to the device calendar through the CalendarContract
 * content provider. addEvent first resolves a calendar id. It queries the calendars table, and
 * when that gives no id it inserts a local calendar built from the static account fields and
 * queries again. Before inserting, it deletes events whose location tag and start time match the
 * new one. It then inserts the event row, followed by a reminder row tied to the returned event
 * id. The static strings are shared by every method and, being non-final, can be reassigned before
 * calls.
 */
package com.synelio.word.modules.main.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.synelio.word.util.PermissionUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {



    /**
     * Account identity for the calendar that createCalendar inserts; name and type are sent both
     * as column values and as query parameters on the insert URI.
     */
    public static String accountType = "com.android.demo";
    public static String accountEmail = "demo@mail.example";
    public static String accountName = "demo";
    /**
     * Provider URIs are parsed on each call: events and reminders are where addEvent writes, and
     * calendars is where the id is read and the calendar created.
     */
    public static String eventsUri = "content://com.android.calendar/events";
    public static String calendarDisplayName = "demo";
    public static String remindersUri = "content://com.android.calendar/reminders";
    public static String calendarsUri = "content://com.android.calendar/calendars";

    /**
     * Returns -1 when the first query fails and creation also fails, or when the re-query after
     * creation still yields -1.
     */
    @Deprecated
    public static int getCalendarId(Context context){
        int calId = queryCalendarId(context);
        if(calId>=0){
            return calId;
        }else {
            long addCalendarId = createCalendar(context);
            if(addCalendarId>=0){
                // Re-queries instead of returning addCalendarId, so the result is whatever row the
                // calendars query lists first.
                return queryCalendarId(context);
            }
        }
        return -1;
    }

    /**
     * Without both read and write calendar permission granted, no query runs and -1 is returned.
     */
    @Deprecated
    public static int queryCalendarId(Context context){
        if (PermissionUtil.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
            // No projection, selection or sort order is given, so the provider's default ordering
            // decides which row comes first.
            Cursor cur = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        cur.moveToFirst();
                        // Only the first row's _id is used; any further calendars are ignored.
                        return cur.getInt(cur.getColumnIndex("_id"));
                    }
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 添加本地日历事件
     * @param context      上下文
     * @param title       标题
     * @param content    日历的内容描述
     * @param begin      开始时间
     * @param end        结束时间
     */
    public static void addEvent(Context context, String title, String content,
                            long begin, long end, int remindTime){
        // A null context or an empty title or content ends the call silently with nothing written.
        if (context == null || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(content)){
            return;
        }
        // This may create a calendar as a side effect; a negative id means no usable calendar, so
        // nothing is written.
        int calendarId = getCalendarId(context);
        if (calendarId<0){
            return;
        }

        //如果设置的是0，那默认是每天晚上20点的时间提醒
        if(begin==0){
            // Gives today's date in the default time zone at 20:00:00.000. A call at 09:30 gets
            // 20:00 today, and a call at 21:00 also gets 20:00 today, which is already past; end
            // is left as passed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            begin = calendar.getTimeInMillis();
        }

        // Runs with the start time the event gets, after a 0 is replaced above. It removes events
        // already at that start time so that repeated calls don't stack copies.
        deleteEvents(context,begin);

        /**添加日历事件*/
        try {
            // The event row takes the calendar id resolved above.
            ContentValues value = new ContentValues();
            value.put(CalendarContract.Events.DTSTART, begin);
            value.put(CalendarContract.Events.DTEND, end);
            value.put(CalendarContract.Events.TITLE, title);
            value.put(CalendarContract.Events.DESCRIPTION, content);
            value.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            // Repeats the event daily for seven occurrences counted from begin.
            value.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=7");
            // deleteEvents matches this fixed location string to recognise events this class
            // created.
            value.put(CalendarContract.Events.EVENT_LOCATION, "文字放大镜app");
            // Event times are interpreted in the device's current default time zone.
            value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // parseId reads the trailing numeric segment of the returned URI; a null URI from
            // insert throws, and the catch below swallows it, so no reminder is added.
            long eventID = ContentUris.parseId(context.getContentResolver().insert(Uri.parse(eventsUri), value));
            // An id of 0 skips the reminder insert.
            if (eventID == 0) {
                return;
            }

            //插入提醒事件
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            // Alerts remindTime minutes before each occurrence.
            values.put(CalendarContract.Reminders.MINUTES, remindTime);
            // METHOD_ALERT asks for an on-device alert.
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(Uri.parse(remindersUri), values);
        }catch (Exception e){
            // Any failure during either insert is only printed; the caller gets no indication.
            e.printStackTrace();
        }
    }

    //删除特定的事件
    public static void deleteEvents(Context context, long time) {
        // Reads every event row in the provider with no selection and filters in Java, so the cost
        // grows with the whole calendar, not just this app's events.
        Uri queryUri = Uri.parse(eventsUri);
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);
        if(cursor==null) return;
        long id = 0L;
        while (cursor.moveToNext()) {
            String location = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
            long start = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
            // Only rows with this class's location tag and an exact millisecond start match are
            // deleted; an event at 20:00:00.000 is not matched by a time of 20:00:00.001.
            if(TextUtils.equals(location,"文字放大镜app")&&start==time){
                 // The row is deleted through Events.CONTENT_URI while the cursor is still being
                 // iterated.
                 id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                Uri deleteEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                context.getContentResolver().delete(deleteEventUri, null, null);
            }
        }
        cursor.close();

    }


    /**
     * 创建本地日历账户
     * @param context    上下文对象
     */
    @Deprecated
    public static long createCalendar(Context context) {
        // Stays -1 when the provider insert returns no URI.
        long calendarId = -1;
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        // Visible, owner access level and event sync enabled, so the calendar can hold and show
        // the events that addEvent inserts.
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri uri = Uri.parse(calendarsUri);
        // CALLER_IS_SYNCADAPTER plus the account name and type make the insert run as a sync
        // adapter for this account, which the provider requires for creating calendar rows.
        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri insert = context.getContentResolver().insert(uri, values);

        if (insert != null) {
            calendarId = ContentUris.parseId(insert);
        }

        return calendarId;
    }
}
