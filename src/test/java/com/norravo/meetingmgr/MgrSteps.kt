package com.norravo.meetingmgr

import android.provider.CalendarContract
import host.AppHost
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/** Steps of the manager screens that several tests share, done as the user does them. */
object MgrSteps {
    /** From the logged-in home: schedules subject at the default time (synced to the calendar if asked); its detail shows. */
    fun schedule(host: AppHost, subject: String, calendar: Boolean = false): AppHost {
        // Only the subject is set, so every other field keeps the form's default.
        host.tap("btnAppointment").type("etSubject", subject)
        // Calendar sync asks for the calendar permission when it is switched on.
        if (calendar) host.tap("syncCalendar>iv_switch").tap("Allow").answerPermissions(true)
        // The wait covers the save's reply before the detail screen is checked.
        host.tap("tvRight").waitMs(500)
        assertTrue(host.current() is MeetDetailActivity)
        return host
    }

    /** Title and repeat rule of each event in the device's calendar. */
    fun calendarEvents(): List<Pair<String, String?>> {
        val events = ArrayList<Pair<String, String?>>()
        // A null cursor leaves the list empty; use closes the cursor.
        RuntimeEnvironment.getApplication().contentResolver.query(
            CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events.TITLE, CalendarContract.Events.RRULE), null, null, null
        )?.use { while (it.moveToNext()) events.add(it.getString(0) to it.getString(1)) }
        return events
    }
}
