/*
 * Joins as a member while Bob starts a vote, taps the prompt, and compares the full address the
 * vote page loads. That address includes the meeting id, ishost 0, type 3, nickname Carl, termId 1
 * and hasdata 0. Unlike VoteActivityTest, the whole string is compared, so any change in parameter
 * order or value fails.
 */
package com.norravo.meeting.main

import android.webkit.WebView
import com.norravo.cloudmeeting.R
import com.norravo.meeting.MeetingTools
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VotePopTest {
    @Test
    fun voteStartPromptsAMemberAndOpensTheVotePage() {
        val host = MeetingTools.joinAsMember()
        host.run { SecondDevice.vote(MeetingTools.bob, 1, "v1", 1) }
        host.tap("A vote has started. Tap to take part.")
        val page = host.current() as VoteActivity
        // the page of the meeting's web server (the built-in localhost), with the caller's arguments
        assertEquals("http://localhost/vote/?meetId=${SecondDevice.currentMeeting()}&ishost=0&type=3&nickname=Carl&termId=1&hasdata=0&fromMeeting=1",
            shadowOf(page.findViewById<WebView>(R.id.webVote)).lastLoadedUrl)
    }
}
