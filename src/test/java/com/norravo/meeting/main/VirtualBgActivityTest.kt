/*
 * As a plain member, picks the second background and checks that the path handed to the second
 * device names an existing file under v_bg. Leaving clears the applied background to an empty
 * string. Joining the same meeting again applies the same path, and the reopened picker marks vBg2
 * with a background while vBg0 has none.
 */
package com.norravo.meeting.main

import com.norravo.cloudmeeting.R
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows
import java.io.File

/** The virtual background: chosen in the meeting, kept, and applied again on the next entry. */
@RunWith(RobolectricTestRunner::class)
class VirtualBgActivityTest {

    @Test
    fun theChosenBackgroundIsKeptAndAppliedOnTheNextEntry() {
        val host = Flows.allowAll(Flows.more(MeetingSteps.enter(asHost = false), "Virtual background"))
        assertTrue(host.current() is VirtualBgActivity)
        host.tap("vBg2")
        val applied = SecondDevice.virtualBackground()
        assertTrue(applied.endsWith("/v_bg/v_bg_2.jpg") && File(applied).exists())

        Flows.bar(host.tap("ivBack"), "tvEnd").tap("tvLeave").waitMs(500)
        assertEquals("", SecondDevice.virtualBackground())
        Flows.allowAll(Flows.joinByNumber(host, MeetingSteps.meetId))
        assertEquals(applied, SecondDevice.virtualBackground())

        Flows.allowAll(Flows.more(host, "Virtual background"))
        assertNotNull(host.current()!!.findViewById<android.view.View>(R.id.vBg2).background)
        assertNull(host.current()!!.findViewById<android.view.View>(R.id.vBg0).background)
    }
}
