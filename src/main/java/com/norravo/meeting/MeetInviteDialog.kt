package com.norravo.meeting

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

/**
 * Incoming meeting call: shows the caller and the meeting subject; the accept listener gets true
 * for accept and false for decline. It can't be dismissed without an answer.
 */
class MeetInviteDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_meet_invite,
        intArrayOf(R.id.tvDecline, R.id.tvAccept), width = 0.85,
        gravity = Gravity.CENTER, activity = activity) {

    private var callerName = ""
    private var subject = ""
    /**
     * The default does nothing, so an answer without a listener only closes the dialog.
     */
    private var acceptListener: (Boolean) -> Unit = {}

    override fun init() {
        setCloseable(false)
        // Reads callerName and subject, so setData must have been called before init runs.
        // Otherwise empty text is shown.
        findViewById<TextView>(R.id.tvName).text = context.getString(R.string.invite_caller, callerName)
        findViewById<TextView>(R.id.tvSubject).text = subject
    }

    fun setData(name: String, subject: String): MeetInviteDialog {
        callerName = name
        this.subject = subject
        return this
    }

    fun setAcceptListener(listener: (Boolean) -> Unit): MeetInviteDialog {
        acceptListener = listener
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvAccept -> acceptListener(true)
            R.id.tvDecline -> acceptListener(false)
        }
        // Every click closes the dialog, after the listener got the answer.
        dismiss()
    }
}
