/*
 * Tests the mic and camera buttons for a member who denied every permission tip on entry, and
 * another member's mic on his tile. Each button asks again for its permission. Deny keeps the
 * device closed, while Allow plus a granted permission opens it, and the library's audio or video
 * status is checked after each step. Icons are compared by bitmap with the expected drawable.
 * Last, a swipe on the pager checks the page a member is shown.
 */
package com.norravo.meeting

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.VSTATUS
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** Mic and camera of a member who refused the permissions at entry; another member's change on its tile. */
@RunWith(RobolectricTestRunner::class)
class MicCameraTest {
    @Test
    fun micAndCameraAskForTheirPermissionAndOthersShowOnTheirTiles() {
        val host = MeetSteps.joinByNumber(allow = false)
        val me = CRMeetingMember.getMyTermId()
        // Denying the app's tip leaves the mic closed.
        Flows.bar(host, "Mic").tap("Deny")
        assertEquals(ASTATUS.ACLOSE, CRMeetingMember.getAudioStatus(me))
        // Allow on the tip, then granting the system permission, opens the mic.
        Flows.bar(host, "Mic").tap("Allow").answerPermissions(true)
        assertEquals(ASTATUS.AOPEN, CRMeetingMember.getAudioStatus(me))
        assertTrue(MeetSteps.showsIcon(host.find("view_option_bottombar>ivMic")!!, R.drawable.meeting_mic))
        Flows.bar(host, "Camera").tap("Allow").answerPermissions(true)
        assertEquals(VSTATUS.VOPEN, CRMeetingMember.getVideoStatus(me))
        assertTrue(host.visibleTexts().contains("Switch"))
        // With the permission held, tapping Mic again closes it.
        Flows.bar(host, "Mic")
        assertEquals(ASTATUS.ACLOSE, CRMeetingMember.getAudioStatus(me))

        val bob = SecondDevice.enter("Bob")
        host.run { SecondDevice.mic(bob, true) }
        // Bob's mic change through SecondDevice must show on his tile's mic icon.
        assertTrue(MeetSteps.showsIcon(MeetSteps.tileMic(host, "Bob"), R.drawable.meeting_mic))

        // the monitor page is the host's: a member's pager stays on the wall
        host.swipe("rvContainer", -250, 0).waitMs(500)
        // Position 0 is the first page; the swipe by -250 must leave the pager there.
        assertEquals(0, host.current()!!.findViewById<PagerRecyclerView>(R.id.rvContainer).findSnapViewPosition())
    }
}
