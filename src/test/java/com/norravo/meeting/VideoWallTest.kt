/*
 * Tests the host's video wall with two other members, Bob and Dan. Bob speaks, so the wall names
 * him as speaker and his tile shows a level mic icon, while Dan's shows a closed mic. The layout
 * mode is then set directly on the wall, and the first page's tiles are read by their tags. Last,
 * the pager is swiped to the monitor page and back, and the camera and loudspeaker switches are
 * checked against CRMeetingVideo and CRAudioHelper.
 */
package com.norravo.meeting

import android.view.ViewGroup
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.zenvavio.clearvoice.CRAudioHelper
import testsupport.Flows

/** The host's video wall: tiles, speaker, layout modes, the monitor page, camera and loudspeaker switches. */
@RunWith(RobolectricTestRunner::class)
class VideoWallTest {
    @Test
    fun wallShowsMembersAndSpeakerAndTheHostSwitchesPagesCameraAndSpeaker() {
        val host = MeetSteps.newMeeting()
        val bob = SecondDevice.enter("Bob")
        // The 600 ms wait lets the speaker state reach the wall.
        host.run { SecondDevice.enter("Dan"); SecondDevice.speak(bob, 6) }.waitMs(600)
        assertTrue(host.visibleTexts().containsAll(listOf("alice", "Bob", "Dan", "Speaking: Bob")))
        // Bob, who speaks, must show meeting_mic_vol2, and Dan, who doesn't, meeting_mic_close.
        assertTrue(MeetSteps.showsIcon(MeetSteps.tileMic(host, "Bob"), R.drawable.meeting_mic_vol2))
        assertTrue(MeetSteps.showsIcon(MeetSteps.tileMic(host, "Dan"), R.drawable.meeting_mic_close))

        // in 1v1 mode the page holds one full tile and one small one
        val activity = host.current() as MeetingActivity
        // curVideoWall is the wall view in the single VideoWallFragment; the !! fails if it isn't
        // built.
        val wall = activity.supportFragmentManager.fragments.filterIsInstance<VideoWallFragment>().single().curVideoWall!!
        // The mode is set inside host.run, and the 100 ms wait gives the wall time to lay out
        // again.
        host.run { wall.curLayoutMode = VIDEO_WALL_MODE.VLO_1v1_M }.waitMs(100)
        // The wall's first child holds the pages, and its first child is the page whose tiles are
        // read.
        val page = (wall.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(listOf("1v1_full", "1v1_small"), (0 until page.childCount).map { page.getChildAt(it).tag })
        // Tile mode is restored so the later steps run on the usual layout.
        host.run { wall.curLayoutMode = VIDEO_WALL_MODE.VLO_TILE }

        // the host's monitor page lies beside the wall
        val pager = activity.findViewById<PagerRecyclerView>(R.id.rvContainer)
        host.swipe("rvContainer", -250, 0).waitMs(500)
        // Swiping by -250 snaps the pager to position 1, and swiping back by 250 returns it to 0.
        assertEquals(1, pager.findSnapViewPosition())
        host.swipe("rvContainer", 250, 0).waitMs(500)
        assertEquals(0, pager.findSnapViewPosition())

        // The camera is turned on first so the reverse button has a device to switch from.
        Flows.bar(host, "Camera")
        val cam = CRMeetingVideo.getCurrentDev()
        Flows.bar(host, "ivReverse")
        assertNotEquals(cam, CRMeetingVideo.getCurrentDev())
        val loud = CRAudioHelper.getInstance().speakerphoneOn
        Flows.bar(host, "ivVoice")
        // ivVoice flips the loudspeaker: whatever it was, the opposite must hold after.
        assertEquals(!loud, CRAudioHelper.getInstance().speakerphoneOn)
    }
}
