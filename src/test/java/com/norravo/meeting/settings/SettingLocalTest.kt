/*
 * Runs as a plain member: the settings screen hides the llNormalMember block, and the meeting-time
 * switch is a setting of this device, kept in UserConfig. Reopening the screen checks that the
 * switch is read back from that stored value.
 */
package com.norravo.meeting.settings

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.meeting.main.MeetingSteps
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.MultiSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** A member's settings: no meeting options, and this device's switches kept. */
@RunWith(RobolectricTestRunner::class)
class SettingLocalTest {

    @Test
    fun aMemberSeesOnlyThisDevicesSwitchesAndTheyAreKept() {
        val host = Flows.more(MeetingSteps.enter(asHost = false), "Settings")
        assertEquals(View.GONE, host.current()!!.findViewById<View>(R.id.llNormalMember).visibility)
        // The tap turns the switch off, so showMeetTime must read false.
        host.tap("btnMeetTime>iv_switch")
        assertFalse(UserConfig.showMeetTime())
        Flows.more(host.tap("ivBack"), "Settings")
        assertFalse(host.current()!!.findViewById<MultiSwitch>(R.id.btnMeetTime).getSwitchState())
    }
}
