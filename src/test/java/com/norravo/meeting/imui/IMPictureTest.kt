/*
 * Writes a 64 by 48 PNG to a temp file, opens the chat as host, and sends the picture through
 * More, Picture and the picker with every permission allowed. The second device gets exactly one
 * message, whose text ends with the character the assertion names, and the chat shows its picture
 * view.
 */
package com.norravo.meeting.imui

import android.graphics.Bitmap
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.meeting.main.MeetingSteps
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows
import java.io.File

/** A picture picked in the gallery is sent to the chat and shows there. */
@RunWith(RobolectricTestRunner::class)
class IMPictureTest {

    @Test
    fun aPictureFromThePickerIsSent() {
        val photo = File.createTempFile("photo", ".png")
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val host = Flows.more(MeetingSteps.enter(), "Chat")
        Flows.allowAll(host.tap("More").tap("Picture")).pick(photo)
        assertTrue(SecondDevice.chat().single().msg.endsWith("\u0001"))
        assertEquals(View.VISIBLE, host.current()!!.findViewById<View>(R.id.ivPic).visibility)
    }
}
