/*
 * A confirmation dialog for clearing marks. The caller sets a listener and whether clearing is
 * allowed, and the clear button's clickability and background follow that flag. A tap on the clear
 * button passes its view id to the listener, and every tap that reaches onClick then dismisses the
 * dialog.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

class MarkClearDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_mark_clear,
        intArrayOf(R.id.tvClear, R.id.tvCancel),
        false,
        350.0, 0.0, 0, 0, false,
        activity
    ) {


    private var mListener: (Int) -> Unit = {}
    private var clearable = true

    override fun init() {
        refreshClearBtn()
    }

    /**
     * Runs from both init and setClearable, so the button matches the flag whether it is set
     * before or after the views exist. The ?. calls do nothing when the view is not found.
     */
    private fun refreshClearBtn() {
        findViewById<TextView>(R.id.tvClear)?.isClickable = clearable
        if (clearable) {
            findViewById<TextView>(R.id.tvClear)?.background =
                context.resources.getDrawable(R.drawable.bg_white_shape_10)
        } else {
            findViewById<TextView>(R.id.tvClear)?.background =
                context.resources.getDrawable(R.drawable.bg_white_disable_shape_10)
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)
        if(v.id == R.id.tvClear){
            mListener(v.id)
        }
        dismiss()
    }

    fun setClearable(clear:Boolean): MarkClearDialog {
        this.clearable = clear
        refreshClearBtn()
        return this
    }

    fun setListener(listener:(Int) -> Unit): MarkClearDialog {
        mListener = listener
        return this
    }
}
