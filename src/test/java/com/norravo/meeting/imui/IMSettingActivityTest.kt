/*
 * As host, opens the chat settings through the chat's ivShare button and flips the switches for
 * public chat and for pictures in chat. Once the options are read back, both are off. Private
 * chat, which was not touched, stays on, so each tap changed only its own option.
 */
package com.norravo.meeting.imui

import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.settings.MeetingOption
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** The host's chat settings, opened from the chat. */
@RunWith(RobolectricTestRunner::class)
class IMSettingActivityTest {

    @Test
    fun theHostSetsTheChatOptions() {
        val host = Flows.more(MeetingSteps.enter(), "Chat").tap("ivShare")
        assertTrue(host.current() is IMSettingActivity)
        host.tap("btnPublicChat>iv_switch").tap("btnImPic>iv_switch")
        MeetingOption.updateOptionState()
        assertFalse(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT))
        assertFalse(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_IM_CAN_PIC))
        assertTrue(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PRIVATE_CHAT))
    }
}
