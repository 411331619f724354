/*
 * Opens the captions screen from the meeting's settings and picks a language. The choice is
 * checked in the static MeetingActivity.selectCaptionsLanguage and again in the radio group after
 * the screen is left and reopened.
 */
package com.norravo.meeting.settings

import android.widget.RadioButton
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.main.MeetingSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** The captions language chosen in the settings, and shown again. */
@RunWith(RobolectricTestRunner::class)
class CaptioningActivityTest {

    @Test
    fun theCaptionsLanguageIsChosenAndShownAgain() {
        val host = Flows.more(MeetingSteps.enter(), "Settings").tap("Captions")
        host.tap("rgTransLanguage>zh")
        assertEquals("zh", MeetingActivity.selectCaptionsLanguage)
        // After reopening, the checked button must come from the stored choice rather than from
        // the earlier tap.
        host.tap("ivBack").tap("Captions")
        assertTrue((host.find("rgTransLanguage>zh") as RadioButton).isChecked)
    }
}
