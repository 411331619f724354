/*
 * Shows one meeting in a dialog and lets the user join it or close it. setData stores a MeetInfo,
 * and init copies its subject, ID and status into the layout. For any status other than 1, init
 * also fills in the start and end date, the start and end time and the duration. The join button
 * passes the stored ID and the logged-in nickname to startMeetingActivity and then dismisses the
 * dialog.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import java.text.SimpleDateFormat

class JoinDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_join,
    intArrayOf(R.id.ivClose, R.id.tvJoin),
    gravity = 16,
    activity = activity
) {

    /**
     * Set only through setData. While it is null, init fills nothing and the join button launches
     * nothing.
     */
    private var meetInfo: MeetInfo? = null

    override fun init() {
        setCloseable(false)

        meetInfo?.let {
            findViewById<TextView>(R.id.tvTheme).text = it.subject
            findViewById<TextView>(R.id.tvID).text = it.ID.toString()

            if (it.status == 1) {//显示状态，隐藏预约时间
                findViewById<TextView>(R.id.tvState).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.timeLayout).visibility = View.GONE
                BusinessUtil.setMeetStatus(it.status, findViewById(R.id.tvState))
            } else {
                findViewById<TextView>(R.id.tvState).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.timeLayout).visibility = View.VISIBLE
                BusinessUtil.setMeetStatus(it.status, findViewById(R.id.tvAppointState))

                // Times are stored in seconds and multiplied by 1000 for the formatter, so 90
                // becomes 90000 ms. The pattern must print the date and the time separated by one
                // space, because the result is split into exactly parts 0 and 1.
                val sdf = SimpleDateFormat(getString(R.string.detail_fromat))
                val start = sdf.format(it.startTime * 1000).split(" ")
                val end = sdf.format(it.endTime * 1000).split(" ")

                findViewById<TextView>(R.id.tvStartDate).text = start[0]
                findViewById<TextView>(R.id.tvStartTime).text = start[1]
                findViewById<TextView>(R.id.tvEndDate).text = end[0]
                findViewById<TextView>(R.id.tvEndTime).text = end[1]

                findViewById<TextView>(R.id.tvDurTime).text =
                    BusinessUtil.getDurationTime(activity, it.startTime, it.endTime)
            }
        }
    }

    /**
     * Returns the dialog itself so calls can be chained.
     */
    fun setData(info: MeetInfo): JoinDialog {
        this.meetInfo = info
        return this
    }

    //region 事件
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivClose -> dismiss()
            R.id.tvJoin -> {
                meetInfo?.let {
                    activity.startMeetingActivity(it.ID, MgrDataCache.loginRsp.nickName, false)
                }
                // Reached whether or not meetInfo was set, so the dialog closes in both cases.
                dismiss()
            }
        }
    }
    //endregion
}
