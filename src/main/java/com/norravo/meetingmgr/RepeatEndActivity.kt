/*
 * Lets the user say whether a repeating meeting series never ends or ends on a chosen date. Both
 * choices go through setEndTime, which stores the time here and in AppointmentActivity, then
 * redraws the check marks and the date text. refreshView reads the companion value, so whatever it
 * holds when the screen opens is shown as the current choice.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseActivity
import java.text.SimpleDateFormat

/**
 * 周期会议结束日期
 * The choice is written back to AppointmentActivity.periodEndTime at once.
 */
class RepeatEndActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /** End of the series in ms; 0 or less: the series never ends. */
        var periodEndTime = 0L
        /** Latest end date allowed, in ms; 0 or less: no limit. */
        var maxDate = 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_repeat_end)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.repeat_end_title)
        refreshView()
    }

    private fun refreshView() {
        // Any value of 0 or less means the series never ends. For example, -1 shows the "never"
        // mark and an empty date.
        val hasEnd = periodEndTime > 0
        findViewById<ImageView>(R.id.ivNever).visibility = if (hasEnd) View.INVISIBLE else View.VISIBLE
        findViewById<ImageView>(R.id.ivDate).visibility = if (hasEnd) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tvDate).text =
            if (hasEnd) SimpleDateFormat(getString(R.string.appointment_fromat2)).format(periodEndTime) else ""
    }

    private fun setEndTime(time: Long) {
        periodEndTime = time
        // Both copies are updated together, so AppointmentActivity sees the choice as soon as it
        // is made.
        AppointmentActivity.periodEndTime = time
        refreshView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.llNever -> setEndTime(0L)
            // maxDate limits the picker. The returned string is parsed with appointment_fromat,
            // while the label is shown with appointment_fromat2.
            R.id.llDate -> DateSelectorDialog(this).onlyShowDate().setMaxDate(maxDate).setListener {
                setEndTime(BusinessUtil.getStringToDate(it, getString(R.string.appointment_fromat)))
            }.show()
        }
    }
}
