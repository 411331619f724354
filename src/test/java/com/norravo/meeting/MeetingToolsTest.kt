/*
 * Tests the meeting tools reached from the more dialog and the bars: captions, roll call, breakout
 * rooms, recording and live, and the floating window. MeetingTools enters each meeting either as
 * member Carl or as host alice, then has Bob enter through SecondDevice and keeps his id in bob.
 * Most steps have another member act through SecondDevice inside host.run, then read the texts,
 * toasts or library states that result. Several checks rest on waits, such as 300 ms after a
 * remote change and 5100 ms for captions to clear.
 */
package com.norravo.meeting

import android.provider.Settings
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.standin.SecondDevice
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.Flows

// The meeting's tools (captions, roll call, breakout rooms, recording and live, floating window), each
// from the more dialog or the bars as the user reaches them. One meeting per class: the app keeps the
// meeting in statics, as a device keeps it in its process.

/** Steps these tests share: into a meeting, as a member or as its host, with Bob in it too. */
object MeetingTools {
    /**
     * Holds the id SecondDevice.enter returned for Bob; it is 0 until withBob runs, and each entry
     * overwrites it.
     */
    var bob: Short = 0

    /** Carl joins Bob's meeting "Weekly" by its number from the home screen. */
    fun joinAsMember(): AppHost = withBob(Flows.allowAll(Flows.joinWeekly("Carl").waitMs(1000)))

    /** alice logs in and starts her own meeting, as its host. */
    fun startAsHost(): AppHost = withBob(Flows.allowAll(Flows.startMeeting().waitMs(1000)))

    /**
     * Both ways in use this, so Bob is present before a test's first step.
     */
    private fun withBob(host: AppHost): AppHost {
        // Bob enters once the app is already in the meeting, so the app receives his entry.
        bob = SecondDevice.enter("Bob")
        // The 300 ms wait lets the app take in Bob's entry before the test goes on.
        return host.waitMs(300)
    }
}

