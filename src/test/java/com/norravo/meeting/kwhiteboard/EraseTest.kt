/*
 * Draws one stroke on a new whiteboard, erases it, then undoes and redoes the erase. It then draws
 * two pen strokes and clears them through the menu and the confirm button. Mark counts are read
 * from page 0 as the library keeps it.
 */
package com.norravo.meeting.kwhiteboard

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Erasing, clearing the page, undo and redo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EraseTest {

    @Test
    fun eraseUndoRedoAndClear() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Whiteboard")
        host.swipe("rvDoc", 60)
        host.tap("ivEraser").swipe("rvDoc", 30)
        assertEquals(0, WbSteps.marks().size)
        // ivReset undoes here, bringing the erased stroke back (0 to 1 marks), and ivRedo erases
        // it again (1 to 0).
        host.tap("ivReset")
        assertEquals(1, WbSteps.marks().size)
        host.tap("ivRedo")
        assertEquals(0, WbSteps.marks().size)

        host.tap("ivPen").swipe("rvDoc", 60).swipe("rvDoc", -60)
        host.tap("ivMarkMore").tap("Clear marks")
        assertEquals(2, WbSteps.marks().size)
        host.tap("tvClear")
        assertEquals(0, WbSteps.marks().size)
    }
}
