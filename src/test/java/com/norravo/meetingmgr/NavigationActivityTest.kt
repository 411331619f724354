/*
 * Sends three calls into one meeting while the logged-in home shows: one is declined, one is
 * withdrawn by the caller and one is accepted. callIn returns a handle whose state
 * SecondDevice.callState reports. Each waitMs(200) gives an invitation or a withdrawal time to
 * reach the screen.
 */
package com.norravo.meetingmgr

import com.norravo.meeting.MeetingActivity
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** A call into a meeting while the logged-in home shows. */
@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {

    @Test
    fun incomingCallIsDeclinedWithdrawnAndAccepted() {
        val id = SecondDevice.createMeeting("bob", "Sync", "")
        val host = Flows.loginToNavigation("carol", "pa55")
        val declined = SecondDevice.callIn("Bob", id)
        assertTrue(host.waitMs(200).visibleTexts().containsAll(listOf("Bob invites you to a meeting", "Sync")))
        host.tap("Decline").waitMs(200)
        assertEquals("declined", SecondDevice.callState(declined))

        // The call is cancelled right after it is placed, so no Accept button may remain.
        SecondDevice.cancelCall(SecondDevice.callIn("Bob", id))
        assertFalse(host.waitMs(200).visibleTexts().contains("Accept"))

        val accepted = SecondDevice.callIn("Bob", id)
        Flows.allowAll(host.waitMs(200).tap("Accept"))
        assertEquals("accepted", SecondDevice.callState(accepted))
        assertTrue(host.current() is MeetingActivity)
        assertEquals(id, SecondDevice.currentMeeting())
    }
}
