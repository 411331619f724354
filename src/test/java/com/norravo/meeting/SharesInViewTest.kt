/*
 * Tests which page the meeting screen shows as shares start and stop. MeetSteps.page names the
 * single visible page fragment. Each share Bob starts through SecondDevice must swap in its own
 * fragment, the newest share taking over, and stopping returns to the video wall. Then Carol
 * shares her own screen: the library's current sharer is her term id while she shares and 0 after
 * she stops.
 */
package com.norravo.meeting

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** Another member's screen, media and whiteboard shares take the page, and one's own screen share. */
@RunWith(RobolectricTestRunner::class)
class SharesInViewTest {
    @Test
    fun sharesSwitchThePageAndBackAndOwnScreenShareStartsAndStops() {
        val host = MeetSteps.joinByNumber()
        val bob = SecondDevice.enter("Bob")
        assertEquals("VideoWallFragment", MeetSteps.page(host))
        host.run { SecondDevice.startScreenShare(bob) }
        assertEquals("ScreenShareFragment", MeetSteps.page(host))
        // Media starts while the screen share runs, and the page follows the newest share.
        host.run { SecondDevice.startMedia(bob, "talk.mp4", 640, 360, 60000) }
        assertEquals("MediaShareFragment", MeetSteps.page(host))
        host.run { SecondDevice.startWhiteboard(bob, "Plan") }
        assertEquals("DocBoardFragment", MeetSteps.page(host))
        // After stopShare the wall shows, not the screen or media share started earlier.
        host.run { SecondDevice.stopShare(bob) }
        assertEquals("VideoWallFragment", MeetSteps.page(host))

        Flows.bar(host, "Share").tap("Share screen")
        // getCurSharer must report Carol's own term id while she shares.
        assertEquals(CRMeetingMember.getMyTermId(), CRMeetingSync.getCurSharer())
        assertEquals("ScreenShareFragment", MeetSteps.page(host))
        Flows.bar(host, "Stop share")
        assertEquals(0.toShort(), CRMeetingSync.getCurSharer())
        assertEquals("VideoWallFragment", MeetSteps.page(host))
        // Carol's own name is back on the wall.
        assertTrue(host.visibleTexts().contains("Carol"))
    }
}
