/*
 * Lists the meetings returned for the signed-in user, grouped by calendar day, and offers buttons
 * to create, join, schedule or project a meeting. On init it sets up the list and pull-to-refresh,
 * requests the personal meeting's info, offers to restore a recently interrupted meeting, and
 * checks the clipboard. The meeting list is requested on refresh and whenever the fragment is
 * shown. The manager callback stops the spinner, sorts the meetings by start time and passes them
 * to refreshData. refreshData buckets them by day in a TreeMap and hands the day lists to the
 * adapter.
 */
package com.norravo.meetingmgr

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseFragment
import com.norravo.ui_controls.TipDialog
import kotlinx.android.synthetic.main.fragment_home.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.TreeMap

class HomeFragmemt : BaseFragment() {


    /**
     * Built lazily with the hosting activity on first access, and null if there is no activity at
     * that moment. Tapping an item stores it in MeetDetailActivity's static field before that page
     * opens.
     */
    private val mAdapter by lazy {
        activity?.let {
            AppointmentAdapter(it, { meetInfo ->
                MeetDetailActivity.meetInfo = meetInfo
                startActivity(MeetDetailActivity::class.java)
            })
        }
    }
    /**
     * Sorts ascending by startTime. Equal start times return 1, never 0.
     */
    private val comparatorPre =
        Comparator<MeetInfo> { o1, o2 -> if (o1.startTime < o2.startTime) -1 else 1 }

    override fun getLayoutId(): Int {
        // The IDs listed here are the buttons handled in onClick below.
        getClickIDList(R.id.btnJoin, R.id.btnNew, R.id.btnAppointment,R.id.btnProjectionScreen)
        return R.layout.fragment_home
    }


