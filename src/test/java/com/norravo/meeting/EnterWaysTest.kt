/*
 * Tests three ways into the meeting screen: a logged-in user starting her own meeting, opening a
 * meeting link, and joining by number and then accepting a call. Each test drives the app through
 * MeetSteps and Flows and answers the permission tips with allowAll. It then checks three things:
 * which activity is current, which meeting SecondDevice reports as current, and which texts are on
 * screen. In the last test the order matters: the user leaves the first meeting before the call
 * comes in.
 */
package com.norravo.meeting

import com.norravo.crminterface.CRMeetingMember
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** A new instant meeting of a logged-in user: she hosts it. */
@RunWith(RobolectricTestRunner::class)
class NewMeetingTest {
    @Test
    fun newMeetingIsCreatedAndHostedByItsCreator() {
        // newMeeting logs alice in, starts an instant meeting and allows its permission tips,
        // returning on the meeting screen.
        val host = MeetSteps.newMeeting()
        MeetSteps.assertIn(host, MeetingActivity::class.java)
        // IsHost reads the app's own member state, not SecondDevice's, so this checks the role on
        // the creator's side.
        assertTrue(CRMeetingMember.IsHost())
        // The expected title is built from the creator's name, and it must show alongside the End
        // button and her own name.
        assertTrue(host.visibleTexts().containsAll(listOf("alice's meeting", "End", "alice")))
        // The current meeting must also appear among alice's meetings, so it was created under her
        // name and was not merely joined.
        assertTrue(SecondDevice.meetingsOf("alice").any { it.ID == SecondDevice.currentMeeting() })
    }
}

/** A meeting link opened on the device joins its meeting. */
@RunWith(RobolectricTestRunner::class)
class MeetingLinkTest {
    @Test
    fun linkJoinsItsMeeting() {
        // Bob's Weekly meeting is created first so the link has a real id to open.
        val id = SecondDevice.createMeeting("bob", "Weekly", "4321")
        // The app is opened through a link to id, and allowAll answers the permission tips before
        // anything is checked.
        val host = Flows.allowAll(Flows.openLink(id))
        MeetSteps.assertIn(host, MeetingActivity::class.java)
        // Equality with id shows that the link entered that very meeting, not just any meeting.
        assertEquals(id, SecondDevice.currentMeeting())
        assertTrue(host.visibleTexts().contains("Weekly"))
    }
}

/** A logged-in user joins by number, and accepts a call into another meeting after leaving. */
@RunWith(RobolectricTestRunner::class)
class LoggedInEntryTest {
    @Test
    fun joinByNumberAndAcceptedCallEnterTheirMeetings() {
        val weekly = SecondDevice.createMeeting("bob", "Weekly", "")
        // The join goes the logged-in way, starting from the screen that loginToNavigation
        // reaches.
        val host = Flows.allowAll(Flows.joinLoggedIn(Flows.loginToNavigation(), weekly))
        assertEquals(weekly, SecondDevice.currentMeeting())
        assertTrue(host.visibleTexts().containsAll(listOf("Weekly", "alice")))
        // Leaving here means the call below arrives while no meeting is open.
        Flows.bar(host, "tvEnd").tap("tvLeave")

        val review = SecondDevice.createMeeting("bob", "Review", "")
        // callIn returns a handle to the call, which callState reads back below.
        val call = SecondDevice.callIn("Bob", review)
        // The 300 ms wait gives the incoming call time to show before Accept is tapped; allowAll
        // then answers the new meeting's tips.
        Flows.allowAll(host.waitMs(300).tap("Accept"))
        // The call state and the current meeting are checked separately: accepting must both
        // answer the call and enter review.
        assertEquals("accepted", SecondDevice.callState(call))
        assertEquals(review, SecondDevice.currentMeeting())
        assertTrue(host.visibleTexts().contains("Review"))
    }
}
