/*
 * Runs as host on the meeting's settings screen. Two switches are tapped off and read back through
 * MeetingOption, then the screen is reopened to see that all three switches keep their state. It
 * ends by handing the host role to another member and checking which activity is current.
 */
package com.norravo.meeting.settings

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.main.MeetingSteps.bob
import com.norravo.standin.SecondDevice
import com.norravo.ui_controls.MultiSwitch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** The host's meeting options: set through the library, shown again, and gone with the host role. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun theHostsOptionsAreSetThroughTheLibraryAndShownAgain() {
        val host = Flows.more(MeetingSteps.enter(), "Settings")
        host.tap("btnGroupChat>iv_switch").tap("btnChangeName>iv_switch")
        // The option state is updated before getOption is read, so both reads reflect the two taps
        // above.
        MeetingOption.updateOptionState()
        assertFalse(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT))
        assertFalse(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME))

        Flows.more(host.tap("ivBack"), "Settings")
        val switchOn = { id: Int -> host.current()!!.findViewById<MultiSwitch>(id).getSwitchState() }
        assertFalse(switchOn(R.id.btnGroupChat) || switchOn(R.id.btnChangeName))
        assertTrue(switchOn(R.id.btnPrivateChat))

        // Once another member takes the host role, MeetingActivity is current again, so the
        // settings screen has closed.
        host.run { SecondDevice.takeHost(bob) }
        assertTrue(host.current() is MeetingActivity)
    }
}
