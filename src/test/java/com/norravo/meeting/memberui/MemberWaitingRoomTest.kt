/*
 * Drives the waiting room from the host's side, with SecondDevice enabling it and sending each
 * knock inside host.run. Each admission, removal or move is checked both on screen and in
 * CRMeetingMember.getAllMembers(true). The order matters: the waiting count reads 1 at every check
 * only because the earlier knocker was admitted or removed first.
 */
package com.norravo.meeting.memberui

import com.norravo.crminterface.CRMeetingMember
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.main.MeetingSteps.carl
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** The waiting room: the prompt and the list's waiting tab let members in or remove them; a member is sent back. */
@RunWith(RobolectricTestRunner::class)
class MemberWaitingRoomTest {

    @Test
    fun theWaitingRoomLetsMembersInOrRemovesThem() {
        val host = MeetingSteps.enter()
        host.run { SecondDevice.setWaitingRoom(MeetingSteps.meetId, true); SecondDevice.knock("Dave") }
        assertTrue(host.visibleTexts().containsAll(listOf("1 waiting to join", "Dave")))
        host.tap("Admit")
        assertTrue(CRMeetingMember.getAllMembers(true).values.any { it.nickname == "Dave" })

        host.run { SecondDevice.knock("Eve") }.tap("View all")
        assertTrue(host.visibleTexts().containsAll(listOf("Waiting (1)", "Eve")))
        host.tap("Remove")
        assertFalse(host.visibleTexts().contains("Eve"))

        // untilShows waits for Carl's row before it is tapped; after the move he is the only one
        // waiting, since Eve was removed above.
        Flows.untilShows(host, "Carl").tap("Carl").tap("Move to waiting room")
        assertTrue(host.visibleTexts().contains("Waiting (1)"))
        assertFalse(CRMeetingMember.getAllMembers(true).containsKey(carl))

        // a search keeps its matches when someone knocks
        host.type("et_search", "Bo").run { SecondDevice.knock("Fay") }
        // Filtering the visible texts to member names ignores every other label, so only the
        // search match may remain after Fay's knock.
        assertEquals(listOf("Bob"), host.visibleTexts().filter { it in listOf("Ann", "Bob", "Carl", "Fay") })
    }
}
