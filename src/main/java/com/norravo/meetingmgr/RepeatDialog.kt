/*
 * Shows a wheel of repeat choices and reports the selected index when the user confirms; cancel
 * closes without a callback. init hands the wheel the list held at that moment, so a list passed
 * to setList after init is not shown.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import kotlinx.android.synthetic.main.dialog_repeat.*

/**
 * 重复频率选择弹框
 * The confirm listener gets the index of the chosen entry in the list.
 */
class RepeatDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_repeat,
    intArrayOf(R.id.tvCancel, R.id.tvConfirm), width = 1.0, activity = activity
) {
    private var itemList = ArrayList<String>()
    private var confirmListener: (Int) -> Unit = {}

    override fun init() {
        wheelRepeat.setOffset(2)
        // Starts on the first entry, so confirming without scrolling reports 0.
        wheelRepeat.setSeletion(0)
        wheelRepeat.setItems(itemList)
    }

    fun setList(list: ArrayList<String>): RepeatDialog {
        itemList = list
        return this
    }

    fun setConfirmListener(listener: (Int) -> Unit): RepeatDialog {
        confirmListener = listener
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvConfirm -> {
                // This index points into the list passed to setList.
                confirmListener(wheelRepeat.seletedIndex)
                dismiss()
            }
            R.id.tvCancel -> dismiss()
        }
    }
}
