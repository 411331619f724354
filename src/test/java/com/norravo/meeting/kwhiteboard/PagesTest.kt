/*
 * Opens documents from the company disk and moves through their pages. A three-slide deck is
 * turned with the arrow buttons, and a small PDF is zoomed with a pinch, panned and scrolled. Page
 * numbers are read from the board on the second device.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Slides turn with the arrows, for everyone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SlidesTest {
    @Test
    fun slidesTurnWithTheArrows() {
        WbSteps.putSlides("/talk.pptx", 3)
        val host = WbSteps.openFromDisk("talk.pptx")
        // Pages count from 0, so three right taps on a three-slide deck end at the last page, 2,
        // and one left tap gives 1.
        host.tap("ivPPTRight").tap("ivPPTRight").tap("ivPPTRight")
        assertEquals(2, SecondDevice.boards().single().curPage)
        host.tap("ivPPTLeft")
        assertEquals(1, SecondDevice.boards().single().curPage)
    }
}

/** A document zooms, pans and scrolls through its pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScrollZoomTest {
    @Test
    fun documentZoomsPansAndScrolls() {
        // A minimal PDF whose page tree declares 8 pages, so there is room to scroll past the
        // first.
        val pdf = File.createTempFile("report", ".pdf").apply { writeText("%PDF-1.4\n1 0 obj<</Type/Pages/Count 8>>endobj\n%%EOF\n") }
        SecondDevice.putNetDiskFile(NETDISK_TYPE.NDISK_COMPANY.value(), "/report.pdf", pdf)
        val host = WbSteps.openFromDisk("report.pdf")
        val list = host.tap("Done").find("rvDoc")!!
        host.pinch("rvContainer", 3f)
        // A pinch of factor 3 leaves the list at scale 2.
        assertEquals(2f, list.scaleX)
        host.swipe("rvContainer", 300)
        assertTrue(list.translationY > 0)
        // a zoomed page follows a drag at a quarter of the finger's way
        val x = list.translationX
        host.swipe("rvContainer", 40, 0)
        assertEquals(x + 10f, list.translationX, 1f)

        // A swipe of -600 on the list, followed by a wait, is expected to move the shared current
        // page past 0.
        host.swipe("rvDoc", -600).waitMs(500)
        assertTrue(SecondDevice.boards().single().curPage > 0)
    }
}