    override fun init() {
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = mAdapter
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.base_color))
        refreshLayout.setOnRefreshListener {
            requestData()
        }
        // getMeetingInfo below keeps the result only when its ID equals the personal meeting ID.
        CRMeetingMgr.getMeetingInfo(MgrDataCache.loginRsp.personalMeetID, "HomeFragmemt")
        checkErrorExitMeeting()

        // 放到主线程消息队列中再检查剪贴板
        mainhandler.post {
            (activity as BaseActivity).checkClipData()
        }
        if (OEMInfo.isOEM(OEMDEF.CLOUDROOM) || OEMInfo.isOEM(OEMDEF.NCONF)) {
            btnProjectionScreen.visibility = View.GONE
        }
    }

    /**
     * Expects the stored message as "<meetingID>-<millis>", for example "123-T". A restore is
     * offered only if the current time minus T is under 1,800,000 ms. A non-empty message is
     * cleared whether or not the dialog appeared, so the offer shows at most once. A parse error
     * skips that clearing and is only printed.
     */
    private fun checkErrorExitMeeting() {
        try {
            val msg = UserConfig.getErrorExitMsg()
            if (msg.isNotEmpty()) {
                val array = msg.split("-")
                if (array.size > 1) {
                    val time = array[1].toLong()
                    if (System.currentTimeMillis() - time < 30 * 60 * 1000) {//30分钟以内可重入
                        activity?.apply {
                            TipDialog(this as BaseActivity).setCancelText(getString(R.string.cancel))
                                .setConfirmText(getString(R.string.restore))
                                .setTitle(getString(R.string.meeting_restore_tip))
                                .setClickListener {
                                    if (it){
                                        // Only a confirm, where it is true, restarts the meeting,
                                        // using the first part of the message as the meeting ID
                                        // and the login nickname.
                                        startMeetingActivity(array[0].toInt(),MgrDataCache.loginRsp.nickName,false)
                                    }
                                }.show()
                        }
                    }
                }
                UserConfig.setErrorExitMsg("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onActivityStart() {
        // While hidden no request is made; onHiddenChanged issues it once the fragment becomes
        // visible.
        if (isHidden) return
        requestData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        requestData()
    }

    private fun requestData() {
        // The spinner shown here is cleared by both getMeetingSuccess and getMeetingFailed.
        refreshLayout.isRefreshing = true
        CRMeetingMgr.getMeetings("{\"IsFixed\":0}", "JoinMeetingDialog")
    }

    override fun createMeetingMgrCallBack(): CRMeetingMgrCallback = object : CRMeetingMgrCallback() {
        override fun getMeetingSuccess(meetings: List<MeetInfo>, cookie: String) {
            refreshLayout.isRefreshing = false
            // Sorting before grouping keeps each day's list in start-time order.
            Collections.sort(meetings, comparatorPre)
            refreshData(meetings)
        }

        override fun getMeetingFailed(sdkErr: MGR_ERR_DEF, cookie: String) {
            refreshLayout.isRefreshing = false
            IconToast.getInstance().showToast(context?.transMeetingErr(sdkErr))
            // On failure, the empty view replaces the list.
            dataEmpty()
        }

        override fun getMeetingInfo(info: MeetInfo, cookie: String) {
            if (info.ID == MgrDataCache.loginRsp.personalMeetID)
                MgrDataCache.personalMeetInfo = info
        }

        override fun notifyKickoutUser(userID: String) {
            CRMLog.i("notifyKickoutUser userID:$userID")
        }
    }

    private fun refreshData(meetings: List<MeetInfo>) {
        if (meetings.isNotEmpty()) {
            empty.visibility = View.GONE
            rvList.visibility = View.VISIBLE
            val format =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            // Keys are day strings built as year*10000 + month*100 + day and compared as integers,
            // so days iterate in calendar order. For example, day 9 of month 3 in year Y gives
            // "Y0309".
            val data = TreeMap<String, ArrayList<MeetInfo>>
            { o1, o2 -> o1.toInt() - o2.toInt() }
            val calendar = Calendar.getInstance()
            meetings.forEach {
                // startTime is in seconds, hence the multiplication by 1000. The format and parse
                // round trip yields a Date at that instant, which the Calendar then splits into
                // fields.
                calendar.time = format.parse(
                    format.format(it.startTime * 1000)
                )
                val year = calendar[Calendar.YEAR]
                // Calendar.MONTH is zero-based, so 1 is added to get months 1 to 12.
                val month = calendar[Calendar.MONTH] + 1
                val day = calendar[Calendar.DAY_OF_MONTH]
                val date = (year * 10000 + month * 100 + day).toString()
                if (data.containsKey(date))
                    data[date]?.add(it)
                else {
                    data[date] = ArrayList()
                    data[date]?.add(it)
                }
            }

            // Day lists are collected in key order, so the adapter gets one list per day, earliest
            // day first.
            val l = ArrayList<ArrayList<MeetInfo>>()
            data.forEach { (_, u) ->
                l.add(u)
            }

            // If the lazy adapter is null because no activity was attached, the grouped data is
            // dropped.
            mAdapter?.setData(l)
        } else
            dataEmpty()
    }

    private fun dataEmpty() {
        empty.visibility = View.VISIBLE
        rvList.visibility = View.GONE
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Users in the normal role get a tip instead of the create page, and the same check
            // guards scheduling below.
            R.id.btnNew -> if (BusinessUtil.isNormalRole()) {
                IconToast.getInstance()
                    .showToast(getString(R.string.HomeFragmemt_tip))
            } else
                startActivity(NewMeetActivity::class.java)
            R.id.btnJoin -> {
                JoinMeetActivity.noLogin = false
                startActivity(JoinMeetActivity::class.java)
            }

            R.id.btnAppointment -> if (BusinessUtil.isNormalRole()) {
                IconToast.getInstance()
                    .showToast(getString(R.string.HomeFragmemt_tip))
            } else {
                // Clears the static field before each open from this button.
                AppointmentActivity.meetInfo = null
                startActivity(AppointmentActivity::class.java)
            }

            R.id.btnProjectionScreen->{
                startActivity(ProjectionActivity::class.java)
            }
        }
    }
}
