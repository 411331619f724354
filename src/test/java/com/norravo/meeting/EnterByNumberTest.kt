package com.norravo.meeting

import com.norravo.crminterface.CRMeetingMember
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Entering by number and name without an account; the screen then shows the meeting. */
@RunWith(RobolectricTestRunner::class)
class EnterByNumberTest {

    /**
     * The running time is read as the text right after the title, so it can later prove that the
     * clock moved.
     */
    @Test
    fun theMeetingShowsItsTitleRunningTimeBarsAndOwnTile() {
        val host = MeetSteps.joinByNumber()
        MeetSteps.assertIn(host, MeetingActivity::class.java)
        assertEquals("Carol", CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId()))
        assertNotEquals(0, SecondDevice.currentMeeting())
        assertTrue(host.visibleTexts().containsAll(listOf("Weekly", "Leave", "Mic", "Camera", "Share", "More", "Carol")))
        val time = host.visibleTexts()[host.visibleTexts().indexOf("Weekly") + 1]

        // the bars hide by themselves, a tap brings them back and another hides them
        host.waitMs(3500)
        // After 3.5 s without a touch the bars have hidden themselves, while the own tile stays on
        // screen.
        assertNull(host.find("tvEnd"))
        assertTrue(host.visibleTexts().contains("Carol"))
        host.touchScreen()
        assertNotNull(host.find("tvEnd"))
        // The clock now differs from the reading taken at entry.
        assertNotEquals(time, (host.find("tvMeetTime") as android.widget.TextView).text.toString())
        host.touchScreen()
        assertNull(host.find("tvEnd"))
    }
}
