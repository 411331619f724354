/*
 * Schedules a meeting, opens its QR screen and checks three things in order. The image must decode
 * to the meeting's public link, saving must write one file to the camera folder, and the share
 * dialog must copy, mail and text the meeting. Decoding runs the ZXing reader on the ImageView's
 * own bitmap, and intents meant for other apps are read from host.outsideIntents.
 */
package com.norravo.meetingmgr

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Flows
import java.io.File

/** The meeting's QR code and the share dialog (copy, e-mail, SMS; no share client here, so no QQ/WeChat). */
@RunWith(RobolectricTestRunner::class)
class MeetQRActivityTest {

    @Test
    fun qrCodeHoldsTheLinkAndIsSavedAndTheMeetingIsShared() {
        val host = MgrSteps.schedule(Flows.loginToNavigation("carol", "pa55"), "Planning").tap("btnQr")
        val qr = ((host.find("ivQR") as ImageView).drawable as BitmapDrawable).bitmap
        // getPixels fills the array row by row with a stride of the bitmap's width, which is the
        // layout RGBLuminanceSource expects.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        assertEquals(MeetQRActivity.meetInfo!!.pubMeetUrl, text)

        host.tap("btnSave").tap("Allow").answerPermissions(true)
        assertEquals("Saved to the gallery", host.toasts().last())
        // The count of one holds only if the folder was empty before this save.
        assertEquals(1, File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list()!!.size)

        host.tap("ivShare")
        assertTrue(host.find("btnQQ") == null && host.find("btnWeChat") == null)
        host.tap("btnCopy")
        assertEquals("Copied to the clipboard", host.toasts().last())
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("${MeetQRActivity.meetInfo!!.ID}"))
        host.tap("ivShare").tap("btnEmail").tap("ivShare").tap("btnMsg")
        val (email, sms) = host.outsideIntents.takeLast(2)
        // The mail intent carries its real target under EXTRA_INTENT, as a chooser does, so the
        // subject is read from that inner intent.
        assertEquals("Planning", email.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("smsto", sms.data!!.scheme)
        assertTrue(sms.getStringExtra("sms_body")!!.contains("Planning"))
    }
}
