package com.norravo.meeting.settings

import com.norravo.meeting.main.MeetingSteps
import com.norravo.standin.SecondDevice
import com.norravo.ui_common.OEMInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** Feedback from the meeting's settings, which the app offers only for the CLOUDROOM OEM (an embedding app may set it). */
@RunWith(RobolectricTestRunner::class)
class SettingFeedbackTest {

    @Test
    fun feedbackIsSentWithTheMeeting() {
        // Set before entering; the feedback entry appears only for this OEM name.
        OEMInfo.setCustomOemName("CLOUDROOM")
        val host = Flows.more(MeetingSteps.enter(), "Settings").tap("Feedback")
        host.type("etFb", "Echo in the meeting").tap("tvCommit")
        assertEquals("Thank you, your feedback has been sent", host.toasts().last())
        // After sending, the settings screen stays open.
        assertTrue(host.current() is SettingActivity)
        // Exactly one feedback goes out, and it carries the meeting's ID as a JSON field.
        assertTrue(SecondDevice.feedbacks().single().contains("\"MeetingID\":\"${MeetingSteps.meetId}\""))
    }
}
