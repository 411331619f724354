/*
 * Ties four MultiSwitch views to meeting options through the switches map. A click passes the
 * listener's value and the mapped option to MeetingOption.setConfig. refreshSwitches reads every
 * option back after MeetingOption.updateOptionState. The meeting callback registered in onCreate
 * re-reads the options when they change and closes the screen when the role is lost; it is
 * unregistered in onDestroy.
 */
package com.norravo.meeting.imui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_controls.MultiSwitch

/**
 * The chat options of the meeting, for the host or an assistant: public and private chat, and
 * whether pictures and links may be sent.
 */
class IMSettingActivity : MeetingBaseActivity(), View.OnClickListener {
    /**
     * Maps view ids to option ids. Adding one entry wires both the click handling and the
     * displayed state.
     */
    private val switches = mapOf(
        R.id.btnPublicChat to MEET_OPTID_DEF.OPTID_PUBLIC_CHAT,
        R.id.btnPrivateChat to MEET_OPTID_DEF.OPTID_PRIVATE_CHAT,
        R.id.btnImPic to MEET_OPTID_DEF.OPTID_IM_CAN_PIC,
        R.id.btnImUrl to MEET_OPTID_DEF.OPTID_IM_CAN_URL
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) return
        CRMeeting.registerCallback(mMeetingCallback)
        setContentView(R.layout.activity_im_setting)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.im_setting)
        // Shows the current states before any click listener is attached.
        refreshSwitches()
        switches.forEach { (id, option) ->
            findViewById<MultiSwitch>(id).setClickListener { MeetingOption.setConfig(it, option) }
        }
    }

    private fun refreshSwitches() {
        // Refreshes MeetingOption's stored states before each getOption read.
        MeetingOption.updateOptionState()
        switches.forEach { (id, option) ->
            findViewById<MultiSwitch>(id).setSwitchState(MeetingOption.getOption(option))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    private val mMeetingCallback = object : CRMeetingCallback() {
        // Options changed by another host or assistant show at once
        override fun optionChanged() {
            refreshSwitches()
        }

        // Losing the host or assistant role closes the screen
        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
            if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate, so option events stop reaching a closed
        // screen.
        CRMeeting.unregisterCallback(mMeetingCallback)
        super.onDestroy()
    }
}
