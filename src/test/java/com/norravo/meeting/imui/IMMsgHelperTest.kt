/*
 * Enters as a plain member while Bob posts to everyone and Carl posts privately to Ann, then
 * checks the unread state. The red dot on the bar shows while messages wait, and the chat entry
 * shows their count. After the chat is opened and left, the helper's unread count is zero and the
 * dot is gone.
 */
package com.norravo.meeting.imui

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.main.MeetingSteps.bob
import com.norravo.meeting.main.MeetingSteps.carl
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** Messages of others arrive, are counted on the more button until the chat is read. */
@RunWith(RobolectricTestRunner::class)
class IMMsgHelperTest {

    @Test
    fun messagesOfOthersArriveAndCountAsUnread() {
        val host = MeetingSteps.enter(asHost = false)
        host.run { SecondDevice.sendChat(bob, 0, "hello all"); SecondDevice.sendChat(carl, 1, "hi Ann") }
        assertEquals(View.VISIBLE, host.current()!!.findViewById<View>(R.id.ivDotRed).visibility)
        // The more-menu entry carries the unread count, two here for Bob's message and Carl's.
        Flows.more(host, "Chat (2)")
        assertTrue(host.visibleTexts().containsAll(listOf("Bob", "hello all", "Carl to me (private)", "hi Ann")))
        host.tap("ivBack")
        assertEquals(0, IMMsgHelper.getUnreadCount())
        assertEquals(View.GONE, host.current()!!.findViewById<View>(R.id.ivDotRed).visibility)
    }
}
