/*
 * A new whiteboard from the share dialog shows its title and close button, reaches the second
 * device as "Whiteboard 1", and becomes the current sub tab with Ann as sharer. Closing it clears
 * the sharer and brings the member names back. Later boards are numbered on, also after leaving
 * the meeting and joining it again by its number.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.Flows

/** A new whiteboard from the share dialog opens for everyone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewBoardTest {
    @Test
    fun newWhiteboardOpensForEveryone() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Whiteboard")
        assertTrue(host.visibleTexts().containsAll(listOf("Whiteboard", "Close whiteboard")))
        val board = SecondDevice.boards().single()
        assertEquals("Whiteboard 1", board.name)
        assertEquals(board.wID, CRMeetingSync.getCurrentSubTabID())
        assertEquals(CRMeetingMember.getMyTermId(), CRMeetingSync.getCurSharer())
    }
}

/** Closing the board stops the share; the next board is numbered on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloseBoardTest {
    @Test
    fun closingStopsTheShare() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Whiteboard")
        host.tap("Close whiteboard")
        // getCurSharer returns a Short, so the expected 0 must be a Short for assertEquals to
        // match.
        assertEquals(0.toShort(), CRMeetingSync.getCurSharer())
        assertTrue(host.visibleTexts().containsAll(listOf("Ann", "Bob")))

        WbSteps.share(host, "Whiteboard")
        assertEquals("Whiteboard 2", SecondDevice.boards().last().name)

        // back in the same meeting later, the numbering goes on from the last board
        val id = SecondDevice.currentMeeting()
        // Ends the meeting for Ann through tvEnd and tvLeave, and waits so the leave completes
        // before she joins again.
        Flows.bar(host.tap("Close whiteboard"), "tvEnd").tap("tvLeave").waitMs(500)
        // The meeting keeps its board numbering across the rejoin, so the third board of the same
        // meeting is "Whiteboard 3", not 1.
        WbSteps.share(Flows.allowAll(Flows.joinByNumber(host, id)), "Whiteboard")
        assertEquals("Whiteboard 3", SecondDevice.boards().last().name)
    }
}
