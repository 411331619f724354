package com.norravo.meeting.kwhiteboard

import android.graphics.Color
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.WB_SHAPE_TYPE
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Marking on and off; pen and highlighter strokes with their width and colour go through the library. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarkingTest {
    @Test
    fun penAndHighlighterStrokes() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Whiteboard")
        host.swipe("rvDoc", 60)
        // A stroke's owner is Ann's own term.
        assertEquals(CRMeetingMember.getMyTermId(), WbSteps.marks().single().eID.ownerID)

        host.tap("ivPen").tap("ivSize4").tap("ivPen").tap("ivRed").swipe("rvDoc", -60)
        val pen = WbSteps.marks().last()
        // Size 4 gives a line width of 8.
        assertEquals(8, pen.lineWidth)
        assertEquals(Color.RED, pen.color)
        // a width picked after the colour keeps the colour opaque
        host.tap("ivPen").tap("ivSize1").swipe("rvDoc", 60)
        assertEquals(Color.RED, WbSteps.marks().last().color)

        // ivFlPen switches to the highlighter.
        host.tap("ivFlPen").swipe("rvDoc", 40)
        val highlight = WbSteps.marks().last()
        assertEquals(WB_SHAPE_TYPE.NITEPEN, highlight.type)
        // The highlighter colour is translucent, with an alpha of 0x66 out of 0xFF.
        assertEquals(0x66, Color.alpha(highlight.color))
        host.tap("ivFlPen").tap("ivYellow").swipe("rvDoc", 40)
        // ORing in 0xFF000000 sets alpha to full, so only the RGB of the picked colour is
        // compared.
        assertEquals(Color.parseColor("#2AE1A3"), WbSteps.marks().last().color or 0xFF000000.toInt())

        // After Done, marking is off and the swipe adds nothing, so the count stays at the 5
        // strokes drawn above.
        host.tap("Done").swipe("rvDoc", 40)
        assertEquals(5, WbSteps.marks().size)
        // markOpen turns marking on again, so the swipe adds a sixth stroke.
        host.tap("markOpen").swipe("rvDoc", 40)
        assertEquals(6, WbSteps.marks().size)
    }
}

/** Another member's stroke shows with their name for a moment. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteStrokeTest {
    @Test
    fun strokeShowsItsOwnersNameForAMoment() {
        val host = WbSteps.enterMeeting(asHost = false)
        host.run { SecondDevice.startWhiteboard(WbSteps.bob, "Plan") }
        // Bob draws one line on page 0 of his board.
        host.run { SecondDevice.drawLine(WbSteps.bob, 0, 100, 100, 600, 400) }
        val stroke = WbSteps.board().pageDatas[0].elementList.single()
        // The owner's name shows at first.
        assertTrue(stroke.showOpNickname)
        // After 3500 ms the name is hidden again.
        host.waitMs(3500)
        assertFalse(stroke.showOpNickname)
    }
}

/** Host and assistant may always mark, others only on boards open to all. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarkRulesTest {
    @Test
    fun onlyHostAssistantOrEveryoneWhenAllowedMayMark() {
        // Ann is a member, not host or assistant.
        val host = WbSteps.enterMeeting(asHost = false)
        host.run { SecondDevice.startWhiteboard(WbSteps.bob, "Open") }
        // Marking is allowed on a board open to all, so the marking bar with Done opens.
        host.tap("markOpen")
        assertTrue(host.visibleTexts().contains("Done"))
        host.tap("Done")

        // With OPTID_ALLOW_MARK off, a new board is closed to members.
        host.run { SecondDevice.setOption(WbSteps.bob, MEET_OPTID_DEF.OPTID_ALLOW_MARK, false) }
        host.run { SecondDevice.startWhiteboard(WbSteps.bob, "Closed") }
        host.tap("markOpen")
        assertEquals("You are not allowed to mark", host.toasts().last())
        assertFalse(host.visibleTexts().contains("Done"))

        // Once made assistant, Ann may mark even while the option is off.
        host.run { SecondDevice.setAssistant(WbSteps.bob, CRMeetingMember.getMyTermId(), true) }
        host.tap("markOpen")
        assertTrue(host.visibleTexts().contains("Done"))
    }
}

/** Undo goes back ten steps at most; redo steps forward again; a new stroke drops the steps undone before it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UndoLimitTest {
    @Test
    fun undoGoesBackTenStepsAtMost() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Whiteboard")
        // Eleven strokes are drawn, one more than undo can reach.
        repeat(11) { host.swipe("rvDoc", 30) }
        // Eleven undos remove only ten strokes, so one is left.
        repeat(11) { host.tap("ivReset") }
        assertEquals(1, WbSteps.marks().size)
        // Redo brings one stroke back, giving 2.
        host.tap("ivRedo")
        assertEquals(2, WbSteps.marks().size)
        // a new stroke drops the undone steps: two undos take it and the redone stroke away
        host.swipe("rvDoc", 30).tap("ivReset").tap("ivReset")
        assertEquals(1, WbSteps.marks().size)
    }
}
