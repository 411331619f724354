/*
 * Joins a meeting without logging in, from the home reached on first start. The join button
 * refuses first a short number and then a missing name, each with its own toast. Only the third
 * tap enters MeetingActivity, and the login state is still LOGIN_NULL.
 */
package com.norravo.meetingmgr

import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.meeting.MeetingActivity
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** Joining from the not-logged-in home. */
@RunWith(RobolectricTestRunner::class)
class JoinMeetActivityTest {

    @Test
    fun joinWithoutLoginNeedsNumberAndName() {
        val id = SecondDevice.createMeeting("bob", "Sync", "")
        // "8000" has four digits, so the eight-digit check fails before the name is looked at.
        val host = Flows.firstStartToHome().tap("tvEnter").type("etNumber", "8000").tap("btnJoin")
        assertEquals("Please enter the 8-digit meeting number", host.toasts().last())
        host.type("etNumber", "$id").tap("btnJoin")
        assertEquals("Please enter your name", host.toasts().last())

        Flows.allowAll(host.type("etName", "Eve").tap("btnJoin"))
        assertTrue(host.current() is MeetingActivity)
        assertEquals(id, SecondDevice.currentMeeting())
        assertEquals(LOGIN_STATE.LOGIN_NULL, CRMeetingMgr.getLoginState())
    }
}
