/*
 * Drives the appointment form end to end under Robolectric, as user carol, with a meeting already
 * created through SecondDevice. It first checks the subject and password validation toasts. It
 * then schedules a weekly meeting that starts tomorrow and syncs to the calendar. Finally it
 * checks the detail screen, the stored meeting, the calendar recurrence rule and the day-grouped
 * list.
 */
package com.norravo.meetingmgr

import android.widget.DatePicker
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppointmentActivityTest {

    /** One test: a saved login would make any later test of this class start logged in. */
    @Test
    fun formRulesThenScheduledMeetingOpensItsDetailSyncsCalendarAndListsByDay() {
        // The seeded "Standup" meeting is what the list check at the end orders against
        // "Planning".
        SecondDevice.createMeeting("carol", "Standup", "")
        val host = Flows.loginToNavigation("carol", "pa55").tap("btnAppointment").tap("ivClear").tap("tvRight")
        assertEquals("Please enter the subject", host.toasts().last())
        // A two-character password triggers the length toast, which states a range of 4 to 6.
        host.type("etSubject", "Planning").tap("pwdSwitch>iv_switch").type("etPwd", "12").tap("tvRight")
        assertEquals("The password must have 4 to 6 characters", host.toasts().last())

        // Sets the picker from a Calendar's fields, so the month is passed 0-based, just as the
        // picker expects.
        fun pickDate(day: Calendar) =
            (host.find("datePicker") as DatePicker).updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])

        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        host.type("etPwd", "4321").tap("btnStartTime")
        pickDate(tomorrow)
        host.tap("tvConfirm").tap("btnKeepTime").swipe("wheelHour", -40).tap("tvConfirm").tap("btnWait>iv_switch")
            .tap("btnPeriod>iv_switch").tap("btnFrequency").swipe("wheelRepeat", -80).tap("tvConfirm")
            .tap("btnEndTime").tap("llDate")
        pickDate(Calendar.getInstance())
        host.tap("tvConfirm")
        // The end date picked here is today, and the form shows it in yyyy-MM-dd form.
        assertTrue(host.visibleTexts().contains(SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())))
        host.tap("llDate")
        pickDate((tomorrow.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 6) })
        host.tap("tvConfirm").back()
        // An end date six days after a weekly start leaves room for a single occurrence.
        assertEquals(listOf("End repeat (1 times)"), host.visibleTexts().filter { it.startsWith("End repeat") })
        host.tap("btnEndTime").tap("llNever").back()
            .tap("syncCalendar>iv_switch").tap("Allow").answerPermissions(true)
            .tap("tvRight").waitMs(500)
        assertTrue(host.current() is MeetDetailActivity)
        assertEquals("Meeting scheduled", host.toasts().last())
        assertTrue(host.visibleTexts().containsAll(listOf("Planning", "2 h", "4321")))
        val meeting = SecondDevice.meetingsOf("carol").first { it.subject == "Planning" }
        assertEquals("4321", meeting.pswd)
        assertEquals(1, meeting.meetAttrs.waitHall)
        assertEquals(PERIOD_TYPE.PT_EVERY_WEEK, meeting.orderCfg.periodType)
        val event = MgrSteps.calendarEvents().single()
        assertEquals("Planning", event.first)
        // DAY_OF_WEEK runs from 1 for Sunday, so a Wednesday gives 4, index 3, and "WE".
        val byDay = listOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")[tomorrow[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("FREQ=WEEKLY;INTERVAL=1;BYDAY=$byDay;", event.second)

        host.back().waitMs(500)
        val texts = host.visibleTexts()
        // Two-digit day labels, such as "05", for today and tomorrow.
        val days = listOf(Calendar.getInstance(), tomorrow).map { "%02d".format(it[Calendar.DAY_OF_MONTH]) }
        // The expected order is today's label, Standup, tomorrow's label, then Planning, so each
        // meeting sits under its own day.
        assertTrue(texts.indexOf(days[0]) < texts.indexOf("Standup"))
        assertTrue(texts.indexOf("Standup") < texts.indexOf(days[1]))
        assertTrue(texts.indexOf(days[1]) < texts.indexOf("Planning"))
        assertEquals(1, texts.count { it.endsWith(" Today") })
    }
}
