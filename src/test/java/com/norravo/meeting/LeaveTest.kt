package com.norravo.meeting

import com.norravo.crminterface.CRMeetingMember
import com.norravo.meetingmgr.HomeActivity
import com.norravo.meetingmgr.NavigationActivity
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** A member leaves; only the host is offered to end the meeting for all. */
@RunWith(RobolectricTestRunner::class)
class LeaveTest {
    @Test
    fun memberLeavesToTheHomeScreen() {
        val host = MeetSteps.joinByNumber()
        // A member's bars must not offer to end the meeting for all.
        Flows.bar(host, "tvEnd")
        assertNull(host.find("End the meeting for all"))
        host.tap("tvLeave")
        MeetSteps.assertIn(host, HomeActivity::class.java)
        // 0 means no current meeting.
        assertEquals(0, SecondDevice.currentMeeting())
    }
}

/** The host ends the meeting for all. */
@RunWith(RobolectricTestRunner::class)
class EndMeetingTest {
    @Test
    fun hostEndsTheMeetingForAll() {
        val host = MeetSteps.newMeeting()
        val id = SecondDevice.currentMeeting()
        // Bob enters so that ending for all has another member to end it for.
        SecondDevice.enter("Bob")
        Flows.bar(host, "tvEnd").tap("End the meeting for all")
        MeetSteps.assertIn(host, NavigationActivity::class.java)
        // The ended meeting stays in alice's list, and its status must read 2.
        assertEquals(2, SecondDevice.meetingsOf("alice").single { it.ID == id }.status)
    }
}

/** Removed by the host, and the meeting ended by the host: a countdown, then the home screen. */
@RunWith(RobolectricTestRunner::class)
class RemovedAndEndedTest {
    @Test
    fun removedOrEndedMemberIsTakenOutAfterTheCountdown() {
        var host = MeetSteps.joinByNumber()
        val bob = SecondDevice.enter("Bob")
        // Bob takes the host role first, so the removal comes from the host.
        host.run { SecondDevice.takeHost(bob); SecondDevice.kickOut(bob, CRMeetingMember.getMyTermId()) }
        assertTrue(host.visibleTexts().contains("You were removed from the meeting"))
        // The countdown is over within 10.5 s. A shorter wait would still find the meeting screen.
        host.waitMs(10500)
        MeetSteps.assertIn(host, HomeActivity::class.java)

        // The same host goes on: from the home screen Carol joins a second meeting.
        host = MeetSteps.join(host, SecondDevice.createMeeting("bob", "Review", ""))
        host.run { SecondDevice.endMeeting(SecondDevice.enter("Bob")) }
        assertTrue(host.visibleTexts().contains("The host has ended the meeting"))
        host.waitMs(10500)
        MeetSteps.assertIn(host, HomeActivity::class.java)
        assertEquals(0, SecondDevice.currentMeeting())
    }
}

/** A dropped connection rejoins without a word; when the rejoin is refused, a countdown leaves. */
@RunWith(RobolectricTestRunner::class)
class DroppedConnectionTest {
    @Test
    fun dropRejoinsSilentlyOrCountsDownToExit() {
        val host = MeetSteps.joinByNumber()
        val id = SecondDevice.currentMeeting()
        val term = CRMeetingMember.getMyTermId()
        // The rejoin keeps the meeting id but gets a new term id, with no toast and no "Joining"
        // text.
        host.run { SecondDevice.dropConnection() }
        assertEquals(id, SecondDevice.currentMeeting())
        assertTrue(CRMeetingMember.getMyTermId() != term)
        assertTrue(host.toasts().isEmpty() && host.visibleTexts().none { it.startsWith("Joining") })
        // the clock starts again and ticks once a second, not once more for the first entry
        repeat(50) { Thread.sleep(10); host.waitMs(100) }
        // The bars may have hidden by now, and the clock shows only with them.
        if (host.find("tvMeetTime") == null) host.touchScreen()
        val time = (host.find("tvMeetTime") as android.widget.TextView).text.toString()
        // The text has a fixed width, so comparing strings compares times: 5 s of ticks read at
        // most "00:00:05".
        assertTrue(time, time <= "00:00:05")

        // the room locked meanwhile refuses the rejoin
        host.run { SecondDevice.takeHost(CRMeetingMember.getMyTermId()) }
        // The member screen holds tvLock, and back returns to the meeting.
        Flows.bar(host, "ivMember").tap("tvLock").back()
        host.run { SecondDevice.dropConnection() }
        assertTrue(host.visibleTexts().any { it.startsWith("Could not join the meeting: The host has locked the meeting") })
        // The refused rejoin counts down within 5.5 s.
        host.waitMs(5500)
        MeetSteps.assertIn(host, HomeActivity::class.java)
    }
}
