/*
 * Asks the user to confirm ending a recording in a centered dialog with width 0.8. Both buttons
 * close it, and only confirm runs the listener.
 */
package com.norravo.meetingmgr

import android.view.Gravity
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

/**
 * 结束录制确认弹框
 */
class RecordEndDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_record_end,
    intArrayOf(R.id.tvCancel, R.id.tvConfirm), width = 0.8, gravity = Gravity.CENTER, activity = activity
) {
    /**
     * Defaults to doing nothing, so confirming without a listener only closes the dialog.
     */
    private var clickListener: () -> Unit = {}

    override fun init() {
    }

    /** Runs when the user confirms ending the recording. */
    fun setClickListener(listener: () -> Unit): RecordEndDialog {
        clickListener = listener
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvConfirm -> {
                // The listener runs before the dialog is dismissed.
                clickListener()
                dismiss()
            }
            R.id.tvCancel -> dismiss()
        }
    }
}