/**
 * GraphicsMode NATIVE has Robolectric draw with real graphics in each class here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptionsTest {
    @Test
    fun captionsOfSpeakersShowAtTheBottomUntilStopped() {
        val host = MeetingTools.joinAsMember()
        Flows.more(host, "Captions")
        assertTrue(host.toasts().contains("Captions on"))

        // With the last argument true the caption is final; the third argument is left empty.
        host.run { SecondDevice.caption(MeetingTools.bob, "Hello everyone", "", true) }
        // a new speaker's first words show whole
        assertTrue(host.visibleTexts().containsAll(listOf("Bob：", "Hello everyone")))

        // Stopping must remove both the shown words and the caption list view itself.
        Flows.more(host, "Stop captions")
        assertFalse(host.visibleTexts().contains("Hello everyone"))
        assertNull(host.find("rvCaptions"))
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptionsBufferTest {
    @Test
    fun interimWordsAreReplacedTwoSpeakersShowAndFiveSilentSecondsClearThem() {
        val host = MeetingTools.joinAsMember()
        // Dana enters as a third member, so two other speakers can be told apart.
        val dana = SecondDevice.enter("Dana")
        Flows.more(host, "Captions")
        host.run {
            // Hel is sent as interim and Hello. as final; the final words must replace the interim
            // ones, so HelHello. must never show.
            SecondDevice.caption(MeetingTools.bob, "Hel", "", false)
            SecondDevice.caption(MeetingTools.bob, "Hello.", "", true)
        }
        assertTrue(host.visibleTexts().contains("Hello."))
        assertFalse(host.visibleTexts().contains("HelHello."))

        // Carl's own caption counts as a speaker too, shown under his name.
        host.run { SecondDevice.caption(CRMeetingMember.getMyTermId(), "Hi Bob.", "", true) }
        host.run { SecondDevice.caption(dana, "Hi all.", "", true) }
        val texts = host.visibleTexts()
        assertTrue(texts.containsAll(listOf("Carl：", "Hi Bob.", "Dana：", "Hi all.")))
        // With Carl and Dana speaking after Bob, Bob's line has dropped out: two speakers show at
        // a time.
        assertFalse(texts.contains("Hello."))

        // 5100 ms is just past five silent seconds, after which the captions are cleared.
        host.waitMs(5100)
        assertFalse(host.visibleTexts().contains("Hi all."))
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RollCallTest {
    @Test
    fun onlyHostOrAssistantRunsARollCall() {
        val host = MeetingTools.joinAsMember()
        val me = CRMeetingMember.getMyTermId()
        // Bob takes the host role, so Carl is a plain member.
        host.run { SecondDevice.takeHost(MeetingTools.bob) }
        val memberMore = Flows.bar(host, "ivMore").visibleTexts()
        // A member's more dialog offers none of Roll call, Record or Live.
        assertFalse(memberMore.contains("Roll call") || memberMore.contains("Record") || memberMore.contains("Live"))
        host.back()

        // Bob makes Carl his assistant, which gives Carl the Roll call entry.
        host.run { SecondDevice.setAssistant(MeetingTools.bob, me, true) }
        Flows.more(host, "Roll call")
        assertEquals(RollCallActivity::class.java, host.current()?.javaClass)
        host.tap("Start roll call")
        assertEquals(me, SecondDevice.rollCaller())
        // 0 of 1: Bob is the only member to count and has not yet checked in.
        assertTrue(host.visibleTexts().containsAll(listOf("Roll call in progress: 0 of 1 checked in", "Bob", "Not checked in")))
        // a check-in shows at once, on its member's row
        host.run { SecondDevice.enter("Dave") }.waitMs(300).run { SecondDevice.checkIn(MeetingTools.bob) }.waitMs(300)
        // Dave's entry raises the total to 2 and Bob's check-in makes 1; the two rows show both
        // states.
        assertTrue(host.visibleTexts().containsAll(listOf("Roll call in progress: 1 of 2 checked in", "Checked in", "Not checked in")))
        host.tap("End roll call")
        // rollCaller is back to 0 once the roll call ends.
        assertEquals(0.toShort(), SecondDevice.rollCaller())
        assertTrue(host.visibleTexts().contains("Roll call ended: 1 of 2 checked in"))

        // losing the role closes the screen
        host.run { SecondDevice.setAssistant(MeetingTools.bob, me, false) }
        // Taking the assistant role away returns Carl to the meeting screen.
        assertEquals(MeetingActivity::class.java, host.current()?.javaClass)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RollCallCheckInTest {
    @Test
    fun memberChecksInToTheHostsRollCall() {
        val host = MeetingTools.joinAsMember()
        // Bob, now host, starts a roll call; the 300 ms wait lets its question show.
        host.run { SecondDevice.takeHost(MeetingTools.bob) }.run { SecondDevice.startRollCall(MeetingTools.bob) }.waitMs(300)
        assertTrue(host.visibleTexts().contains("Bob is calling the roll"))
        host.tap("Check in")
        // checkedIn lists the ids that answered; only Carl's is expected.
        assertEquals(listOf(CRMeetingMember.getMyTermId()), SecondDevice.checkedIn())
        assertFalse(host.visibleTexts().contains("Bob is calling the roll"))

        // a roll call that ends unanswered takes its question with it
        host.run { SecondDevice.startRollCall(MeetingTools.bob) }.waitMs(300)
            .run { SecondDevice.stopRollCall(MeetingTools.bob) }.waitMs(300)
        assertFalse(host.visibleTexts().contains("Bob is calling the roll"))
        // The unanswered roll call leaves checkedIn empty, so Carl's earlier answer is not carried
        // into it.
        assertEquals(emptyList<Short>(), SecondDevice.checkedIn())
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BreakoutRoomsTest {
    @Test
    fun assignedMemberJoinsRoomAndGoesBackToMain() {
        val host = MeetingTools.joinAsMember()
        val main = SecondDevice.currentMeeting()
        host.run { SecondDevice.takeHost(MeetingTools.bob) }
        // startBreakoutRooms returns the room ids in the order named, so rooms[1] is Room B.
        val rooms = SecondDevice.startBreakoutRooms(MeetingTools.bob, "Room A", "Room B")
        // A room is assigned by the member's pcid, not by the term id.
        host.run { SecondDevice.assignRoom(MeetingTools.bob, CRMeetingMember.getMyPcid(), rooms[1]) }
        assertTrue(host.visibleTexts().contains("You have been assigned to Room B"))

        // Join moves Carl into the room: the current meeting changes, and the title is the main
        // meeting's name and the room's, joined with a dash.
        host.tap("Join").waitMs(1000)
        assertNotEquals(main, SecondDevice.currentMeeting())
        assertTrue(host.visibleTexts().contains("Weekly-Room B"))

        // Back leaves the room for the main meeting, where Bob is still present.
        host.back().waitMs(1000)
        assertEquals(main, SecondDevice.currentMeeting())
        assertTrue(host.visibleTexts().containsAll(listOf("Weekly", "Bob")))
    }
}

/** A breakout tip shown again stays its three seconds, the earlier tip's timer not hiding it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BreakoutTipTest {
    @Test
    fun aTipShownAgainStaysItsThreeSeconds() {
        val host = MeetingTools.joinAsMember()
        host.run { SecondDevice.takeHost(MeetingTools.bob) }
        val rooms = SecondDevice.startBreakoutRooms(MeetingTools.bob, "Room A", "Room B")
        // If a tip shows as the rooms start, its three seconds end at 3000 ms, before the check at
        // 3500 ms; the tip shown again after Later has until 5000 ms.
        host.waitMs(2000).run { SecondDevice.assignRoom(MeetingTools.bob, CRMeetingMember.getMyPcid(), rooms[1]) }
        host.tap("Later").waitMs(1500)
        assertTrue(host.visibleTexts().contains("You may choose a breakout room"))
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BRSelectActivityTest {
    @Test
    fun memberPicksARoomFromTheRoomsButton() {
        val host = MeetingTools.joinAsMember()
        val main = SecondDevice.currentMeeting()
        host.run { SecondDevice.takeHost(MeetingTools.bob) }
        host.run { SecondDevice.startBreakoutRooms(MeetingTools.bob, "Room A", "Room B") }
        // The ivDiscussion bar button opens the room picker, BRSelectActivity.
        Flows.bar(host, "ivDiscussion")
        assertEquals(BRSelectActivity::class.java, host.current()?.javaClass)

        // Picking Room A enters it directly and returns to the meeting screen.
        host.tap("Room A").waitMs(1000)
        assertEquals(MeetingActivity::class.java, host.current()?.javaClass)
        assertNotEquals(main, SecondDevice.currentMeeting())
        assertTrue(host.visibleTexts().contains("Weekly-Room A"))
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordLiveTest {
    @Test
    fun hostRecordsAndGoesLiveWithTheStateShown() {
        // Only the host is offered Record and Live, so this test starts its own meeting.
        val host = MeetingTools.startAsHost()
        Flows.more(host, "Record")
        assertNotNull(host.find("tvRecordStatus"))
        assertTrue(host.toasts().contains("Recording started"))
        Flows.more(host, "Stop recording")
        // Stopping the recording asks for confirmation, hence OK.
        host.tap("OK")
        assertNull(host.find("tvRecordStatus"))
        // The server mixer state back at MIXER_NULL shows the recording stopped, not just its
        // label.
        assertEquals(MIXER_STATE.MIXER_NULL, CRMeetingMixerMgr.GetSvrMixerState())

        Flows.more(host, "Live")
        assertNotNull(host.find("tvLiveStatus"))
        assertTrue(host.toasts().contains("The meeting is live now"))
        Flows.more(host, "Stop live")
        assertNull(host.find("tvLiveStatus"))
        // Likewise, the broadcast state must be LS_NULL once the live is stopped.
        assertEquals(LIVE_STATE.LS_NULL, CRMeetingBroadCast.getBroadcastState())
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordLiveRulesTest {
    @Test
    fun recordingAndLiveExcludeEachOther() {
        val host = MeetingTools.startAsHost()
        Flows.more(host, "Live")
        Flows.more(host, "Record")
        // While live, Record is refused with a toast and the mixer never starts.
        assertTrue(host.toasts().contains("The meeting is live"))
        assertEquals(MIXER_STATE.MIXER_NULL, CRMeetingMixerMgr.GetSvrMixerState())

        Flows.more(host, "Stop live")
        Flows.more(host, "Record")
        Flows.more(host, "Live")
        // The same holds the other way: while recording, Live is refused.
        assertTrue(host.toasts().contains("Stop recording before going live"))
        assertEquals(LIVE_STATE.LS_NULL, CRMeetingBroadCast.getBroadcastState())
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FloatingWindowTest {
    @Test
    fun meetingMinimisesToAFloatingVideoAndComesBack() {
        val host = MeetingTools.joinAsMember()
        Flows.more(host, "Floating window")
        // The floating window needs the overlay permission, so the last outside intent must open
        // its settings page.
        val settings = host.outsideIntents.last()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        // The settings intent's data must name this app's own package.
        assertEquals(host.current()?.packageName, settings.data?.schemeSpecificPart)

        host.allowOverlay()
        // the meeting went behind: only the floating window, with the main video's name, shows
        assertEquals(listOf("Carl"), host.visibleTexts())
        // Tapping the floating window shows its controls, and ivZoomOut brings the meeting back,
        // after which the zoom control is gone.
        host.tap("Carl").tap("ivZoomOut")
        assertTrue(host.visibleTexts().containsAll(listOf("Carl", "Bob")))
        assertNull(host.find("ivZoomOut"))
    }
}
