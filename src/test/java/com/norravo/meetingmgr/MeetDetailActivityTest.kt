/*
 * Schedules a meeting with calendar sync, then changes it and cancels it from its detail screen.
 * Each step is checked in three places: the screen, the account's meetings as SecondDevice holds
 * them, and the device calendar read through MgrSteps.calendarEvents.
 */
package com.norravo.meetingmgr

import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

@RunWith(RobolectricTestRunner::class)
class MeetDetailActivityTest {

    @Test
    fun changeModifiesTheMeetingAndCancelDestroysItWithItsCalendarEvent() {
        val host = MgrSteps.schedule(Flows.loginToNavigation("carol", "pa55"), "Planning", calendar = true)
        val id = MeetDetailActivity.meetInfo!!.ID
        assertTrue(host.visibleTexts().containsAll(listOf("Planning", "$id", "carol")))

        // The password switch is turned on before the new password is typed; tvRight saves the
        // change.
        host.tap("ivMore").tap("tvChange").type("etSubject", "Planning v2")
            .tap("pwdSwitch>iv_switch").type("etPwd", "5678").tap("tvRight").waitMs(500)
        assertEquals("Meeting changed", host.toasts().last())
        assertTrue(host.visibleTexts().containsAll(listOf("Planning v2", "5678")))
        assertEquals("Planning v2", SecondDevice.meetingsOf("carol").first { it.ID == id }.subject)
        // single() also requires that the change updated the one event rather than adding a
        // second.
        assertEquals("Planning v2", MgrSteps.calendarEvents().single().first)

        host.tap("ivMore").tap("tvMeetCancel").tap("Cancel meeting").waitMs(500)
        assertTrue(host.current() is NavigationActivity)
        assertTrue(SecondDevice.meetingsOf("carol").none { it.ID == id })
        assertTrue(MgrSteps.calendarEvents().isEmpty())
    }
}
