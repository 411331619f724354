package com.norravo.meeting.memberui

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.main.MeetingSteps.bob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import testsupport.Flows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host's actions on a member: assistant, mic, camera, rename, removal, handing over the host role. */
@RunWith(RobolectricTestRunner::class)
class MemberMoreDialogTest {

    @Test
    fun theHostActsOnAMember() {
        // Entered as host, the default, so every action on a member is offered.
        val host = MeetingSteps.members(MeetingSteps.enter())
        host.tap("Bob").tap("Make assistant")
        // the list re-sorts on its own thread
        Flows.untilShows(host, "(assistant)")
        host.tap("Bob").tap("Unmute")
        host.tap("Bob").tap("Turn camera on")
        // Mic and camera are checked in the library's state, not in the row icons.
        assertEquals(ASTATUS.AOPEN, CRMeetingMember.getAudioStatus(bob))
        assertEquals(VSTATUS.VOPEN, CRMeetingMember.getVideoStatus(bob))

        // the new name comes back through the same re-sort
        Flows.untilShows(host.tap("Carl").tap("Rename").type("etInput", "Carla").tap("tv_confirm"), "Carla")
        // Removal asks for confirmation before the member leaves.
        host.tap("Carla").tap("Remove from meeting").tap("OK")
        assertFalse(host.visibleTexts().contains("Carla"))
        // Only this device and Bob remain; the keys are sorted because their map order is not
        // asserted.
        assertEquals(listOf(CRMeetingMember.getMyTermId(), bob), CRMeetingMember.getAllMembers(true).keys.sorted())

        host.tap("Bob").tap("Make host")
        // Handing over the host role takes it from this device at once, while Bob's label only
        // arrives with the re-sort.
        assertFalse(CRMeetingMember.IsHost())
        Flows.untilShows(host, "(host)")
    }
}
