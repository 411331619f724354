/*
 * Shows a dialog that mutes all meeting members, with a checkbox that controls whether they may
 * reopen their microphones. init loads the current option state into a local flag and draws the
 * checkbox. btnMic flips that flag, but nothing is saved until tvMute is pressed. tvMute stores
 * the flag, closes every microphone and dismisses the dialog.
 */
package com.norravo.meeting.main

import android.view.Gravity
import android.view.View

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_common.IconToast
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.ImgTextView

class MuteDialog(activity: BaseActivity):BaseDialog(R.layout.dialog_mute,
        intArrayOf( R.id.btnMic, R.id.tvCancel,R.id.tvMute),gravity = Gravity.CENTER,activity = activity){

    //强制静音时 是否请求打开麦克风
    private var requestOpenMic = false
    override fun init() {

        MeetingOption.updateOptionState()
        // Refreshes the options first, so the checkbox reflects the stored value: the box is
        // unchecked when OPTID_CAN_OPEN_AUDIO is true and checked when it is false.
        requestOpenMic = !MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO)
        refreshMicBtn(requestOpenMic)
    }

    override fun onClick(v:View) {
        super.onClick(v)
        when(v.id){
            R.id.btnMic ->{//默认全体静音 打开麦克风
                requestOpenMic = !requestOpenMic
                refreshMicBtn(requestOpenMic)
            }
            R.id.tvCancel ->{
                dismiss()
            }
            R.id.tvMute ->{
                // Saves the inverse of the checkbox, so a checked box stores false. If the user
                // never touched the box, the option keeps its earlier value.
                MeetingOption.setConfig(!requestOpenMic,MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO)
                CRMeetingAudio.closeAllMic()
                IconToast.getInstance().showToast(getString(R.string.member_mute_tip))
                dismiss()
            }
        }
    }

    /**
     * Only swaps the drawable; the real state lives in requestOpenMic.
     */
    private fun refreshMicBtn(open:Boolean){
        if(open)
            findViewById<ImgTextView>(R.id.btnMic).setLeftDrawable(R.drawable.checkbox_check)
        else
            findViewById<ImgTextView>(R.id.btnMic).setLeftDrawable(R.drawable.checkbox_normal)
    }


}
