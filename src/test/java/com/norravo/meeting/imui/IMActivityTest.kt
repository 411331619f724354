/*
 * Drives the chat as host: a text with an emoji goes to everyone, then the target switches to Carl
 * and a second text goes only to him. The test checks what the screen shows and what the second
 * device received, both the texts in order and each message's target term.
 */
package com.norravo.meeting.imui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norravo.cloudmeeting.R
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.main.MeetingSteps.carl
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** A text with an emoji to everyone, then one to a member chosen in SelectMemberActivity. */
@RunWith(RobolectricTestRunner::class)
class IMActivityTest {

    @Test
    fun aTextWithEmojiGoesToEveryoneThenToOneMember() {
        val host = Flows.more(MeetingSteps.enter(), "Chat")
        host.type("etSend", "Hello").tap("Emoji")
        // The emoji grid is the first child of the vpEmoji ViewPager, taken as a RecyclerView. Its
        // item at adapter position 2 is the emoji that the assertion below expects as "[em_3]"
        // after "Hello".
        val emojiPage = host.current()!!.findViewById<ViewPager>(R.id.vpEmoji).getChildAt(0) as RecyclerView
        host.run { emojiPage.findViewHolderForAdapterPosition(2)!!.itemView.performClick() }
        host.tap("Send")
        // The chosen target stays for the next send, so "Hi Carl" carries carl's term while the
        // first message carries ALL_TERMID.
        host.tap("llTarget").tap("Carl").type("etSend", "Hi Carl").tap("Send")

        assertTrue(host.visibleTexts().containsAll(listOf("Hello[em_3]", "me to Carl (private)", "Hi Carl")))
        val sent = SecondDevice.chat()
        assertEquals(listOf("Hello[em_3]", "Hi Carl"), sent.map { it.msg })
        assertEquals(listOf(IMActivity.ALL_TERMID, carl), sent.map { it.targetTermId })
    }
}
