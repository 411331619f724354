/*
 * Starts an instant meeting from the logged-in home. It checks that the app enters a meeting whose
 * number is positive and is not the account's personal meeting.
 */
package com.norravo.meetingmgr

import com.norravo.meeting.MeetingActivity
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

@RunWith(RobolectricTestRunner::class)
class NewMeetActivityTest {

    @Test
    fun newMeetingStartsAnInstantMeeting() {
        val host = Flows.loginToNavigation("carol", "pa55").tap("btnNew")
        Flows.allowAll(host.tap("btnEnter"))
        assertTrue(host.current() is MeetingActivity)
        assertTrue(SecondDevice.currentMeeting() > 0)
        assertNotEquals(MgrDataCache.loginRsp.personalMeetID, SecondDevice.currentMeeting())
    }
}
