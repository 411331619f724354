/*
 * Confirms a call to the hotline. init writes the HOTLINE number into the call button text.
 * Tapping that button dials the number through BusinessUtil and closes the dialog; cancel only
 * closes it.
 */
package com.norravo.meetingmgr

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

class CallDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_call,
    ids = intArrayOf(
        R.id.tvCancel,
        R.id.tvRollCall
    ),width = 350.0,activity = activity
) {
    override fun init() {
        findViewById<TextView>(R.id.tvRollCall).text=context.getString(R.string.call_phone,getString(R.string.HOTLINE))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvRollCall -> {
                // The number dialed is the same HOTLINE string shown in the button text.
                BusinessUtil.callPhone(getString(R.string.HOTLINE), activity)
                dismiss()
            }
            R.id.tvCancel -> {
                dismiss()
            }
        }
    }
}
