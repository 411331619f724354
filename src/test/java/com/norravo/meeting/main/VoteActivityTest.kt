/*
 * Starts a meeting as host while Bob publishes vote results, then checks the prompt shown, the
 * count 2 on the more-menu vote entry, and four query parameters of the page that the vote
 * activity's WebView loads.
 */
package com.norravo.meeting.main

import android.net.Uri
import android.webkit.WebView
import com.norravo.cloudmeeting.R
import com.norravo.meeting.MeetingTools
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.Flows

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoteActivityTest {
    @Test
    fun hostOpensTheVotePageFromTheMoreDialogWithTheVoteCount() {
        val host = MeetingTools.startAsHost()
        host.run { SecondDevice.vote(MeetingTools.bob, 3, "v1", 2) }
        assertNotNull(host.find("Vote results are out. Tap to view."))
        Flows.more(host, "Vote (2)")
        val url = Uri.parse(shadowOf((host.current() as VoteActivity).findViewById<WebView>(R.id.webVote)).lastLoadedUrl)
        // Parameters are read by name, so their order in the query does not matter. ishost is 1
        // here, against 0 for the member in VotePopTest.
        assertEquals(listOf("1", "3", "alice", "1"), listOf("ishost", "type", "nickname", "fromMeeting").map { url.getQueryParameter(it) })
    }
}
