/*
 * Schedules a new online meeting, or edits an existing one when the companion meetInfo is set
 * before launch. onCreate fills the form with defaults or with meetInfo's values. It then wires
 * switches and dialogs that update startTimeMs, endTimeMs, defaultPeriodType and the shared
 * periodEndTime. Tapping tvRight checks the subject and password, copies the form into
 * netMeetCreateInfo and calls CRMeetingMgr.createNetMeeting or modifyMeeting. Replies arrive in
 * mMgrCallback, which is registered in onCreate and unregistered in onDestroy. Companion fields
 * carry state between screens, and onDestroy resets them so the next launch starts as a fresh
 * create.
 */
package com.norravo.meetingmgr

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.crminterface.model.VoteInfo
import com.norravo.meeting.main.showPermissionTip
import com.norravo.meetingmgr.calendar.CalendarEvent
import com.norravo.meetingmgr.calendar.CalendarProviderManager
import com.norravo.meetingmgr.calendar.ScheduleUtil
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.simple.SimpleTextWatcher
import com.norravo.ui_common.startVoteActivity
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import kotlinx.android.synthetic.main.activity_appointment.*
import java.text.SimpleDateFormat
import java.util.Calendar
import com.cloudroom.SMAJMeeting.R as AppR

/**
 * Also the click target for the back, finish, clear, time, frequency, end-date and vote views;
 * every branch is dispatched from onClick by view id.
 */
class AppointmentActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base check fails, setup stops here: no layout is set and no callback is
        // registered.
        if (!super.checkEnvironment()) return
        // Positions 0–4 follow PERIOD_TYPE values 1–5 (see onClick's frequency branch and
        // refreshEndTime). The three empty slots are weekday/month labels that refreshFreqList
        // fills once the start time is known.
        freqList = arrayListOf(
            getString(R.string.appointment_everyday),
            getString(R.string.appointment_workday), "", "", ""
        )
        setContentView(R.layout.activity_appointment)
        // Registered before the edit branch below calls getVoteInfoByID, so that reply reaches
        // getVoteInfoSuccess.
        CRMeetingMgr.registerCallback(mMgrCallback)
        tvRight.visibility = View.VISIBLE
        tvRight.text = getString(R.string.appointment_finish)
        tvTitle.text = getString(R.string.appointment_title)

        val repeatEndFormat = SimpleDateFormat(getString(R.string.appointment_fromat))
        var name = getString(
            R.string.appointment_subject,
            MgrDataCache.loginRsp.nickName,
        )
        // Rounds the default start up to the next half-hour mark. At 14:10 it adds 20 minutes,
        // giving 14:30. At 14:45 it adds 15, giving 15:00. At exactly :30 nothing is added.
        // Seconds and milliseconds from currentTimeMillis are kept.
        val minute = Calendar.getInstance().get(Calendar.MINUTE)
        startTimeMs = System.currentTimeMillis()
        if (minute < 30) {
            startTimeMs += (30 - minute) * 60 * 1000
        } else if (minute > 30) {
            startTimeMs += (60 - minute) * 60 * 1000
        }
        // The default meeting length is one hour.
        endTimeMs = startTimeMs + 3600 * 1000
        // Default series end is six days after the start, i.e. seven daily occurrences with
        // repeatTime = 7. This writes the companion field that other screens share.
        periodEndTime = startTimeMs + (repeatTime - 1) * 24 * 3600 * 1000
        pwdSwitch.setSwitchState(false)
        btnWait.setSwitchState(false)
        gPwd.visibility = View.GONE
        btnJoinAdv.setSwitchState(true)
        //编辑周期会议，需要展示之前会议的信息
        meetInfo?.let {
            // Fetches the meeting's existing votes; the reply fills voteDataList and the vote
            // label in getVoteInfoSuccess. voteType 2 is then passed to startVoteActivity instead
            // of the create value 1.
            CRMeetingMgr.getVoteInfoByID(it.ID, "")
            voteType = 2
            name = it.subject
            autoRecordType = it.meetAttrs.autoRecord
            setAutoRecordTypeTxt(autoRecordType.toString())
            // Server times are in seconds; the form keeps milliseconds, and onClick divides by
            // 1000 again before sending.
            startTimeMs = it.startTime * 1000
            endTimeMs = it.endTime * 1000
            periodEndTime = it.orderCfg.periodEndTime * 1000
            btnWait.setSwitchState(it.meetAttrs.waitHall == 1)
            if (it.pswd.isNotEmpty()) {
                etPwd.setText(it.pswd)
                pwdSwitch.setSwitchState(true)
                gPwd.visibility = View.VISIBLE
            }
            if (it.meetAttrs.canJoinAdv == 1) {
                btnJoinAdv.setSwitchState(true)
            } else {
                btnJoinAdv.setSwitchState(false)
            }

            if (it.meetAttrs.waterMark == 1) {
                btnWaterMark.setSwitchState(true)
            } else {
                btnWaterMark.setSwitchState(false)
            }
            defaultPeriodType = it.orderCfg.periodType
            // Called without keepTimes, refreshEndTime keeps the loaded periodEndTime and only
            // derives the repeat count from it.
            if (it.orderCfg.periodType != PERIOD_TYPE.PT_NONE) {
                refreshEndTime()
                groupPeriod.visibility = View.VISIBLE
                btnPeriod.setSwitchState(true)
            }
            // The switch starts on only if a calendar event id was stored for this meeting's
            // pubMeetUrl, as syncCalendar does after a successful insert.
            syncCalendar.setSwitchState(
                UserConfig.getCalendar(it.pubMeetUrl).isNotEmpty(),
            )
        }
        refreshFreqList()
        etSubject.setText(name)
        etSubject.setSelection(etSubject.length())
        // The same pattern is used to parse the picked value back in the btnStartTime branch, so
        // the two must stay in step.
        btnStartTime.setDefaultType(repeatEndFormat.format(startTimeMs))
        btnKeepTime.setDefaultType(BusinessUtil.getDurationTime(applicationContext, startTimeMs / 1000, endTimeMs / 1000))
        pwdSwitch.setClickListener {
            if (it) {
                gPwd.visibility = View.VISIBLE
            } else {
                gPwd.visibility = View.GONE
            }
        }
        etPwd.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val str = it.toString()
                    // Input longer than six characters loses its last character. For example,
                    // "1234567" becomes "123456". The setText call fires this watcher again, and
                    // that pass stops because the length is 6.
                    if (str.length > 6) {
                        etPwd.setText(str.substring(0, str.length - 1))
                        etPwd.setSelection(etPwd?.length() ?: 0)
                        IconToast.getInstance()
                            .showToast(getString(R.string.appointment_pwd_tip))
                    }
                }
            }

        })

        btnPeriod.setClickListener {
            if (it) {
                // Switching the series on always resets to every-day and recomputes the end date
                // from seven occurrences.
                defaultPeriodType = PERIOD_TYPE.PT_EVERY_DAY
                groupPeriod.visibility = View.VISIBLE
                refreshEndTime(true)
            } else {
                groupPeriod.visibility = View.GONE
            }
        }

        syncCalendar.setClickListener {
            if (it) {
                tvCalendarTip.visibility = View.VISIBLE
                // Without calendar permission the switch is turned back off and a request is made.
                // onRequestPermissionsResult turns it on again once every permission is granted.
                if (!checkPermission(PermissionManager.SYNC_CALENDER)) {
                    syncCalendar.setSwitchState(false)
                    showPermissionTip(
                        getString(R.string.appointment_permission_tip),
                        getString(R.string.appointment_permission_calender),
                        MeetingRequestCode.SYNC_CALENDER,
                        PermissionManager.SYNC_CALENDER
                    )
                }
            } else {
                tvCalendarTip.visibility = View.GONE
            }
        }
        btnAutoRecord.setOnClickListener {
            AutoRecordDialog(this)
                .setType(autoRecordType)
                .setConfirmListener { type ->
                    autoRecordType = type
                    setAutoRecordTypeTxt(type.toString())
                }
                .show()
        }
    }

    var autoRecordType = 0

    /**
     * Maps autoRecordType "0", "1" and "2" to labels; any other value keeps the "close" text set
     * first.
     */
    fun setAutoRecordTypeTxt(type: String) {
        var text: String = getString(R.string.close);
        when (type) {
            "0" -> text = getString(R.string.close)
            "1" -> text = getString(R.string.appointment_auto_record_type1)
            "2" -> text = getString(R.string.appointment_auto_record_type2)
        }
        btnAutoRecord.setDefaultType(text)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MeetingRequestCode.SYNC_CALENDER) {
            // A single denied permission leaves the switch off.
            for (grant in grantResults) if (grant != PackageManager.PERMISSION_GRANTED) return
            syncCalendar.setSwitchState(true)
        }
    }

    /**
     * Series frequency; its value() minus 1 indexes freqList.
     */
    private var defaultPeriodType = PERIOD_TYPE.PT_EVERY_DAY
    /**
     * Number of occurrences used when the end date is derived rather than picked.
     */
    private var repeatTime = 7
    private var endTimeMs: Long = 0
    private var startTimeMs: Long = 0
    /**
     * One instance is reused across submit taps, so fields set on an earlier attempt persist.
     * voteData is cleared on each submit, and meetingID is set only on the edit path.
     */
    private val netMeetCreateInfo = NetMeetCreateInfo()
    /**
     * Rebuilds the weekday-, fortnight- and month-based frequency labels from the current start
     * time.
     */
    private fun refreshFreqList() {
        val week = resources.getStringArray(R.array.week)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val calender = Calendar.getInstance()
        calender.time = format.parse(format.format(startTimeMs))
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so the code reads the week array from
        // index 0 with Sunday first.
        val weekStr = week[calender[Calendar.DAY_OF_WEEK] - 1]
        freqList.set(2, getString(R.string.appointment_week, weekStr))
        freqList.set(3, getString(R.string.appointment_two_week, weekStr))
        // The monthly label uses the start's day of month; a start on the 15th gives the month
        // string with 15.
        freqList.set(4, getString(R.string.appointment_month, calender[Calendar.DAY_OF_MONTH]))
    }

    private var freqList: ArrayList<String> = ArrayList()

    private var voteType = 1

    override fun onClick(v: View?) {
        when (v?.id) {
            AppR.id.ivBack -> finish()

            AppR.id.tvRight -> {
                // Trimmed, so a subject of only spaces is rejected as empty.
                val meetName = etSubject.text.toString().trim()
                if (meetName.isEmpty()) {
                    IconToast.getInstance()
                        .showToast(getString(R.string.appointment_hint1))
                    return
                }
                if (pwdSwitch.getSwitchState()) {
                    val pwdTip = etPwd.text.toString().trim()
                    if (pwdTip.isEmpty()) {
                        IconToast.getInstance()
                            .showToast(getString(R.string.appointment_pwd_tip))
                        return
                    }
                    // The password must be 4–6 characters after trimming; the text watcher already
                    // caps input at 6.
                    if (pwdTip.length !in 4..6) {
                        IconToast.getInstance()
                            .showToast(getString(R.string.appointment_pwd_tip))
                        return
                    }
                    netMeetCreateInfo.meetPswd = pwdTip
                } else {
                    netMeetCreateInfo.meetPswd = ""
                }
                // The create and modify callbacks each call dismissLoading on both success and
                // failure.
                showLoading()
                netMeetCreateInfo.isOrder = 1
                // The server takes seconds; startTimeMs and endTimeMs hold milliseconds.
                netMeetCreateInfo.scheduleTime = startTimeMs / 1000
                netMeetCreateInfo.scheduleEndTime = endTimeMs / 1000
                netMeetCreateInfo.meetSubject = meetName
                netMeetCreateInfo.vwalllo = VIDEO_WALL_MODE.VLO_TILE.value()
                netMeetCreateInfo.meetAttrs.waterMark = if (btnWaterMark.getSwitchState()) 1 else 0
                netMeetCreateInfo.meetAttrs.canJoinAdv = if (btnJoinAdv.getSwitchState()) 1 else 0
                netMeetCreateInfo.meetAttrs.autoRecord = autoRecordType;
                if (btnPeriod.getSwitchState()) {
                    netMeetCreateInfo.orderCfg.periodType = defaultPeriodType
                    // A series with no chosen end (periodEndTime not positive) is sent with
                    // periodEndTime -1.
                    if (periodEndTime > 0) {
                        netMeetCreateInfo.orderCfg.periodEndTime = periodEndTime / 1000
                    } else {
                        netMeetCreateInfo.orderCfg.periodEndTime = -1
                    }
                } else {
                    netMeetCreateInfo.orderCfg.periodType = PERIOD_TYPE.PT_NONE
                }
                // Vote ids are replaced, not appended, so repeated taps do not duplicate them.
                netMeetCreateInfo.voteData.clear()
                netMeetCreateInfo.voteData.addAll(voteDataList)
                if (btnWait.getSwitchState()) {
                    netMeetCreateInfo.meetAttrs.waitHall = 1;
                } else {
                    netMeetCreateInfo.meetAttrs.waitHall = 0;
                }
                // A non-null meetInfo selects the edit path. It sends the same values again as
                // string maps for subject/password, schedule/period and attributes.
                meetInfo?.let {
                    netMeetCreateInfo.meetingID = it.ID
                    val meetCfgs: HashMap<String, String> = HashMap<String, String>()
                    meetCfgs["subject"] = netMeetCreateInfo.meetSubject
                    meetCfgs["password"] = netMeetCreateInfo.meetPswd
                    meetCfgs["isOrder"] = netMeetCreateInfo.isOrder.toString()
                    val periodCfg: HashMap<String, String> = HashMap<String, String>()
                    //开始时间
                    periodCfg["scheduleTime"] =
                        netMeetCreateInfo.scheduleTime.toString()
                    //创建会议时传递过来的结束时间
                    periodCfg["scheduleEndTime"] =
                        netMeetCreateInfo.scheduleEndTime.toString()
                    if (btnPeriod.getSwitchState()) {
                        periodCfg["periodType"] =
                            netMeetCreateInfo.orderCfg.periodType.value().toString()
                        if (periodEndTime > 0) {
                            periodCfg["periodEndTime"] =
                                (periodEndTime / 1000).toString()
                        } else {
                            periodCfg["periodEndTime"] =
                                periodEndTime.toString()
                        }
                    } else {
                        periodCfg["periodType"] =
                            PERIOD_TYPE.PT_NONE.value().toString()
                    }

                    val meetAttrs: HashMap<String, String> = HashMap<String, String>()
                    meetAttrs["vwalllo"] = netMeetCreateInfo.vwalllo.toString()
                    meetAttrs["canJoinAdv"] =
                        if (btnJoinAdv.getSwitchState()) "1" else "0"
                    meetAttrs["waterMark"] =
                        if (btnWaterMark.getSwitchState()) "1" else "0"
                    meetAttrs["waitHall"] =
                        if (btnWait.getSwitchState()) "1" else "0"
                    meetAttrs["autoRecord"] = "$autoRecordType"
                    // For an edit, the calendar entry is written or removed before the server
                    // call, with the edited subject and times.
                    // The old entry goes first, so an edit leaves one event rather than two.
                    BusinessUtil.deleteCalendarEvent(it, this)
                    if (syncCalendar.getSwitchState()) {
                        // Only the fields that syncCalendar reads are filled; the times are still
                        // in seconds here, as syncCalendar expects.
                        syncCalendar(MeetInfo().apply {
                            pubMeetUrl = it.pubMeetUrl
                            subject = netMeetCreateInfo.meetSubject
                            startTime = netMeetCreateInfo.scheduleTime
                            endTime = netMeetCreateInfo.scheduleEndTime
                            orderCfg = netMeetCreateInfo.orderCfg
                        })
                    }
                    CRMeetingMgr.modifyMeeting(
                        netMeetCreateInfo,
                        meetCfgs,
                        periodCfg,
                        meetAttrs,
                        "AppointmentActivity"
                    )
                } ?: run {
                    CRMeetingMgr.createNetMeeting(netMeetCreateInfo, "AppointmentActivity")
                }
            }
            //清空
            AppR.id.ivClear -> etSubject.setText("")
            AppR.id.btnStartTime -> DateSelectorDialog(this).setListener {
                btnStartTime.setDefaultType(it)
                // Keeps the chosen duration when the start moves. For example, 10:00–11:00 moved
                // to a 14:30 start becomes 14:30–15:30.
                val time = endTimeMs - startTimeMs
                startTimeMs = BusinessUtil.getStringToDate(
                    it, getString(R.string.appointment_fromat)
                )
                endTimeMs = startTimeMs + time

                //会议开始时间变更之后，需要变更频率信息
                refreshFreqList()
                //如果开启了周期会议，需要刷新结束日期
                if (btnPeriod.getSwitchState() && defaultPeriodType != PERIOD_TYPE.PT_NONE) refreshEndTime(
                    true
                )
            }.show()

            // A zero duration falls back to 15 minutes. Otherwise the end is start + h hours + m
            // minutes; for example h=1, m=30 gives 90 minutes and the two-part label.
            AppR.id.btnKeepTime -> TimeSelectorDialog(this).setConfirmListener { h, m ->
                val durationStr: String
                if (h > 0) {
                    endTimeMs = startTimeMs + (h * 60 * 60 + m * 60) * 1000
                    durationStr = if (m > 0) {
                        getString(R.string.appointment_duration, h, m)
                    } else {
                        getString(R.string.appointment_duration2, h)
                    }
                } else {
                    durationStr = if (m > 0) {
                        endTimeMs = startTimeMs + m * 60 * 1000
                        getString(R.string.appointment_duration1, m)
                    } else {
                        endTimeMs = startTimeMs + 15 * 60 * 1000
                        getString(R.string.appointment_duration1, 15)
                    }
                }
                btnKeepTime.setDefaultType(durationStr)
            }.show()

            AppR.id.btnFrequency -> RepeatDialog(this)
                .setList(freqList)
                .setConfirmListener {
                    // List position 0 maps to PERIOD_TYPE value 1. The end date is then reset to
                    // seven occurrences of the new frequency.
                    defaultPeriodType = PERIOD_TYPE.valueOf(it + 1)
                    refreshEndTime(true)
                }.show()

            AppR.id.btnEndTime -> {
                // Passes the current end and a limit of 50 occurrences to RepeatEndActivity
                // through its static fields; onResume redraws the end-date label from the
                // companion periodEndTime on return.
                RepeatEndActivity.periodEndTime =periodEndTime
                // 最大时间
                RepeatEndActivity.maxDate = BusinessUtil.getPeriodEndTime(
                    startTimeMs, defaultPeriodType, 50
                )
                startActivity(RepeatEndActivity::class.java)
            }

            AppR.id.btnVote -> {
                // A new meeting has no ID yet, so 0 is passed. The last argument is 1 when vote
                // ids are already held.
                startVoteActivity(
                    meetInfo?.ID ?: 0,
                    1,
                    voteType,
                    MgrDataCache.loginRsp.nickName,
                    MgrDataCache.loginRsp.userID.toInt(),
                    if (voteDataList.size > 0) 1 else 0,
                )
            }
        }
    }

    /**
     * With keepTimes, periodEndTime is recomputed as the end of repeatTime occurrences and the
     * end-date label is rewritten. Without it, the existing end is kept and the occurrence count
     * is derived from it. When no end is set, the count text stays empty.
     */
    private fun refreshEndTime(keepTimes: Boolean = false) {
        var prodTimesTip = ""
        if (keepTimes) {
            val times = repeatTime
            prodTimesTip = getString(R.string.appointment_repeat_times, times)
            periodEndTime = BusinessUtil.getPeriodEndTime(startTimeMs, defaultPeriodType, times)
            val repeatEndFormat = SimpleDateFormat(getString(R.string.appointment_fromat2))
            btnEndTime.setDefaultType(
                getString(
                    R.string.appointment_repeat_end_date,
                    repeatEndFormat.format(periodEndTime)
                )
            )
        } else {
            if (periodEndTime > 0) {
                val times = BusinessUtil.getPeroidTimes(
                    this,
                    startTimeMs,
                    periodEndTime,
                    defaultPeriodType
                )
                prodTimesTip = getString(R.string.appointment_repeat_times, times)
            }
        }
        if (btnPeriod.getSwitchState() && defaultPeriodType != PERIOD_TYPE.PT_NONE)
            // The frequency label is shown only while the series switch is on and a real period
            // type is chosen.
            btnFrequency.setDefaultType(freqList[defaultPeriodType.value() - 1])
        btnEndTime.setName(getString(R.string.appointment_repeat_end, prodTimesTip))
    }

    /**
     * Each callback is tied to this instance; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun createMeetingSuccess(meetInfo: MeetInfo, cookie: String) {
            CRMLog.i("createMeetingSuccess")
            // The returned info gets the request's end time and series settings, which
            // MeetDetailActivity and syncCalendar read next.
            meetInfo.endTime = netMeetCreateInfo.scheduleEndTime
            meetInfo.orderCfg = netMeetCreateInfo.orderCfg
            MeetDetailActivity.meetInfo = meetInfo
            startActivity(MeetDetailActivity::class.java)
            dismissLoading()
            IconToast.getInstance().showToast(getString(R.string.appointment_success))
            // New meetings are written to the calendar only after the server accepts them; edits
            // are written before modifyMeeting is called.
            if (syncCalendar.getSwitchState()) {
                syncCalendar(meetInfo)
            }
            finish()
        }

        override fun createMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            dismissLoading()
            IconToast.getInstance()
                .showToast(getString(R.string.appointment_creat_fail, this@AppointmentActivity.transMeetingErr(errcode)))
        }

        /**
         * 修改会议
         */
        override fun modifyMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            dismissLoading()
            IconToast.getInstance()
                .showToast(getString(R.string.appointment_modify_fail, this@AppointmentActivity.transMeetingErr(errcode)))
        }

        override fun modifyMeetingSuccess(cookie: String) {
            // Flags MeetDetailActivity to reload the edited meeting.
            MeetDetailActivity.needRefresh = true
            dismissLoading()
            IconToast.getInstance()
                .showToast(getString(R.string.appointment_modify_success))
            finish()
        }
        override fun getVoteInfoSuccess(voteInfoList: List<VoteInfo>, cookie: String?) {
            // Only vote ids are kept; they are sent as voteData on the next submit.
            voteDataList.clear()
            voteInfoList.forEach { d -> voteDataList.add(d.voteId) }
            if (voteInfoList.isNotEmpty()) {
                btnVote.setDefaultType(
                    getString(R.string.appointment_vote_count, voteDataList.size)
                )
            } else {
                btnVote.setDefaultType(
                    getString(R.string.appointment_create_vote)
                )
            }
        }

        override fun getVoteInfoFail(errcode: MGR_ERR_DEF?, cookie: String?) {
        }
    }

    /**
     * Converts a meeting into a device calendar event. Times are in seconds and become
     * milliseconds, and the period type becomes a recurrence rule. For example, every day with no
     * end gives "FREQ=DAILY;INTERVAL=1;", and PT_NONE gives a null rule, i.e. a single event.
     */
    private fun syncCalendar(info: MeetInfo) {
        val startTime = info.startTime * 1000
        val endTime = info.endTime * 1000
        val deadLineTime = info.orderCfg.periodEndTime * 1000;
        var durationTime = ""
        // With no series end, the rule string carries no UNTIL part.
        if (deadLineTime > 0) {
            durationTime = "UNTIL=${ScheduleUtil.getFinalRRuleMode(deadLineTime)};"
        }
        val rule: String? = when (info.orderCfg.periodType) {
            PERIOD_TYPE.PT_NONE -> null
            PERIOD_TYPE.PT_EVERY_DAY -> "FREQ=DAILY;INTERVAL=1;$durationTime"
            // Workday series are a weekly rule limited to Monday through Friday, with Sunday as
            // week start.
            PERIOD_TYPE.PT_EVERY_WORKDAY -> "FREQ=WEEKLY;INTERVAL=1;${durationTime}WKST=SU;BYDAY=MO,TU,WE,TH,FR;"
            PERIOD_TYPE.PT_EVERY_WEEK -> "FREQ=WEEKLY;INTERVAL=1;${durationTime}BYDAY=${
                ScheduleUtil.getWeekForDate(startTime)
            };"

            // Every-two-weeks is a weekly rule with INTERVAL=2 on the start date's weekday.
            PERIOD_TYPE.PT_EVERY_TWOWEEK -> "FREQ=WEEKLY;INTERVAL=2;${durationTime}BYDAY=${
                ScheduleUtil.getWeekForDate(startTime)
            };"

            PERIOD_TYPE.PT_EVERY_MONTH -> "FREQ=MONTHLY;INTERVAL=1;${durationTime}BYMONTHDAY=${
                ScheduleUtil.getDayOfMonth(startTime)
            };"

            else -> null
        }

        val calendarEvent = CalendarEvent(
            info.subject,
            "",
            "",
            startTime,
            endTime,
            5,
            rule
        )
        // A negative result only logs. No id is stored, so the switch comes up off when this
        // meeting is edited again.
        val result = CalendarProviderManager.addCalendarEvent(
            this, calendarEvent
        )
        if (result < 0) {
            CRMLog.d("AppointmentActivity:addCalendarEvent---result=$result")
        }else {
            // The event id is stored under pubMeetUrl, which onCreate and
            // BusinessUtil.deleteCalendarEvent use on later edits.
            UserConfig.setCalendar(info.pubMeetUrl, result.toString())
        }
    }


    /**
     * Also runs when returning from the end-date and vote screens, so the labels are rebuilt from
     * the companion periodEndTime and voteDataList.
     */
    override fun onResume() {
        super.onResume()

        if (periodEndTime > 0) {
            //设置了结束日期
            val repeatEndFormat =
                SimpleDateFormat(getString(R.string.appointment_fromat2))
            btnEndTime.setDefaultType(
                getString(
                    R.string.appointment_repeat_end_date,
                    repeatEndFormat.format(periodEndTime)
                )
            )
        } else {
            // No end date set, so the plain repeat label is shown.
            btnEndTime.setDefaultType(getString(R.string.repeat_repeat))
        }
        // Recomputes the occurrence count from the possibly updated periodEndTime.
        refreshEndTime()

        if (voteDataList.size > 0) {
            btnVote.setDefaultType(
                getString(R.string.appointment_vote_count, voteDataList.size)
            )
        } else {
            btnVote.setDefaultType(
                getString(R.string.appointment_create_vote)
            )
        }
    }

    override fun onDestroy() {
        // Unregistered before teardown so late manager replies no longer reach this instance.
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        super.onDestroy()
        // Clears the shared state so the next launch starts in create mode with no votes and no
        // series end.
        meetInfo = null
        periodEndTime = 0L;
        voteDataList.clear()
        updateVoteJson = ""
    }

    /**
     * Static state shared between this screen and the ones it opens. It outlives the activity
     * until onDestroy resets it.
     */
    companion object {

        /**
         * Set before launch to edit that meeting; null means a new meeting is created.
         */
        var meetInfo: MeetInfo? = null

        const val tag = "AppointmentActivity"
        /**
         * Ids of votes attached to the meeting. They are filled from the server on edit, shown as
         * a count and sent with the request.
         */
        var voteDataList = ArrayList<String>()
        var updateVoteJson: String = ""
        /**
         * Series end in milliseconds; zero or below means no end date has been chosen.
         */
        var periodEndTime: Long = 0L
    }
}
