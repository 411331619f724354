package com.norravo.meeting

import android.content.res.Configuration
import android.graphics.PointF
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.ExitMeetDialog
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.main.VotePop
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.TipDialog
import com.tencent.bugly.crashreport.CrashReport
import org.zenvavio.clearvoice.CRAudioHelper
import kotlin.math.abs
import kotlin.math.sqrt

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {

    private val mMainHandler = Handler(Looper.getMainLooper())
    private var hasInitMeeting = false
    private var silenceReLogin = false
    private var touchDownPoint: PointF? = null

    internal var reLoginTimer: CountDownTimer? = null

    private var docBoardFragment: DocBoardFragment? = null

    //会议投票PopuWindow
    private var votePop: VotePop? = null

    private fun updateMemberCount() {
        val usersCount = MemberHelper.memberCount()
        // Counts of 100 or more are shown as "99+" to keep the label short.
        if (usersCount < 100) {
            ivMember.setImgText(getString(R.string.meet_member, "$usersCount"))
        } else {
            ivMember.setImgText(getString(R.string.meet_member, "99+"))
        }
    }

    private fun updateReverse(vstatus: VSTATUS? = null) {
        val myTermId = CRMeetingMember.getMyTermId()
        val vstatus2 = vstatus ?: CRMeetingMember.getVideoStatus(myTermId)
        val cnts: Int = CRMeetingVideo.getDevSIds(true).size
        // The switch button is shown only when the own video is open or opening and more than one
        // capture device exists.
        findViewById<ImgTextView?>(R.id.ivReverse)?.visibility = if (  (vstatus2 == VSTATUS.VOPEN || vstatus2 == VSTATUS.VOPENING) && cnts > 1) View.VISIBLE else View.GONE

        // The UI parameter overrides the visibility rule above and always hides the button.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_camera_switch))
            findViewById<ImgTextView>(R.id.ivReverse).visibility = View.GONE

    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint = PointF(event.x, event.y)
                docBoardFragment?.startCheckTouchTime()
            }

            MotionEvent.ACTION_UP -> {
                // Posted so the tap check runs after the event has gone through the view hierarchy
                // via super.dispatchTouchEvent.
                mMainHandler.post {
                    touchDownPoint?.let {
                        // A press and release within 50 px of each other counts as a tap, e.g.
                        // from (0,0) to (30,40) is exactly 50 and still toggles the option bars.
                        if (sqrt(
                                abs(
                                    (it.x - event.x) * (it.x - event.x) +
                                            (it.y - event.y) * (it.y - event.y)
                                ).toDouble()
                            ) <= 50.0
                        ) {
                            if (isOptionShow()) {
                                // Bars are hidden by a tap only while a message with what 1002 is
                                // queued on the main handler.
                                if(mMainHandler.hasMessages(1002))
                                hideOption()
                            } else {
                                showOption()
                            }
                        }
                        // Cleared after every ACTION_UP, so an ACTION_UP with no preceding
                        // ACTION_DOWN does nothing.
                        touchDownPoint = null
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        // Ignores back presses during teardown so no dialog is shown on a finishing activity.
        if (isFinishing || isDestroyed) return

        // Before the meeting is initialised there is nothing to leave, so the activity just
        // closes.
        if (!hasInitMeeting) {
            finish()
            return
        }

        val bMainRoom = CRMeetingMember.isMainRoom()
        if (!bMainRoom) {
            // A missing breakout room config counts as not allowed to go back.
            val allowed = (CRMeetingMember.getBreakoutRoomsCfg()?.allowGoBack ?: 0) > 0
            if (allowed) {
                gobackToMain()
            } else {
                val tipDialog =
                    TipDialog(this).setContent(getString(R.string.breakroom_tip2))
                        .setClickListener {
                            if (it) {
                                exitMeeting()
                            }
                        }
                tipDialog.show()
            }
        } else {
            // Hosts, and every user unless the OEM is DMB, may choose between ending and leaving;
            // other users leave directly.
            if (CRMeetingMember.IsHost() || !OEMInfo.isOEM(OEMDEF.DMB)) {
                ExitMeetDialog(this).setListener {
                    if (it) {
                        startEndMeeting()
                    } else {
                        exitMeeting()
                    }
                }.show()
            } else {
                exitMeeting()
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        CRLog.i("onKeyUp:$keyCode")
        if (CRMeeting.hasInit()) {
            // Volume keys are ignored when audio plays over Bluetooth.
            if (!CRAudioHelper.getInstance().isSpeakerBT) {
                when (keyCode) {
                    KeyEvent.KEYCODE_VOLUME_UP -> {
                        CRMeetingAudio.getStreamVolume(applicationContext)
                        CRMeetingAudio.SetSpeakerMute(false)
                    }

                    KeyEvent.KEYCODE_VOLUME_DOWN -> {
                        val currentVolume = CRMeetingAudio.getStreamVolume(applicationContext)
                        // At volume 1 or 0 the speaker is unmuted.
                        if (currentVolume <= 1) {
                            CRMeetingAudio.SetSpeakerMute(false)
                        }
                    }
                }
            }
        }

        // Hardware keys on this device model: F1 leaves the meeting, F3 toggles the microphone;
        // both consume the event.
        if ("KD852X" == android.os.Build.MODEL) {
            if (KeyEvent.KEYCODE_F1 == keyCode) {
                // 会议
                exitMeeting()
                return true
            } else if (KeyEvent.KEYCODE_F3 == keyCode) {
                //麦克风
                if (CRMeeting.hasInit()) {
                    openOrCloseMic(null, null, false, 161)
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)

    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (CRMeeting.hasInit()) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                if (AndroidTool.isAppForground(applicationContext, packageName)) {
                    Log.d("MeetingActivity", "onKeyLongPress KEYCODE_CAMERA")
                }
            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isFinishing && !this.isDestroyed) {
            if (!CRMeeting.hasInit()) return
            // The current resources configuration is read instead of the parameter, which this
            // local shadows.
            val newConfig: Configuration = resources.configuration
            updateConfigurationChanged(newConfig)
            updateFloatMicLocation()

            // Orientation changes dismiss the vote popup.
            votePop?.dismiss()
        }
    }

    private fun updateConfigurationChanged(newConfig: Configuration) {
        val oriLand: Boolean = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (oriLand) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //设置全屏

        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //取消全屏
        }
        refreshCaptioningSize(oriLand)

    }

    private fun refreshCaptioningSize(oriLand: Boolean) {
        // Posted so the container width is measured after layout; a width of 0 leaves the caption
        // size unchanged.
        findViewById<ConstraintLayout>(R.id.containerMeeting).post {
            val parentWidth = findViewById<ConstraintLayout>(R.id.containerMeeting).width
            if (parentWidth > 0) {
                val layout = findViewById<RecyclerView>(R.id.rvCaptions).layoutParams as ConstraintLayout.LayoutParams
                if (oriLand) {
                    // Captions take 53% of the width in landscape and 94% in portrait, e.g. 1000
                    // px gives 530 or 940 px.
                    layout.width = (parentWidth * (0.53)).toInt()
                    layout.bottomMargin = AndroidTool.dip2px(this, 60f)
                } else {
                    layout.width = (parentWidth * (0.94)).toInt()
                    layout.bottomMargin = AndroidTool.dip2px(this, 95f)
                }
                layout.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                findViewById<RecyclerView>(R.id.rvCaptions).layoutParams = layout
            }
        }
    }

    internal var floatVideoCtrlTimer: CountDownTimer? = null

    internal fun joinMeeting(showStr: String) {
        CRLog.i("MeetingActivity:joinMeeting:$showStr")
        mMainHandler.removeMessages(1003)
        var showInfo = showStr;
        var state = CRMeetingLogin.getState();
        // Joining is skipped unless the login state is LS_NULL, so repeated calls while a join is
        // in progress or finished do nothing.
        if (state != MEETING_LOGIN_STATE.LS_NULL) {
            CRMLog.i("joinMeeting state:$state")
            return
        }

        MeetingAppImpl.getInstance().meetingSDKCallback?.onJoinMeetingState(
            CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_STARTING,
            CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS
        );

        // initMeetingParam is also called again below for the same crmt; this first call only
        // records the meeting ID for the meeting info and crash reports.
        if (initMeetingParam(enterMeetInfo.crmt)) {
            val meetId = CRMeetingParameter.GetMeetingID()
            CRMeetingMgr.updateMeetingInfo(meetId, "")
            if (!MeetingAppImpl.getInstance().isUILibrary()) {
                CrashReport.putUserData(applicationContext, "MeetID", "$meetId");
            }
        }
        if (!TextUtils.isEmpty(enterMeetInfo.crmt)) {
            if (initMeetingParam(enterMeetInfo.crmt)) {
                CRMeetingLogin.login(enterMeetInfo.crmt.replace("://", ":"), HashMap<String, String>(), "");
            } else {
                CRMLog.w("joinMeeting crmt error, crmt:${enterMeetInfo.crmt}")
            }
        } else if (enterMeetInfo.projectionCode.isNotEmpty()) {
            CRMeetingMgr.startMeetingByProjectionCode(enterMeetInfo.projectionCode, "")
        } else if (!enterMeetInfo.userAccount.isNullOrEmpty() && CRMeetingMgr.getLoginState() == LOGIN_STATE.LOGIN_NULL) {
            CRMeetingMgr.login(enterMeetInfo.userAccount, MD5Util.MD5(enterMeetInfo.userPswd), "login")
            return
        } else if (enterMeetInfo.noLogin || !enterMeetInfo.createMeet) {
            // A meeting ID of zero or below cannot be joined, so the join fails at once with a
            // parameter error and no retry, exiting after 5 s.
            if (enterMeetInfo.meetId <= 0) {
                joinMeetingFail(
                    getString(
                        R.string.meet_enter_fail, transMeetingErr(
                            this
                            , MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR
                        )
                    ), false
                )
                return
            }
            CRMeetingMgr.updateMeetingInfo(enterMeetInfo.meetId, "")
            if (enterMeetInfo.noLogin) {
                CRMeetingMgr.startMeetingByID(
                    enterMeetInfo.meetId,
                    enterMeetInfo.meetPassword,
                    enterMeetInfo.userID,
                    enterMeetInfo.nickname,
                    enterMeetInfo.asHost,
                    "MeetingActivity"
                );
            } else {
                CRMeetingMgr.startMeeting(
                    enterMeetInfo.meetId,
                    enterMeetInfo.meetPassword,
                    enterMeetInfo.nickname, "MeetingActivity"
                )
            }

            if (!MeetingAppImpl.getInstance().isUILibrary()) {
                CrashReport.putUserData(applicationContext, "MeetID", "" + enterMeetInfo.meetId);
            }
        } else {
            val createInfo = NetMeetCreateInfo()
            createInfo.meetSubject = getString(R.string.meet_imm, MgrDataCache.getLoginRsp().nickName)
            createInfo.vwalllo = VIDEO_WALL_MODE.VLO_TILE.value()
            CRMeetingMgr.createNetMeeting(createInfo, "MeetingActivity")
            // Reset so that a later call to joinMeeting, such as a retry, joins instead of
            // creating another meeting.
            enterMeetInfo.createMeet = false
            showInfo = getString(R.string.meet_create_tip)
        }

        reLoginTimer?.cancel()
        floatVideoCtrlTimer?.cancel()
        // When silenceReLogin is true the loading view is not shown and the flag keeps its value;
        // it is only set to false inside this branch, where it already is false.
        if (!silenceReLogin) {
            showJoinMeetingLoading(showInfo, false, false)
            silenceReLogin = false
        }
    }

    private fun showJoinMeetingLoading(showInfo: String, showLoading:Boolean = true, showLeaveBtn:Boolean = true) {
        // An empty leave text shows no leave button.
        val leaveText = if(showLeaveBtn) getString(R.string.meet_exit) else ""
        showLoading(showInfo, leaveText, { exitMeeting() }, showLoading)
        hideOption()
    }

    private fun joinMeetingFail(errStr: String, canRetry: Boolean) {
        // Only one countdown at a time: while a retry or exit countdown is pending, further
        // failures are ignored and the first error text stays on screen.
        if (reLoginTimer != null) return
        var leftStr = getString(R.string.meet_reconnect)
        var timeSec = 10
        if (!canRetry) {
            leftStr = getString(R.string.meet_exit)
            timeSec = 5
        }
        CRMLog.i("joinMeetingFail canRetry:$canRetry timeSec:$timeSec")
        // Counts down the remaining seconds, then retries the join or leaves the meeting
        reLoginTimer = object : CountDownTimer((timeSec * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remainder, so the label can read one second less
                // than the initial text set before start().
                val secLeft = (millisUntilFinished / 1000).toInt()
                showJoinMeetingLoading(getString(R.string.meet_lineoff_tip, errStr, secLeft, leftStr))
            }

            override fun onFinish() {
                // Cleared before joinMeeting runs so that joinMeeting's own reLoginTimer?.cancel()
                // and any new failure see no pending timer.
                reLoginTimer = null
                if (canRetry) {
                    joinMeeting(errStr)
                } else {
                    exitMeeting()
                }
            }
        }
        val showInfo = getString(R.string.meet_lineoff_tip, errStr, timeSec, leftStr)
        showJoinMeetingLoading(showInfo)
        reLoginTimer?.start()
    }

    companion object {

        /**
         * Stored in the companion object, so it is shared by all instances and kept across
         * recreation of the activity.
         */
        private var enterMeetInfo = EnterMeetInfo()

    }
}
