/*
 * Runs one scenario as a member without the host role, on the member list that MeetingSteps opens.
 * Changes on the other side go through SecondDevice inside host.run, and only then do the
 * assertions read the screen, the toasts or CRMeetingMember. The steps run in order: host controls
 * that stay hidden, a mic tap that leaves another member's audio as it was, refusals once two
 * options are off, and one bind past the adapter's end.
 */
package com.norravo.meeting.memberui

import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.main.MeetingSteps
import com.norravo.meeting.main.MeetingSteps.bob
import com.norravo.meeting.main.MeetingSteps.carl
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What a member who is neither host nor assistant may not do, and the list's bound. */
@RunWith(RobolectricTestRunner::class)
class MemberRulesTest {

    @Test
    fun aMemberActsOnlyOnItselfAndAsTheOptionsAllow() {
        val host = MeetingSteps.members(MeetingSteps.enter(asHost = false))
        assertNull(host.find("Mute all"))
        host.tap("Bob")
        assertNull(host.find("Remove from meeting"))
        // Carl's mic is opened remotely first, so the next assertion shows that tapping a mic icon
        // in the list did not close it.
        host.run { SecondDevice.mic(carl, true) }.tap("rvMember>ivMic")
        assertEquals(ASTATUS.AOPEN, CRMeetingMember.getAudioStatus(carl))

        host.run {
            SecondDevice.setOption(bob, MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME, false)
            SecondDevice.setOption(bob, MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA, false)
        }
        host.tap("Ann").tap("Rename")
        assertEquals("Renaming is not allowed in this meeting", host.toasts().last())
        host.tap("Ann").tap("Turn camera on")
        assertEquals("The host does not allow turning the camera on or off", host.toasts().last())

        // a row past the end of the list is left unbound
        val rv = host.current()!!.findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rvMember)
        val adapter = rv.adapter!!
        // Position itemCount is one past the last valid index; the test passes as long as binding
        // there throws nothing.
        host.run { adapter.bindViewHolder(adapter.createViewHolder(rv, 0), adapter.itemCount) }
    }
}
