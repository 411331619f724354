/*
 * Dialog for picking a time on two wheels, with hours 0–23 and minutes restricted to quarter
 * hours. Confirm converts both selections to Ints, passes them to the listener from
 * setConfirmListener and closes; Cancel only closes.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import kotlinx.android.synthetic.main.dialog_time_selector.*

/**
 * 时间选择弹框
 */
class TimeSelectorDialog constructor(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_time_selector,
        intArrayOf(com.cloudroom.SMAJMeeting.R.id.tvCancel, R.id.tvConfirm),
        false,
        1.0,
        0.0,
        0,
        0,
        false,
        activity
    ) {

    // A no-op default, so Confirm does nothing harmful before a listener is set.
    private var mListener: (h: Int, m: Int) -> Unit = { _: Int, _: Int -> }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            com.cloudroom.SMAJMeeting.R.id.tvCancel -> dismiss()
            R.id.tvConfirm -> {
                // The wheel items are decimal strings, so selecting "30" gives m = 30.
                val h = wheelHour.seletedItem.toInt()
                val m = wheelMinute.seletedItem.toInt()
                mListener(h, m)
                dismiss()
            }
        }
    }

    override fun init() {
        wheelHour.setOffset(1)
        wheelHour.setSeletion(1)

        val hourList = ArrayList<String>().apply {
            for (i in 0..23) {
                add(i.toString())
            }
        }

        wheelHour.setItems(hourList)

        wheelMinute.setOffset(1)
        wheelMinute.setSeletion(0)
        wheelMinute.setItems(arrayListOf("0", "15", "30", "45"))
    }

    // Returns this so the call can be chained after construction.
    fun setConfirmListener(listener: (h: Int, m: Int) -> Unit): TimeSelectorDialog {
        mListener = listener
        return this
    }

}
