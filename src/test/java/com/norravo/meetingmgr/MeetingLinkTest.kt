/*
 * Opens a meeting link on a fresh device and expects to end up in that meeting's MeetingActivity
 * without any login.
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

/** A meeting link opened on the device (SplashActivity's VIEW filter). */
@RunWith(RobolectricTestRunner::class)
class MeetingLinkTest {

    @Test
    fun linkJoinsItsMeetingWithoutLogin() {
        val id = SecondDevice.createMeeting("bob", "Link test", "")
        // waitMs(1000) gives the link time to start the join before Flows.allowAll is applied to
        // the host.
        val host = Flows.allowAll(Flows.openLink(id).waitMs(1000))
        assertTrue(host.current() is MeetingActivity)
        assertEquals(id, SecondDevice.currentMeeting())
        assertEquals(LOGIN_STATE.LOGIN_NULL, CRMeetingMgr.getLoginState())
    }
}
