/*
 * Lets the user pick a date and time and hands a formatted string to a listener. onlyShowDate,
 * setListener and setMaxDate configure it builder-style and must be called before init reads their
 * values. Confirm builds a yyyy-MM-dd HH:mm string for the past-time check. The listener, however,
 * receives the date_select resource string built from the same picker values.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.getApiHour
import com.norravo.ui_common.getApiMinute
import com.norravo.ui_common.toTwoDigitString
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import kotlinx.android.synthetic.main.dialog_date_selector.*
import java.util.Calendar

class DateSelectorDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_date_selector,
    intArrayOf(R.id.tvCancel, R.id.tvConfirm), width = 1.0, activity = activity
) {
    private var mListener:((String)->Unit)={}
    private var onlyShowDate=false
    private var maxDate=0L

    override fun init() {
        timePicker.setIs24HourView(true)
        // Going back one second keeps today selectable while earlier days are blocked.
        datePicker.minDate=System.currentTimeMillis()-1000
        // A maxDate of 0 means no upper limit. When it is set, the picker also opens on that day
        // rather than today.
        if(maxDate>0){
            var instance= Calendar.getInstance()
            instance.timeInMillis=maxDate
            datePicker.maxDate=maxDate
            // The change listener is empty; the call only moves the shown date to maxDate's year,
            // month and day.
            datePicker.init(instance[Calendar.YEAR],instance[Calendar.MONTH],instance[Calendar.DAY_OF_MONTH]){_,_,_,_->

            }
        }
        if(onlyShowDate){
            timePicker.visibility=View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvConfirm -> {
                // DatePicker months are 0-based, so month 2 becomes "03". Each part is padded to
                // two digits to match the yyyy-MM-dd HH:mm pattern.
                val date="${datePicker.year}-${ (datePicker.month+1).toTwoDigitString()}-${ datePicker.dayOfMonth.toTwoDigitString()} ${ timePicker.getApiHour().toTwoDigitString()}:${ timePicker.getApiMinute().toTwoDigitString()}"
                // A time already in the past only shows a toast; the listener is not called, but
                // the dialog closes either way. In date-only mode the hidden time is not the user's
                // (today would always be past by seconds); minDate keeps earlier days out.
                if(!onlyShowDate && BusinessUtil.getStringToDate(date,"yyyy-MM-dd HH:mm")<System.currentTimeMillis()){
                    IconToast.getInstance().showToast(getString(R.string.date_tip))
                }else{
                    mListener(getContext().getString(R.string.date_select, datePicker.year, (datePicker.month+1).toTwoDigitString(), datePicker.dayOfMonth.toTwoDigitString(), timePicker.getApiHour().toTwoDigitString(), timePicker.getApiMinute().toTwoDigitString()))
                }
                dismiss()
            }
            R.id.tvCancel->{
                dismiss()
            }
        }
    }

    fun onlyShowDate():DateSelectorDialog{
        onlyShowDate=true
        return this
    }

    fun setListener(listener:((String) -> Unit)):DateSelectorDialog{
        mListener=listener
        return this
    }

    fun setMaxDate(date:Long):DateSelectorDialog{
        maxDate=date
        return this
    }
}
