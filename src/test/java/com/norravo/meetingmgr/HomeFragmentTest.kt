/*
 * Checks that the logged-in home lists the account's meetings, and that a meeting created later
 * shows up only after the list is pulled to refresh.
 */
package com.norravo.meetingmgr

import com.norravo.standin.SecondDevice
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** The logged-in home's meeting list (HomeFragmemt). */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun listShowsOwnMeetingsAndRefreshesByPulling() {
        SecondDevice.createMeeting("carol", "Standup", "")
        val host = Flows.loginToNavigation("carol", "pa55")
        assertTrue(host.visibleTexts().contains("Standup"))

        SecondDevice.createMeeting("carol", "Review", "")
        // The second meeting is absent until the swipe below; waitMs(1000) then gives the refresh
        // time to finish.
        assertFalse(host.visibleTexts().contains("Review"))
        host.swipe("refreshLayout", 400).waitMs(1000)
        assertTrue(host.visibleTexts().containsAll(listOf("Standup", "Review")))
    }
}
