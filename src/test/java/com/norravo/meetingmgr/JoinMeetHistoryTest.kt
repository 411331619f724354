/*
 * Joins a meeting twice from the logged-in home: first by typing its number, then, after leaving,
 * by picking it from the history popup. SecondDevice.currentMeeting reports which meeting the app
 * is in each time, and 0 after leaving.
 */
package com.norravo.meetingmgr

import com.norravo.meeting.MeetingActivity
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** Joining from the logged-in home, the second time through the history popup. */
@RunWith(RobolectricTestRunner::class)
class JoinMeetHistoryTest {

    @Test
    fun joinedMeetingIsOfferedAgainByTheHistoryPopup() {
        val id = SecondDevice.createMeeting("bob", "Sync", "")
        val host = Flows.loginToNavigation("carol", "pa55").tap("btnJoin")
        // No join has been recorded yet, so the history arrow is absent; the logged-in name is
        // already filled in.
        assertNull(host.find("ivArrow"))
        assertTrue(host.visibleTexts().contains("carol"))
        Flows.allowAll(host.type("etNumber", "$id").tap("btnJoin"))
        assertEquals(id, SecondDevice.currentMeeting())
        host.back().tap("Leave").waitMs(500)
        assertEquals(0, SecondDevice.currentMeeting())

        // The arrow now exists, and tapping the meeting's number in the popup fills the field, so
        // btnJoin works without typing.
        host.tap("btnJoin").tap("ivArrow").tap("$id")
        Flows.allowAll(host.tap("btnJoin"))
        assertTrue(host.current() is MeetingActivity)
        assertEquals(id, SecondDevice.currentMeeting())
    }
}
