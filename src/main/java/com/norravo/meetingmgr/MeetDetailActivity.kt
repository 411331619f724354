/*
 * Displays one meeting's details, taken from the shared companion meetInfo, and offers entry, QR,
 * share, change and cancel actions. onCreate registers mMgrCallback, requests fresh info for the
 * meeting and draws what it already has; the getMeetingInfo callback swaps in the newer MeetInfo,
 * and refreshData redraws every field from it. onResume asks for the info again only when
 * needRefresh was set, and a successful destroyMeetingRslt removes the calendar event and closes
 * the screen. Other screens receive the meeting through their own static meetInfo fields, and the
 * callback is unregistered in onDestroy.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MultiBtnText
import java.text.SimpleDateFormat
import java.util.Calendar

class MeetDetailActivity : BaseActivity(), View.OnClickListener {

    private val mMgrCallback = object : CRMeetingMgrCallback() {
        // Reports the result of a destroy request, such as the one sent by the cancel choice in
        // MeetChangeDialog; on failure the screen stays open and the error is shown as a toast.
        override fun destroyMeetingRslt(err: MGR_ERR_DEF, cookie: String) {
            if (err == MGR_ERR_DEF.MGR_SUCCESS) {
                BusinessUtil.deleteCalendarEvent(meetInfo, this@MeetDetailActivity)
                finish()
            } else {
                IconToast.getInstance().showToast(this@MeetDetailActivity.transMeetingErr(err))
            }
        }

        override fun getMeetingInfo(info: MeetInfo, cookie: String) {
            // The newer info replaces the shown one only when the IDs match, but the view is
            // redrawn either way.
            if (meetInfo != null && info.ID == meetInfo!!.ID) {
                meetInfo = info
            }
            refreshData()
        }

        override fun getMeetingInfoEx(err: MGR_ERR_DEF?, cookie: String?) {
        }
    }

    companion object {
        /**
         * Shared across instances: a caller must set it before starting this activity, and a null
         * value leaves every field as laid out.
         */
        var meetInfo: MeetInfo? = null
        const val tag = "MeetDetailActivity"
        /**
         * Read and cleared in onResume, so one set triggers one refetch.
         */
        var needRefresh = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the environment check fails, nothing is laid out or registered.
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_meet_detail)
        CRMeetingMgr.registerCallback(mMgrCallback)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.detail_title)
        findViewById<ImgTextView>(R.id.ivShare).visibility = View.VISIBLE
        if (meetInfo != null) {
            CRMeetingMgr.getMeetingInfo(meetInfo!!.ID, "MeetQRActivity");
        }
        refreshData()
    }

    private fun refreshData(){
        if (meetInfo != null) {
            findViewById<TextView>(R.id.tvSubject).text = meetInfo!!.subject
            val status = meetInfo!!.status
            val statusView = findViewById<TextView>(R.id.tvState)
            BusinessUtil.setMeetStatus(status, statusView)
            findViewById<MultiBtnText>(R.id.itemId).setDefaultType("${meetInfo!!.ID}")
            findViewById<MultiBtnText>(R.id.itemHostName).setDefaultType(meetInfo!!.hostName)
            if (meetInfo!!.pswd.isNullOrEmpty()) {
                findViewById<MultiBtnText>(R.id.itemPwd).setDefaultType(getString(R.string.detail_null))
                findViewById<Group>(R.id.gPwd).visibility = View.GONE
            } else {
                findViewById<MultiBtnText>(R.id.itemPwd).setDefaultType(meetInfo!!.pswd)
                findViewById<Group>(R.id.gPwd).visibility = View.VISIBLE
            }
            // Meeting times are stored in seconds
            val format = SimpleDateFormat(getString(R.string.detail_fromat))
            // Seconds are scaled to milliseconds for SimpleDateFormat; for example, a startTime of
            // 90 becomes 90000.
            val start = format.format(meetInfo!!.startTime.toLong() * 1000)
            val end = format.format(meetInfo!!.endTime.toLong() * 1000)
            // The detail_fromat pattern must put the date and time on either side of a space;
            // index 1 fails if the formatted text has no space.
            val sarray = start.split(" ").toTypedArray()
            val earray = end.split(" ").toTypedArray()
            findViewById<TextView>(R.id.tvStartDate).text = sarray[0]
            findViewById<TextView>(R.id.tvStartTime).text = sarray[1]
            findViewById<TextView>(R.id.tvEndDate).text = earray[0]
            findViewById<TextView>(R.id.tvEndTime).text = earray[1]
            findViewById<TextView>(R.id.tvDuration).text = BusinessUtil.getDurationTime(applicationContext, meetInfo!!.startTime, meetInfo!!.endTime)
            if (MgrDataCache.loginRsp.nickName == meetInfo!!.owner) {
                findViewById<ImgTextView>(R.id.ivMore).visibility = View.VISIBLE
            }
            // This runs after the owner check, so the more button shows only for the owner of a
            // meeting that has not started and has status 0.
            if (meetInfo!!.startTime.toLong() * 1000 <= System.currentTimeMillis() || meetInfo!!.status != 0) {
                findViewById<ImgTextView>(R.id.ivMore).visibility = View.GONE
            }
            if (meetInfo!!.orderCfg.periodType != PERIOD_TYPE.PT_NONE) {
                val weeks = resources.getStringArray(R.array.week)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                val calendar = Calendar.getInstance()
                calendar.time = dateFormat.parse(dateFormat.format(meetInfo!!.startTime.toLong() * 1000))
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                // indexes the week array from Sunday; a Wednesday start (4) picks weeks[3].
                val weekTime = weeks[calendar[Calendar.DAY_OF_WEEK] - 1]
                when(meetInfo!!.orderCfg.periodType) {
                    PERIOD_TYPE.PT_EVERY_DAY -> findViewById<TextView>(R.id.tvPeroidType).text = getString(R.string.appointment_everyday)
                    PERIOD_TYPE.PT_EVERY_WORKDAY -> findViewById<TextView>(R.id.tvPeroidType).text = getString(R.string.appointment_workday)
                    PERIOD_TYPE.PT_EVERY_WEEK -> findViewById<TextView>(R.id.tvPeroidType).text = getString(R.string.appointment_week, weekTime)
                    PERIOD_TYPE.PT_EVERY_TWOWEEK -> findViewById<TextView>(R.id.tvPeroidType).text = getString(R.string.appointment_two_week, weekTime)
                    PERIOD_TYPE.PT_EVERY_MONTH -> findViewById<TextView>(R.id.tvPeroidType).text = getString(R.string.appointment_month, calendar[Calendar.DAY_OF_MONTH])
                    else -> {}
                }
                // A positive periodEndTime means a bounded series, so the number of occurrences is
                // shown; zero or less is shown as repeating with no stated end.
                if (meetInfo!!.orderCfg.periodEndTime > 0) {
                    findViewById<TextView>(R.id.tvTimes).text = getString(
                        R.string.detail_peroid_times, BusinessUtil.getPeroidTimes(
                            this, meetInfo!!.startTime.toLong() * 1000, meetInfo!!.orderCfg.periodEndTime.toLong() * 1000,
                            meetInfo!!.orderCfg.periodType
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tvTimes).text = getString(R.string.repeat_repeat)
                }
                findViewById<Group>(R.id.groupPeriod).visibility = View.VISIBLE
            } else {
                findViewById<Group>(R.id.groupPeriod).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            // Clearing the flag before fetching keeps later resumes from refetching until the flag
            // is set again.
            needRefresh = false
            if (meetInfo != null) {
                CRMeetingMgr.getMeetingInfo(meetInfo!!.ID, "MeetQRActivity");
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnQr -> {
                // The QR screen reads the meeting from its own static field, which is set just
                // before that screen is started.
                MeetQRActivity.meetInfo = meetInfo
                startActivity(MeetQRActivity::class.java)
            }
            R.id.btnEnter -> {
                meetInfo?.apply {
                    this@MeetDetailActivity.startMeetingActivity(ID,
                        MgrDataCache.loginRsp.nickName, false,
                        pswd)
                }
                // The detail screen closes after the meeting screen is started, and it also closes
                // when meetInfo is null.
                finish()
            }
            R.id.ivShare -> {
                meetInfo?.apply {
                    ShareDialog(this@MeetDetailActivity)
                        .setShareInfo(this, MgrDataCache.loginRsp.nickName)
                        .showMeetTime(true)
                        .show()
                }
            }
            R.id.ivMore -> {
                meetInfo?.apply {
                    // Rechecked at click time because the meeting may have started or changed
                    // status since refreshData ran; the return leaves onClick.
                    if (startTime.toLong() *1000 <= System.currentTimeMillis() || status != 0) {
                        IconToast.getInstance().showToast(getString(R.string.detail_meet_started))
                        findViewById<ImgTextView>(R.id.ivMore).visibility = View.GONE
                        return
                    }
                    MeetChangeDialog(this@MeetDetailActivity)
                        .setInfo(this)
                        .setChangeMeetListener{
                            // Reads the companion meetInfo at the moment the change option is
                            // picked, and a refresh may have replaced that value since the dialog
                            // opened.
                            AppointmentActivity.meetInfo = meetInfo
                            startActivity(AppointmentActivity::class.java)
                        }.show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
