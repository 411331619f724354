/*
 * Checks the meeting info panel and the invite actions on one password-protected meeting. The test
 * joins Weekly with password 123456 and takes the id from SecondDevice. After each copy button it
 * reads the system clipboard and compares. The link is found on screen as the only text ending in
 * /m/ and the id, so the same value serves both the display check and the copy check. The email
 * invite is checked through the intent the app hands outside itself.
 */
package com.norravo.meeting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** The meeting's info (id, password, link, copy) and an invitation from the meeting. */
@RunWith(RobolectricTestRunner::class)
class MeetInfoTest {
    @Test
    fun infoShowsAndCopiesTheMeetingAndInviteSendsIt() {
        // Joining with pswd brings up the password prompt, so the right password is typed and OK
        // tapped before the meeting opens.
        val host = MeetSteps.joinByNumber(pswd = "123456").type("etInput", "123456").tap("OK")
        // The id is made a string because every later check compares screen or clipboard text.
        val id = "${SecondDevice.currentMeeting()}"
        val clip = host.current()!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // copied reads the first item of the primary clip; with nothing copied the !! fails the
        // test at that step.
        fun copied() = clip.primaryClip!!.getItemAt(0).text.toString()

        Flows.bar(host, "ivMeetInfo")
        // single fails if no text, or more than one, ends with /m/ and the id, so exactly one link
        // must show.
        val link = host.visibleTexts().single { it.endsWith("/m/$id") }
        assertTrue(host.visibleTexts().containsAll(listOf("Weekly", id, "123456")))
        host.tap("ivCopyId")
        assertEquals(id, copied())
        host.tap("ivCopy")
        assertEquals(link, copied())
        host.tap("copyInfo")
        // The copied info is checked line by line, so other lines and their order don't matter;
        // only these two must be present.
        assertTrue(copied().lines().containsAll(listOf("Meeting ID: $id", "Join with this link: $link")))
        host.back()

        Flows.more(host, "Invite").tap("btnCopy")
        assertTrue(copied().contains(id))
        Flows.more(host, "Invite").tap("btnEmail")
        // The mail intent sits in the EXTRA_INTENT extra of the last outside intent; the !! fails
        // if it is missing.
        val mail = host.outsideIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(id))
    }
}
