/*
 * Writes meetings into the system calendar through the CalendarContract provider. Each public call
 * checks both calendar permissions before touching the provider. addCalendarEvent finds or creates
 * this app's calendar through obtainCalendarAccountID, inserts the event row, then inserts a
 * reminder row keyed by the new event id. queryAccountEvent and deleteCalendarEvent work only from
 * that event id, so callers must keep the id that addCalendarEvent returned. Provider exceptions
 * are caught and printed, not thrown.
 */
package com.norravo.meetingmgr.calendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.norravo.cloudmeeting.R
import java.util.TimeZone

/**
 * 系统日历读写
 * Events go into a local calendar account of this app, created on first use. Results: an event id
 * or row count, -1 on failure, -2 without calendar permission.
 */
object CalendarProviderManager {

    /**
     * Kept apart from -1 so a caller can tell a missing permission from a provider failure.
     */
    private const val NO_PERMISSION = -2

    /**
     * Both are required because even adding an event first queries the calendars table.
     */
    private fun hasPermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

    /**
     * Id of this app's local calendar account, created when missing; -1 when it can't be had.
     */
    private fun obtainCalendarAccountID(context: Context): Long {
        // The name comes from the current resources, and both the lookup and the creation below
        // match on it.
        val accountName = context.getString(R.string.app_name)
        // Matches only local-type accounts of that name; the first row's id is returned, and use
        // closes the cursor on that early return too. A null cursor falls through to creation.
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME}=? AND ${CalendarContract.Calendars.ACCOUNT_TYPE}=?",
            arrayOf(accountName, CalendarContract.ACCOUNT_TYPE_LOCAL), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }

        // Reached only when no matching calendar exists, so repeated calls reuse one calendar.
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, accountName)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        // Owner access lets this app write events into the new calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        // The time zone is fixed to the device zone at the time of creation.
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        // Local accounts can only be created as a sync adapter.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // A null insert result becomes -1, which addCalendarEvent turns into its own -1.
        val result: Uri = context.contentResolver.insert(uri, values) ?: return -1
        return ContentUris.parseId(result)
    }

    /**
     * Adds the event and its reminder; returns the new event id.
     */
    fun addCalendarEvent(context: Context, event: CalendarEvent): Int {
        // Checked outside the try, so this returns -2 rather than -1.
        if (!hasPermission(context)) return NO_PERMISSION
        return try {
            val calID = obtainCalendarAccountID(context)
            // This return leaves the whole function, skipping the event insert.
            if (calID < 0) return -1
            val values = ContentValues()
            values.put(CalendarContract.Events.CALENDAR_ID, calID)
            values.put(CalendarContract.Events.TITLE, event.title)
            values.put(CalendarContract.Events.DESCRIPTION, event.description)
            values.put(CalendarContract.Events.EVENT_LOCATION, event.eventLocation)
            values.put(CalendarContract.Events.DTSTART, event.start)
            // The provider requires a time zone on every inserted event; the device default is
            // used.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            // Marks the event as having an alarm, matching the reminder row inserted below.
            values.put(CalendarContract.Events.HAS_ALARM, 1)
            if (event.rRule == null) {
                values.put(CalendarContract.Events.DTEND, event.end)
            } else {
                // A recurring event takes a duration instead of an end.
                values.put(CalendarContract.Events.RRULE, event.rRule)
                // Whole seconds between start and end: a one-hour meeting, 3600000 ms, gives
                // "P3600S"; leftover milliseconds are dropped.
                values.put(CalendarContract.Events.DURATION, "P${(event.end - event.start) / 1000}S")
            }
            // Without an event row no reminder is written.
            val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return -1
            val eventID = ContentUris.parseId(eventUri)

            val reminder = ContentValues()
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventID)
            // With advanceTime 15, an alert fires 15 minutes before each occurrence.
            reminder.put(CalendarContract.Reminders.MINUTES, event.advanceTime)
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            // The result is not checked, so the event id is returned even if the reminder insert
            // yields nothing.
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            // The Long row id is narrowed to Int for the return type.
            eventID.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * The event with the id that addCalendarEvent returned; empty when it is gone or can't be
     * read.
     */
    fun queryAccountEvent(context: Context, eventID: Long): List<CalendarEvent> {
        // Without permission this returns an empty list, not -2.
        val list = ArrayList<CalendarEvent>()
        if (!hasPermission(context)) return list
        try {
            // Selects by _ID with a bound argument, so at most one row comes back.
            context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                arrayOf(
                    CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                    CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND, CalendarContract.Events.RRULE
                ),
                "${CalendarContract.Events._ID}=?", arrayOf(eventID.toString()), null
            )?.use {
                while (it.moveToNext()) {
                    // Null text columns become "". advanceTime is 0 because reminders are not
                    // read. Recurring events added here have no DTEND stored.
                    val event = CalendarEvent(
                        it.getString(1) ?: "", it.getString(2) ?: "", it.getString(3) ?: "",
                        it.getLong(4), it.getLong(5), 0, it.getString(6)
                    )
                    // The id is not a constructor parameter, so it is set afterwards.
                    event.id = it.getLong(0)
                    list.add(event)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Returns the number of rows deleted.
     */
    fun deleteCalendarEvent(context: Context, eventID: Long): Int {
        if (!hasPermission(context)) return NO_PERMISSION
        return try {
            // Deletes through the event's row URI; 0 means no such event existed.
            context.contentResolver.delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID), null, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
}
