/*
 * Shows the options menu for one scheduled meeting and turns a tap into an action. Change hands
 * control to a callback supplied by the caller, and cancel first asks for confirmation in a
 * TipDialog before destroying the meeting. Callers chain setInfo and setChangeMeetListener before
 * show, so the click handler sees the right meeting and callback.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.TipDialog

class MeetChangeDialog(activity: BaseActivity): BaseDialog(R.layout.dialog_meet_change,
    intArrayOf(R.id.tvCancel, R.id.tvChange, R.id.tvMeetCancel), false, 1.0, activity = activity) {

    private var meetInfo = MeetInfo()
    private var changeListener:()-> Unit = {}

    fun setInfo(info: MeetInfo): MeetChangeDialog {
        meetInfo = info
        return this
    }

    fun setChangeMeetListener(listener: () -> Unit): MeetChangeDialog {
        changeListener = listener
        return this
    }

    override fun init() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // The menu closes on every click, before either action runs.
        dismiss()
        when (v.id) {
            R.id.tvChange -> changeListener.invoke()
            R.id.tvMeetCancel -> TipDialog(activity)
                .setTitle(getString(R.string.change_cancel))
                .setContent( getString(R.string.change_cancel_content))
                .setCancelText( getString(R.string.change_close2))
                .setConfirmText( getString(R.string.change_cancel))
                .setClickListener {
                        needCancel ->
                    if (needCancel) {
                        // Only a confirmed choice destroys the meeting; an empty cookie is passed,
                        // and no result is read here.
                        CRMeetingMgr.destroyMeeting(meetInfo.ID, "")
                    }
                }.show()
        }
    }
}
