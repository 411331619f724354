/*
 * Saves the whiteboard as a PDF or as pictures and checks the output the way a receiving app or
 * the gallery would see it. sharedPdf takes the last chooser intent, unwraps its ACTION_SEND of
 * type application/pdf, opens the stream through the content resolver and parses it with PDFBox.
 * The PDF test looks for red pixels in the middle column of the page image. The pictures test
 * follows the media scanner broadcast to a file under DCIM. The last test makes page downloads
 * fail and still expects a one-page PDF.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.norravo.standin.SecondDevice
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import testsupport.Flows

/** The PDF that the last share sheet offers, as the receiving app reads it. */
private fun sharedPdf(host: host.AppHost): PDDocument {
    // last picks the newest chooser, so share sheets sent earlier in the same run are ignored.
    val send = host.outsideIntents.last { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals("application/pdf", send.type)
    val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
    // use closes the input stream after loading, while the returned PDDocument stays open, so each
    // caller closes it with use.
    return RuntimeEnvironment.getApplication().contentResolver.openInputStream(uri)!!.use { PDDocument.load(it) }
}

/** The board saved as a PDF of its page pictures is handed to another app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SavePdfTest {
    @Test
    fun pdfOfThePagesIsSharedWithAnotherApp() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Whiteboard")
        // Size 4 gives a line width of 8 (as MarkingTest shows), and red is picked, so the stroke
        // is wide and saturated enough to find in the page image.
        host.tap("ivPen").tap("ivSize4").tap("ivPen").tap("ivRed").swipe("rvDoc", 60)
        // untilGone waits up to 20 seconds for the "Saving…" text to disappear before the shared
        // PDF is read.
        Flows.untilGone(host.tap("ivMarkMore").tap("Save as PDF"), "Saving…", seconds = 20)
        sharedPdf(host).use { pdf ->
            assertEquals(1, pdf.numberOfPages)
            // single() requires exactly one image XObject on the page, which is the page picture;
            // it fails on none or on more.
            val page = pdf.getPage(0).resources.let { r -> r.getXObject(r.xObjectNames.single()) as PDImageXObject }.image
            assertEquals(1280, page.width)
            // The column at x = width / 2, that is 640 for a 1280-wide page, is scanned from top
            // to bottom. A pixel counts as red when red is above 200 and both green and blue are
            // below 80.
            val red = (0 until page.height).map { java.awt.Color(page.getRGB(page.width / 2, it)) }.count { it.red > 200 && it.green < 80 && it.blue < 80 }
            assertTrue(red > 0)
        }
    }
}

/** The board saved as pictures goes to the gallery. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SavePicturesTest {
    @Test
    fun picturesGoToTheGallery() {
        val host = WbSteps.share(WbSteps.enterMeeting(), "Whiteboard")
        // "Allow" answers the app's own prompt, and the storage permission request that follows is
        // then granted.
        host.swipe("rvDoc", 60).tap("ivMarkMore").tap("Save as pictures").tap("Allow").answerPermissions(true)
        Flows.untilGone(host, "Saving…", seconds = 20)
        assertEquals("Saved to the gallery", host.toasts().last())
        // single fails unless exactly one media scan broadcast was sent. Its data URI gives the
        // path of the saved picture.
        val scanned = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        val picture = File(scanned.data!!.path!!)
        assertTrue(picture.path.startsWith(Environment.getExternalStorageDirectory().path + "/DCIM"))
        assertEquals(1280, android.graphics.BitmapFactory.decodeFile(picture.path).width)
    }
}

/** A page whose download fails is saved without its picture, the save not waiting on it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FailedDownloadSaveTest {
    @Test
    fun failedPageDownloadDoesNotHangTheSave() {
        val host = WbSteps.enterMeeting()
        host.run { SecondDevice.failDownloads(true) }
        // Downloads fail before the photo is shared, so the page picture never arrives. The 1500
        // ms wait lets the share settle before saving.
        WbSteps.share(host, "Photo").answerPermissions(true).pick(WbSteps.photo()).waitMs(1500)
        Flows.untilGone(host.tap("ivMarkMore").tap("Save as PDF"), "Saving…", seconds = 20)
        sharedPdf(host).use { assertEquals(1, it.numberOfPages) }
    }
}
