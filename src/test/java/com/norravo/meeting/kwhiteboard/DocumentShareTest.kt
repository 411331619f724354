/*
 * Covers sharing documents as host. A device picture is shared as a document, with the progress
 * text shown first, and cancelling that progress is also checked. Other tests open a slide deck
 * from the net disk and switch between boards through the opened-documents list and the board
 * list. Each test acts on the screen through WbSteps and then checks the boards the second device
 * sees and the share state kept by the meeting library.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.WB_BOARD_TYPE
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A picture picked from the device is shared as a document, the progress showing meanwhile. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureShareTest {
    @Test
    fun pictureOfTheDeviceIsSharedAsADocument() {
        val photo = WbSteps.photo()
        val host = WbSteps.share(WbSteps.enterMeeting(), "Photo").answerPermissions(true).pick(photo)
        assertTrue(host.visibleTexts().contains("Starting the share…"))
        // Before this wait only the progress text is shown. After it, the document board has
        // reached the second device and the stop button shows.
        host.waitMs(1500)
        val board = SecondDevice.boards().single()
        assertEquals(WB_BOARD_TYPE.WB_DOC, board.wType)
        assertEquals(photo.name, board.docName)
        // WbSteps.photo makes a 64 by 48 picture, so the board's width is the picture's own width.
        assertEquals(64, board.width)
        assertTrue(host.visibleTexts().contains("Stop sharing"))
    }
}

/** Cancelling the progress stops a share that is starting. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareCancelTest {
    @Test
    fun cancelStopsStartingTheShare() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Photo").answerPermissions(true).pick(WbSteps.photo())
        // Cancel is tapped before the board can arrive, so after the wait no board exists on the
        // second device and the local share state is back to SS_NULL.
        host.tap("Cancel").waitMs(1500)
        assertTrue(SecondDevice.boards().isEmpty())
        assertEquals(ShareState.SS_NULL, ShareStateMgr.getLocShareState())
    }
}

/** A document of the net disk, picked in its folder, is shared with its pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NetDiskTest {
    @Test
    fun documentOfTheNetDiskOpens() {
        // putSlides writes the entries slide1 to slide3 into the zip, which the test expects to
        // become a three-page board that is also the current sub tab.
        WbSteps.putSlides("/plans/talk.pptx", 3)
        WbSteps.openFromDisk("plans", "talk.pptx")
        val board = SecondDevice.boards().single()
        assertEquals("talk.pptx", board.docName)
        assertEquals(3, board.pageCount)
        assertEquals(board.wID, CRMeetingSync.getCurrentSubTabID())
    }
}

/** The opened documents and the board list switch the board shown. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoardListTest {
    @Test
    fun openedDocumentsAndTheBoardListSwitchBoards() {
        val host = WbSteps.enterMeeting()
        // Bob starts "Plan" and adds "Draft", then stops sharing, so Ann has to open a board
        // herself. Picking "Plan" from the opened documents makes her the current sharer.
        host.run { SecondDevice.startWhiteboard(WbSteps.bob, "Plan"); SecondDevice.addWhiteboard(WbSteps.bob, "Draft") }
        host.run { SecondDevice.stopShare(WbSteps.bob) }
        WbSteps.share(host, "Opened documents").tap("Plan")
        assertEquals("Plan", WbSteps.board().name)
        assertEquals(CRMeetingMember.getMyTermId(), CRMeetingSync.getCurSharer())

        // Tapping the share title opens WBListActivity, where tapping "Draft" switches the board
        // shown.
        host.tap("shareTitle")
        assertTrue(host.current() is WBListActivity)
        host.tap("Draft")
        assertEquals("Draft", WbSteps.board().name)
    }
}
