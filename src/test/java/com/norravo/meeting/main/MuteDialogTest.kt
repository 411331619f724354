/*
 * As host with Bob's mic open, mutes everyone from the member list and forbids members to unmute
 * themselves. It checks the toast, Bob's audio status and the option that lets members open their
 * audio. Locking then turns the button into Unlock. Once Bob takes the host role back, Mute all
 * disappears from the list.
 */
package com.norravo.meeting.main

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.main.MeetingSteps.bob
import com.norravo.meeting.settings.MeetingOption
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host's buttons of the member list: mute all (MuteDialog) and lock; they go with the host role. */
@RunWith(RobolectricTestRunner::class)
class MuteDialogTest {

    @Test
    fun muteAllClosesTheMicsAndLockLocksTheMeeting() {
        val host = MeetingSteps.enter()
        host.run { SecondDevice.mic(bob, true) }
        MeetingSteps.members(host).tap("Mute all").tap("Don't let members unmute themselves").tap("tvMute")
        assertEquals("All members are muted", host.toasts().last())
        assertEquals(ASTATUS.ACLOSE, CRMeetingMember.getAudioStatus(bob))
        // Refreshes the option state before it is read, as the chat settings test also does, so
        // the read reflects the mute that was just confirmed.
        MeetingOption.updateOptionState()
        assertFalse(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO))

        host.tap("Lock")
        assertTrue(CRMeetingMember.isRoomLocked())
        assertTrue(host.visibleTexts().contains("Unlock"))

        // The host role moves to Bob, so Ann's host-only buttons must go.
        host.run { SecondDevice.takeHost(bob) }
        assertFalse(host.visibleTexts().contains("Mute all"))
    }
}
