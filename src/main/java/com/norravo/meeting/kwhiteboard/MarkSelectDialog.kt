/*
 * A dialog for choosing the mark model. Together sets model 0 and alone sets model 1 on
 * DocBoardControl, and the listener then receives the tapped id. Cancel only closes the dialog.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

class MarkSelectDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_mark_follow,
        intArrayOf(
            R.id.tvMarkTogether,
            R.id.tvMarkAlone,
            R.id.tvCancel
        ),
        false,
        350.0, 0.0, 0, 0, true,
        activity
    ) {


    private var mListener: (Int) -> Unit = {}


    override fun init() {
    }


    override fun onClick(v: View) {

        super.onClick(v)
        when (v.id) {
            R.id.tvMarkTogether -> {
                DocBoardControl.setMarkModel(0)
                mListener(v.id)
            }
            R.id.tvMarkAlone -> {
                DocBoardControl.setMarkModel(1)
                mListener(v.id)
            }
        }

        dismiss()
    }

    fun setListener(listener: (Int) -> Unit): MarkSelectDialog {
        mListener = listener
        return this
    }
    /**
     * For non-DMB OEMs the dialog is never shown. The listener is called at once with
     * tvMarkTogether, without setting the mark model, so set the listener before calling show.
     */
    override fun show() {
        if (!OEMInfo.isOEM(OEMDEF.DMB)) {
            mListener(R.id.tvMarkTogether)
        } else {
            super.show()
        }
    }

}
