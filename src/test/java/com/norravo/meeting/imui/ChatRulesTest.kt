/*
 * Tests the chat limits a host's options place on a member. Bob takes the host role and turns off
 * public chat, links and pictures through SecondDevice. The member then tries an empty message, a
 * link, a picture and plain text, and each step is checked by the last toast or by what
 * SecondDevice received. It ends in the target list.
 */
package com.norravo.meeting.imui

import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.main.MeetingSteps.bob
import com.norravo.meeting.main.MeetingSteps.carl
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows
import java.io.File

/** What the meeting options forbid a member in the chat, and an empty message. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {

    @Test
    fun aMemberWritesOnlyToTheHostAndNoLinksOrPicturesWhenForbidden() {
        // asHost = false enters as a member, so the host's options apply.
        val host = MeetingSteps.enter(asHost = false)
        host.run {
            SecondDevice.takeHost(bob)
            // Bob, as host, sets each of the three options to false.
            for (o in listOf(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT, MEET_OPTID_DEF.OPTID_IM_CAN_URL, MEET_OPTID_DEF.OPTID_IM_CAN_PIC)) SecondDevice.setOption(bob, o, false)
        }
        // Send with an empty box is refused with a toast.
        Flows.more(host, "Chat").tap("Send")
        assertEquals("Enter a message", host.toasts().last())
        // With public chat off, the target shown is Bob, marked private.
        assertTrue(host.visibleTexts().contains("Bob (private)"))
        // A text holding a www address is refused as a link.
        host.type("etSend", "see www.example.com").tap("Send")
        assertEquals("Sending links is not allowed in this meeting", host.toasts().last())
        // The picture path still asks for permissions and picks a file before the rule refuses it.
        Flows.allowAll(host.tap("More").tap("Picture")).pick(File.createTempFile("photo", ".png"))
        assertEquals("Sending pictures is not allowed in this meeting", host.toasts().last())
        host.type("etSend", "hi").tap("Send")
        // The one message that got through went to Bob alone.
        assertEquals(listOf(bob), SecondDevice.chat().map { it.targetTermId })

        host.tap("llTarget")
        // Everyone is not offered as a target while public chat is off.
        assertFalse(host.visibleTexts().contains("Everyone"))
        // a member who leaves takes only their own row with them
        host.run { SecondDevice.leave(carl) }
        // Filtering to the two names keeps the other texts on screen out of the check.
        assertEquals(listOf("Bob"), host.visibleTexts().filter { it in listOf("Bob", "Carl") })
    }
}
