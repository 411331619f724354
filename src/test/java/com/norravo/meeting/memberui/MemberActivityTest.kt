package com.norravo.meeting.memberui

import com.norravo.crminterface.CRMeetingMember
import com.norravo.meeting.main.MeetingSteps
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The member list of a member: search, and claiming the host role with the host password. */
@RunWith(RobolectricTestRunner::class)
class MemberActivityTest {

    @Test
    fun searchFindsAMemberAndTheHostPasswordMakesAnnHost() {
        // Entered as a member, so the host's controls are absent until the host password is given.
        val host = MeetingSteps.members(MeetingSteps.enter(asHost = false))
        // "Ca" matches Carl but not Bob, so only Carl's row stays.
        host.type("et_search", "Ca")
        assertTrue(host.visibleTexts().contains("Carl"))
        assertFalse(host.visibleTexts().contains("Bob"))
        // the first match carries the members' header, and a change of Carl's redraws his row
        assertNotNull(host.find("llState"))
        host.run { SecondDevice.camera(MeetingSteps.carl, true) }
        // While the search is on, Carl's camera change must not bring the other rows back.
        assertEquals(listOf("Carl"), host.visibleTexts().filter { it in listOf("Ann", "Bob", "Carl") })
        // Clearing the search restores the full list, so Ann's row can be tapped.
        host.type("et_search", "")

        // A wrong password leaves the role unchanged and shows a toast; the second try uses the
        // meeting's own host password.
        host.tap("Ann").tap("Claim host").type("etInput", "000000").tap("tv_confirm")
        assertEquals("Wrong host password", host.toasts().last())
        host.tap("Ann").tap("Claim host").type("etInput", SecondDevice.hostPassword(MeetingSteps.meetId)).tap("tv_confirm")
        assertTrue(CRMeetingMember.IsHost())
        // The own row's label and the host-only buttons appear once the role is claimed.
        assertTrue(host.visibleTexts().containsAll(listOf("(host,me)", "Mute all", "Lock")))
    }
}
