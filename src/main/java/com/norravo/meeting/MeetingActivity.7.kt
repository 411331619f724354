package com.norravo.meeting

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.BreakoutRoomsCfg
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.SubMeetInfo
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.main.MeetingMoreDialog
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.GsonUtil
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.toDoubleString
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.InputDialog
import com.norravo.ui_controls.TipDialog
import kotlin.concurrent.thread

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {

    companion object{
        private var enterMeetInfo = EnterMeetInfo()//进入会议的信息
        private var captionsOpen = false//实时字幕是否开启
    }

    private val mMainHandler = Handler(Looper.getMainLooper())

    private var meetSecond = 0
    private var meetMinute = 0
    private var meetHour = 0

    //进入密码弹窗
    private fun showInputMeetPwdDialog() {
        InputDialog(this)
            .setInputHint(getString(R.string.meet_enter_pwd))
            .setInputTitle(getString(R.string.meet_pwd_text))
            .setNumberInput()
            .setInputMaxCount(6)
            .setListener { isOnClick, pwdText ->
                if (isOnClick) {
                    enterMeetInfo.setMeetPassword(MD5Util.MD5(pwdText))
                    joinMeeting(getString(R.string.meet_enter_tip))
                } else {
                    exitMeeting()
                }
            }
            .show()
    }

    private var startMeetTime = false
    private fun startMeetTime() {
        meetSecond = 0
        meetMinute = 0
        meetHour = 0
        findViewById<TextView>(R.id.tvMeetTime).text = "00:00:00"
        // Ticks about once a second while startMeetTime stays true; clearing the flag stops the
        // loop after at most one more sleep. Carry order: 60 seconds roll into a minute, then 60
        // minutes into an hour, so 00:59:59 becomes 01:00:00.
        thread {
            while (startMeetTime) {
                SystemClock.sleep(1000)
                meetSecond += 1
                if (meetSecond > 59) {
                    meetSecond = 0
                    meetMinute += 1
                }
                if (meetMinute > 59) {
                    meetMinute = 0
                    meetHour += 1
                }
                // The worker thread cannot touch views, so the formatted time is posted to the
                // main looper.
                mMainHandler.post {
                    findViewById<TextView>(R.id.tvMeetTime).text =
                        "${meetHour.toDoubleString()}:${meetMinute.toDoubleString()}:${meetSecond.toDoubleString()}"
                }
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            //隐藏 页面
            1005 -> {
                MeetingBaseActivity.getFloatWindow().hide()
            }
        }

        return super.handleMessage(msg)
    }
    //悬浮窗提示
    private val updateMaxSpeakerRun = Runnable {
        updateMaxSpeaker()
    }

    private fun updateMaxSpeaker() {
        // Reschedules itself every 500 ms; removing first keeps exactly one pending run however
        // often this is called.
        mainhandler.removeCallbacks(updateMaxSpeakerRun)
        mainhandler.postDelayed(updateMaxSpeakerRun, 500)

        val maxId = CRMeetingAudio.getMeetingMaxMicEnergyUser()
        var isWait = false
        MemberHelper.getWaitMembers().forEach { wait->
            if(wait.key == maxId.toString()){
                isWait = true
            }
        }

        // A zero id means nobody is the loudest speaker; any nonzero id cancels a pending hide of
        // the floating window.
        if (maxId != 0.toShort()) {
            mainhandler.removeMessages(1005)
            try {
                val speaker = getString(
                    R.string.cur_speaker,
                    CRMeetingMember.getNicknameById(maxId)
                )

                setFloatText(speaker)

                // Only when no position has been set (0,0) is the window placed 5dp from the left
                // and 110dp above the bottom of the video container.
                if (MeetingBaseActivity.getBuilder().absoluteXY.first == 0 && MeetingBaseActivity.getBuilder().absoluteXY.second == 0) {
                    val mRect = Rect()
                    getRvContainer().getGlobalVisibleRect(mRect)
                    val mX = AndroidTool.dip2px(applicationContext, 5f)
                    val mY = mRect.bottom - AndroidTool.dip2px(applicationContext, 110f)
                    setFloatXY(mX, mY)
                }
                // The window is not shown while the loudest speaker is a member in the waiting
                // list.
                if(!MeetingBaseActivity.getFloatWindow().isShowing() && !isWait){
                    getLastActivity()?.let { MeetingBaseActivity.getFloatWindow().show(it) }
                }
            } catch (e: Exception) {
                CRLog.i("speakerChanged ex:" + AndroidTool.throwable2String(e))
            }
        } else {
            // Queues the 5-second hide only if none is pending, so repeated silent ticks do not
            // keep pushing the hide back.
            if (!mainhandler.hasMessages(1005)) {
                mainhandler.removeMessages(1005)
                mainhandler.sendEmptyMessageDelayed(
                    1005,
                    5000
                )
            }
        }
    }

    //子会议部分逻辑
    private var gobackMainDialog: TipDialog? = null
    private var gobackMainTimer: CountDownTimer? = null
    private var mainMeetID = 0
    private fun calBreakroomCountdown(newCfg: BreakoutRoomsCfg) {
        showBreakroomBtn(false)
        // Seconds still left: configured countdown minus time elapsed since stateTime, measured on
        // server time. For example countDown 60, stateTime 1000, server time 1045 gives 15.
        val timeLeft =
            newCfg.countDown - (CRMeetingLogin.getCurrentSvrTime() - newCfg.stateTime)
        // While a dialog already exists a second config does not restart the countdown.
        if (gobackMainDialog == null) {
            gobackMainTimer?.cancel()
            if (timeLeft > 0) {
                gobackMainTimer =
                    object : CountDownTimer(timeLeft * 1000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val sec = millisUntilFinished / 1000
                            if (sec > 0) gobackMainDialog?.setTitle(
                                this@MeetingActivity.getString(
                                    R.string.breakroom_tip7, sec
                                )
                            )
                        }

                        override fun onFinish() {
                            gobackToMain()
                        }
                    }

                val dialog = TipDialog(this)
                gobackMainDialog = dialog
                dialog.setTitle(
                    getString(
                        R.string.breakroom_tip7,
                        timeLeft
                    )
                )
                    .setConfirmText(dialog.getString(R.string.meet_goback_main))
                    .setContent(dialog.getString(R.string.breakroom_tip6))
                    .setClickListener { confirmClick ->
                        releaseGobackOption()
                        // Either button releases the dialog and timer first; only confirm returns
                        // at once.
                        if (confirmClick) {
                            gobackToMain()
                        }
                    }
                    .show()
                gobackMainTimer?.start()
            } else {
                gobackToMain()
            }
        }
    }

    //返回主会议
    private fun gobackToMain() {
        // Does nothing until a main meeting id above zero has been recorded.
        if (mainMeetID > 0) {
            if (captionsOpen) {
                stopCaptions()
            }
            // The main meeting key must be stored before logout and rejoin, so joinMeeting uses
            // the main meeting's credentials.
            getSubMeetingInfo(mainMeetID).key?.let { enterMeetInfo.setCrmt(it) }
            releaseGobackOption()
            startMeetTime = false
            VideoViewMgr.getInstance().clearVideoSub()
            CRMeetingLogin.logout()
            joinMeeting(getString(R.string.meet_enter_tip))
        }
    }

    /**
     * Safe to call repeatedly; both fields end up null, which allows calBreakroomCountdown to
     * build a new dialog.
     */
    private fun releaseGobackOption() {
        gobackMainDialog?.dismiss()
        gobackMainDialog = null
        gobackMainTimer?.cancel()
        gobackMainTimer = null
    }

    /**
     * 被主会议分配到等候室
     */
    private fun updateWaitLayout(subInfo: String) {
        try {
            val subMeetInfo = CRMeetingLogin.analyseSubMeetingInfo(subInfo)
            // Logs in with the sub-meeting key only if the parameter layer accepts it; otherwise
            // the error is only logged.
            if (CRMeetingParameter.SetCRMTStr(subMeetInfo.key)) {
                CRMeetingLogin.login(subMeetInfo.key, null, "")
            } else {
                CRMLog.w("joinWaitMeeting crmt error, crmt:${subMeetInfo.key}")
            }
            val reqOrient =
                if (subMeetInfo.type == "wait") {
                    findViewById<LinearLayout>(R.id.llWaiting).visibility = View.VISIBLE
                    startMeetTime = false
                    closeRollCallDialog()
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    findViewById<LinearLayout>(R.id.llWaiting).visibility = View.GONE
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            requestedOrientation = reqOrient
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var moreDialog: MeetingMoreDialog? = null
    private var breakroomTipDialog: TipDialog? = null
    private var recvBreakroomInfo: BreakoutRoomInfo? = null
    private fun recvBreakroomGrp(info: BreakoutRoomInfo) {
        recvBreakroomInfo = info
        // When another activity is in front, this activity is brought forward with a flag instead
        // of showing the dialog on a screen that is not visible.
        if (this.getLastActivity().localClassName != MeetingActivity::class.java.name) {
            Intent(this, MeetingActivity::class.java).apply {
                putExtra("recvBrakroomTip", true)
                startActivity(this)
            }
        } else {
            moreDialog?.dismiss()
            breakroomTipDialog?.dismiss()
            // The invite dialog cannot be cancelled, so the user must pick join or later.
            breakroomTipDialog = TipDialog(this).apply { setCancelable(false) }
            breakroomTipDialog?.let { tipDialog ->
                tipDialog
                    .setTitle(tipDialog.getString(R.string.meet_join_breakroom))
                    .setConfirmText(tipDialog.getString(R.string.join))
                    .setCancelText(tipDialog.getString(R.string.later))
                    .setContent(getString(R.string.breakroom_tip4, info.name))
                    .setClickListener { enterClick ->
                        if (enterClick) {
                            // The pending invite is cleared only when the user joins; choosing
                            // later keeps it.
                            recvBreakroomInfo = null
                            joinBreakoutRoom(info.grpId)
                        } else {
                            startBreakroomTip(tipDialog.getString(R.string.breakroom_tip3))
                        }
                        breakroomTipDialog = null
                    }
                    .show()
            }
        }
    }

    private var breakroomTipTimer: CountDownTimer? = null
    private fun startBreakroomTip(tip: String) {
        // Calling onFinish on the old timer hides the tip but does not cancel it, so its own timer
        // still finishes later.
        breakroomTipTimer?.onFinish()
        breakroomTipTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                findViewById<Group>(R.id.groupBRTip).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tvBRTip).text = tip
        findViewById<Group>(R.id.groupBRTip).visibility = View.VISIBLE
        breakroomTipTimer?.start()
    }

    private fun removeBrakroomTipView() {
        breakroomTipTimer?.onFinish()
        breakroomTipTimer = null
        findViewById<Group>(R.id.groupBRTip)?.let { group ->
            group.visibility = View.GONE
        }
    }

    private fun showBreakroomBtn(show: Boolean) {
        if (show) {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.VISIBLE
        } else {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.GONE
            removeBrakroomTipView()
        }
    }

    private var breakroomCrmt = ""
    private var stopShare2Breakroom = false
    private fun joinBreakoutRoom(grpID: Int) {
        var meetID = CRMeetingParameter.GetMeetingID()
        CRMeetingMember.getBreakRoomInfoByGrpID(grpID)?.let { br -> meetID = br.meetingID }
        // No action when the target meeting is the one already joined.
        if (meetID != CRMeetingLogin.getMeetingID()) {
            breakroomCrmt = getSubMeetingInfo(meetID).key
            if (CRMeetingParameter.SetCRMTStr(breakroomCrmt)) {
                var sdyes = true
                // A host, assistant or the current sharer who is sharing must stop sharing first.
                // The login is then left for later and marked by stopShare2Breakroom; in every
                // other case it happens at once.
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL &&
                    (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() ||
                            CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId())
                ) {
                    stopShare2Breakroom = true
                    sdyes = false
                    ShareStateMgr.stopShare()
                }
                if (sdyes) {
                    breakroomLogin(breakroomCrmt)
                }
            } else {
                CRMLog.w("joinBreakoutRoom crmt error, crmt:${breakroomCrmt}")
            }
        }
    }

    /**
     * Builds a JSON map of type ("main" or "break"), id and meeting key, then has the login layer
     * parse it into a SubMeetInfo.
     */
    private fun getSubMeetingInfo(meetingID: Int): SubMeetInfo {
        val subInfoList: MutableMap<String, String> = HashMap()
        subInfoList["type"] =
            if (CRMeetingMember.isMainRoom()) "main" else "break"
        subInfoList["id"] = "$meetingID"
        subInfoList["key"] = CRMeetingParameter.GetMeetingKey()
        return CRMeetingLogin.analyseSubMeetingInfo(GsonUtil.gsonString(subInfoList))
    }

    private fun breakroomLogin(crmt: String) {
        // An empty key skips logout, so the current session is kept.
        if (crmt.isNotEmpty()) {
            if (captionsOpen) {
                stopCaptions()
            }
            // Captions, the timer and video subscriptions are cleared before logout so nothing
            // stays tied to the old meeting.
            startMeetTime = false
            VideoViewMgr.getInstance().clearVideoSub()
            CRMeetingLogin.logout()
            CRMeetingLogin.login(crmt, null, "")
        }
    }
}
