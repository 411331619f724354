/*
 * Logs in, walks Me → About → Feedback and sends a message. It checks the toast, the return to
 * AboutActivity and that SecondDevice received exactly one feedback. The OEM name is set before
 * the login so the feedback button is there when About opens.
 */
package com.norravo.meetingmgr

import com.norravo.standin.SecondDevice
import com.norravo.ui_common.OEMInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** About → feedback, which the app offers only for the CLOUDROOM OEM (an embedding app may set it). */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun feedbackIsSentAndConfirmed() {
        OEMInfo.setCustomOemName("CLOUDROOM")
        // This tvCommit, sent with the field still empty, must keep FeedbackActivity open.
        val host = Flows.loginToNavigation("carol", "pa55").tap("btnMy").tap("btnAbout").tap("btnFeedback").tap("tvCommit")
        assertTrue(host.current() is FeedbackActivity)
        host.type("etFb", "The echo is gone").tap("tvCommit").waitMs(300)
        assertEquals("Thank you, your feedback has been sent", host.toasts().last())
        assertTrue(host.current() is AboutActivity)
        assertTrue(SecondDevice.feedbacks().single().contains("The echo is gone"))
    }
}
