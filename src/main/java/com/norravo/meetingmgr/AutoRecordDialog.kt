/*
 * Lets the user pick an auto-record choice on a wheel: close first, then two record types, in that
 * order. setType must be called before init runs to preselect a choice. Confirm hands the wheel's
 * selected index to the listener from setConfirmListener, then closes the dialog.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import kotlinx.android.synthetic.main.dialog_auto_record.*

class AutoRecordDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_auto_record,
    intArrayOf(R.id.tvCancel, R.id.tvConfirm), width = 1.0, activity = activity
) {
    private var autoRecordType=0
    private var selectListener:((Int)->Unit)={}
    private var itemList=ArrayList<String>()
    override fun init() {
        itemList.add(getString(R.string.close))
        itemList.add(getString(R.string.appointment_auto_record_type1))
        itemList.add(getString(R.string.appointment_auto_record_type2))
        wheelType.setOffset(3)
        // A type at or past the item count falls back to 0, the close entry.
        val type=if(autoRecordType<itemList.size) autoRecordType else 0
        wheelType.setSeletion(type)
        wheelType.setItems(itemList)
    }

    fun setType(type:Int):AutoRecordDialog{
        autoRecordType=type
        return this
    }

    fun setConfirmListener(listener:((Int) -> Unit)):AutoRecordDialog{
        selectListener=listener
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvConfirm -> {
                // Index 0 means close, and 1 or 2 mean the record types, matching the itemList
                // order.
                selectListener(wheelType.seletedIndex)
                dismiss()
            }
            R.id.tvCancel->{
                dismiss()
            }
        }
    }


}
