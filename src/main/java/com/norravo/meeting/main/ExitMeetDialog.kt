/*
 * Dialog offering leave, end or cancel. The end option and its divider are hidden unless the
 * current member is host. Any listed button dismisses the dialog first. The callback then gets
 * false for leave and true for end; cancel sends nothing. setListener returns the dialog for
 * chaining, and without it the default no-op runs.
 */
package com.norravo.meeting.main

import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

class ExitMeetDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_exit_meet,
    intArrayOf(R.id.tvLeave, R.id.tvEnd, R.id.tvCancel),
    false, 350.0, 0.0,0,0,false, activity
) {

    //参数一为操作类型，false为离开会议，true为结束会议
    private var clickListener:((Boolean)->Unit) = {} //true为结束会议，false为离开会议

    override fun init() {
        if(!CRMeetingMember.IsHost()) {
            findViewById<TextView>(R.id.tvEnd).visibility = View.GONE
            findViewById<View>(R.id.vLine).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        dismiss()
        return when(v.id) {
            R.id.tvLeave -> {
                clickListener(false)
            }
            R.id.tvEnd -> {
                clickListener(true)
            }
            else -> {
            }
        }
    }

    fun setListener(listener:(Boolean)->Unit) : ExitMeetDialog {
        clickListener = listener
        return this
    }
}
