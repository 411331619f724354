package com.norravo.meeting

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.CAPTIONS_SHOW_TYPE
import com.norravo.crminterface.model.LIVE_LAYOUT_TYPE
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.VIDEO_SIZE_TYPE
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.kvideoui.VideoWallView
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.MeetingMoreDialog
import com.norravo.meeting.main.VirtualBgActivity
import com.norravo.meeting.settings.CaptioningActivity
import com.norravo.meeting.settings.SettingActivity
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.ShareDialog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.tencent.bugly.crashreport.CrashReport
import java.text.SimpleDateFormat

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {

    companion object {
        var captionsOpen = false
        var enterMeetInfo: EnterMeetInfo = EnterMeetInfo()
        var meetingActivity: MeetingActivity? = null
        const val MSG_ERROR_EXIT_MEET_DIALOG = 1006
    }

    /** 当前选中页面 **/
    private var mCurFragment: Int = 0
    private var hasInitMeeting: Boolean = false

    /** 悬浮工具栏高度 **/
    private var topBarHeight: Int = 0
    private var bottomBarHeight: Int = 0

    /** 共享类型 **/
    private var mSharingType: Int = 0

    /** 获取工具栏高度 **/
    private var topTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    private var bottomTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    private var sp: SharedPreferences? = null

    /** 接收到的分组讨论信息. */
    private var recvBreakroomInfo: BreakoutRoomInfo? = null

    private var chatCount = 0
    private var captionsTimer: CountDownTimer? = null
    private var gobackMainTimer: CountDownTimer? = null
    private var captionsList: ArrayList<CaptionsBean> = ArrayList()
    private var captionsRealShowList: ArrayList<CaptionsBean> = ArrayList()

    /** 超时处理Handler. */
    private val mMainHandler: Handler

    private var docBoardFragment: DocBoardFragment? = null

    private var startMeetTime: Boolean = false

    private var voteCount = 0

    private val mMgrCallback: CRMeetingMgrCallback
    private val mMeetingCallback: CRMeetingCallback

    private fun onZoomTouch(it: MeetingActivity, event: MotionEvent): Boolean {
        // True only when the document fragment exists and consumed the event. With no fragment the
        // touch is not consumed.
        return it.docBoardFragment?.setZoomAction(event) == true
    }

    private fun onCaptionsClick(it: MeetingActivity, view: View?) {
        it.startActivity(CaptioningActivity::class.java)
    }

    private fun onChatCountChanged(it: MeetingActivity, count: Int?) {
        // A null count is ignored and leaves the previous chat count and dot state as they were.
        count?.let { v->
            it.chatCount = v
            if (v > 0) {
                it.findViewById<ImageView>(R.id.ivDotRed).visibility = View.VISIBLE
            } else {
                it.findViewById<ImageView>(R.id.ivDotRed).visibility = View.GONE
            }
        }
    }

    private fun onMarkingChanged(it: MeetingActivity, state: Boolean?) {
        it.updateMeetingScrollEnable()
        // 正在书写
        if (it.mCurFragment == 3 && DocBoardControl.isMarking()) {
            // 批注时隐藏选项
            it.hideOption()
        }
    }

    private fun onTopBarPreDraw(it: MeetingActivity): Boolean {
        it.topBarHeight = it.getMFloatTopBar().height
        // Remove the listener after the first measurement, so the height is read once and later
        // layout passes don't overwrite it. Returning true lets the current frame draw.
        it.getMFloatTopBar().viewTreeObserver.removeOnPreDrawListener(it.topTreeListener)
        return true
    }

    private fun onBottomBarPreDraw(it: MeetingActivity): Boolean {
        it.bottomBarHeight = it.getMFloatBottomBar().height
        // Same as the top bar: measured once on the first pre-draw, then the listener is detached.
        it.getMFloatBottomBar().viewTreeObserver.removeOnPreDrawListener(it.bottomTreeListener)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A breakout tip intent always returns here, even when no breakout info has been received
        // yet. It is never treated as a meeting link.
        if (intent.getBooleanExtra("recvBrakroomTip", false)) {
            if (recvBreakroomInfo != null) {
                recvBreakroomGrp(recvBreakroomInfo!!)
            }
            return
        }
        val meeting = readCRMTString(intent)
        if (TextUtils.isEmpty(meeting)) return
        // 已有登录成功记录时不再处理
        if (MeetDataCache.loginSuccessCount > 0) {
            return
        }

        CRMeetingLogin.decodeMeetID(meeting)
        CRMeetingLogin.getMeetingID()
    }

    override fun onStart() {
        super.onStart()
        // Hardware volume keys control media volume while visible. onStop switches them to the
        // call stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
        selectFragment(mSharingType)
    }

    override fun onStop() {
        volumeControlStream = AudioManager.STREAM_VOICE_CALL
        hideOption()
        super.onStop()
    }

    /** 记录异常退出会议 **/
    private fun recordErrorExitMeeting() {
        if (enterMeetInfo.meetId > 0) {
            // Stored as "<meetId>-<millis>", for example meetId 123 gives "123-" followed by the
            // current time in milliseconds. Nothing is stored when meetId is 0 or less.
            UserConfig.setErrorExitMsg("" + enterMeetInfo.meetId + "-" + System.currentTimeMillis())
        }
        // Posts the error-exit dialog message one minute later (60000 ms). onDestroy removes all
        // pending messages, so it won't fire after this activity is destroyed.
        mMainHandler.sendEmptyMessageDelayed(MSG_ERROR_EXIT_MEET_DIALOG, 60000L)
    }

    override fun onDestroy() {
        CRMLog.i("MeetingActivity($this) onDestroy, meetingActivity:$meetingActivity")
        exitMeeting(notify = true)
        startMeetTime = false
        // 重置同传开启状态
        captionsOpen = false
        super.onDestroy()
        captionsTimer?.cancel()
        removeBrakroomTipView()
        hideCaptions()
        gobackMainTimer?.cancel()
        gobackMainTimer = null
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        CRMeeting.unregisterCallback(mMeetingCallback)
        mMainHandler.removeCallbacksAndMessages(null)
        // Only the instance held in the companion object may reset the shared meeting state. An
        // older instance destroyed after a newer one has registered must not clear inMeeting, the
        // login count or the companion reference.
        if (this != meetingActivity) {
            return
        }
        MeetDataCache.inMeeting = false

        IMMsgHelper.clearMsg()
        if (!MeetingAppImpl.getInstance().isUILibrary()) {
            CrashReport.putUserData(applicationContext, "MeetID", "0")
        }
        if (MgrDataCache.logServerAddr.isNotEmpty() && MgrDataCache.loginRsp.account.isNotEmpty()) {
            CRMeetingMgr.beginLogreport(MgrDataCache.logServerAddr, MgrDataCache.loginRsp.account)
        }
        meetingActivity = null

        volumeControlStream = AudioManager.STREAM_SYSTEM
        hasInitMeeting = false
        MeetDataCache.hasBeenHost = false
        // 离开会议时再次置0
        MeetDataCache.loginSuccessCount = 0

        if (!MeetingAppImpl.getInstance().isUILibrary()) {
            CrashReport.setUserId(MgrDataCache.account)
        }
        // 会议不在主任务栈时，移除会议所在的任务
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                CRMLog.i("MeetingActivity($this) onDestroy, taskInfo:${am.appTasks[0].taskInfo.id} mainTaskID:${MeetingAppImpl.getInstance().getMainTaskID()}")
                // The first app task is compared with the main task id. Only when they differ are
                // tasks described as "com.norravo.cloudmeeting" finished and removed.
                if (am.appTasks[0].taskInfo.id != MeetingAppImpl.getInstance().getMainTaskID()) {
                    for (am_task in am.appTasks) {
                        CRMLog.i("MeetingActivity($this) onDestroy, taskInfo:${am_task.taskInfo.description}")
                        if ("com.norravo.cloudmeeting" == am_task.taskInfo.description) {
                            CRMLog.i("MeetingActivity($this) onDestroy, finishAndRemoveTask:${am_task.taskInfo.description}")
                            am_task.finishAndRemoveTask()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The SDK callback, if one is set, is told the meeting has ended with a success code.
        MeetingAppImpl.getInstance().getMeetingSDKCallback()?.let { callback ->
            callback.onJoinMeetingState(
                CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_NONE,
                CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS
            )
        }
        // 会议广播退出状态
        CRMeetingMgr.updateMeetingInfo(0, "")
        BusinessUtil.clearPDFCache()
    }

    fun getMonitdorWallView(): VideoWallView? {
        // size - 1 >= 0 is the same as a non-empty array. Index 0 is cast to VideoWallFragment.
        return if (getMFragArray().size - 1 >= 0) {
            (getMFragArray()[0] as VideoWallFragment).getMonitdorWallView()
        } else null
    }

    fun hideCaptions() {
        captionsList.clear()
        captionsRealShowList.clear()
        captionsTimer?.cancel()
        captionsTimer = null
        findViewById<RecyclerView>(R.id.rvCaptions)?.visibility = View.GONE
    }

    private fun selectFragment(position: Int) {
        try {
            // DMB定制：离开文档页时保存为图片
            if (OEMInfo.isOEM(OEMDEF.DMB) && mCurFragment == 3 && position != 3) {
                docBoardFragment?.saveAsPicClick(0, true)
            }
            // Re-selecting the current page, or having no pages, leaves the transaction untouched.
            if (position == mCurFragment || getMFragArray().size <= 0) {
                return
            }
            val ft = supportFragmentManager.beginTransaction()
            // -1 means no page is shown yet, so there is nothing to hide.
            if (mCurFragment != -1) {
                ft.hide(getMFragArray()[mCurFragment] as Fragment)
            }
            // Each fragment is added only once. Later switches just hide and show it, which keeps
            // its state.
            if (!getMFragArray()[position].isAdded) {
                ft.add(R.id.view_container_maintab, getMFragArray()[position] as Fragment)
            }
            ft.show(getMFragArray()[position] as Fragment)
            ft.commit()
            // Update the index only after commit is queued, so a failure above leaves the previous
            // selection recorded.
            mCurFragment = position
            // 切换界面滚动到顶部
            getRvContainer().scrollToPosition(0)
            CRMLog.i("selectFragment:$mCurFragment")
            updateMeetingScrollEnable()
            // 非视频页且未关闭提示时显示移动提示
            if (!OEMInfo.isOEM(OEMDEF.DMB) && position != 0 && !isProjectionCodeMode()) {
                sp = getSharedPreferences("meeting", Context.MODE_PRIVATE)
                if (sp?.getBoolean("moveTip", false) == false) {
                    findViewById<RelativeLayout>(R.id.videTip).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isCurrentVideoFragment(): Boolean {
        return mCurFragment == 0
    }

    private fun getMeetInfo(): MeetInfo {
        val info = MeetInfo()
        info.subject = CRMeetingMember.getMeetInfo("subject")
        info.ID = CRMeetingParameter.GetMeetingID()
        info.pswd = CRMeetingMember.getMeetInfo("confpwd")
        info.pubMeetUrl = CRMeetingMember.getMeetInfo("url")
        try {
            val startTimeStr = CRMeetingMember.getMeetInfo("scheduletime")
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Converts epoch milliseconds to seconds, for example 1500000 ms becomes 1500. If the
            // text is missing or doesn't match the pattern, the exception is printed and
            // scheduleTime keeps its default.
            info.scheduleTime = format.parse(startTimeStr).time / 1000
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 主持人角色
        info.hostName = CRMeetingMember.getNicknameById(
            CRMeetingMember.getMemberIDByActor(
                '\u0002'
            )
        )
        info.hostPswd = CRMeetingMember.getMeetInfo("hostpwd")
        return info
    }

    private var moreDialog: MeetingMoreDialog? = null
    private fun showMoreDialog() {
        this.moreDialog = MeetingMoreDialog(this).apply {
            setClickListener { v ->
                when (v) {
                    // 邀请
                    0 -> {
                        if (MeetFuncCache.customInvite) {
                            MeetingAppImpl.getInstance().getMeetingSDKCallback().notifyInvite()
                        } else {
                            // 显示分享dialog
                            val shareDlg = ShareDialog(this@MeetingActivity)
                            val meetingInfo: MeetInfo = getMeetInfo()
                            val myNickName = CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
                            shareDlg.setShareInfo(
                                meetingInfo,
                                myNickName
                            )
                                .show()
                        }
                    }
                    // 设置
                    1 -> startActivity(SettingActivity::class.java)
                    // 录制
                    2 -> {
                        startRecord()
                    }
                    // 直播
                    3 -> {
                        val liveState = CRMeetingBroadCast.getBroadcastState()
                        // Not live: starting needs the host or assistant role, and no server mixer
                        // may be active. Any other state stops the broadcast.
                        if (liveState === LIVE_STATE.LS_NULL) {
                            // 未在直播时开始直播
                            if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
                                IconToast.getInstance()
                                    .showToast(getString(R.string.not_permission))
                            } else if (CRMeetingMixerMgr.GetSvrMixerState() === MIXER_STATE.MIXER_NULL) {
                                showLoading()
                                CRMeetingBroadCast.startSvrBroadcast(
                                    VIDEO_SIZE_TYPE.VSIZE_SZ_720,
                                    LIVE_LAYOUT_TYPE.LAYOUT_ANCHOR, false
                                )
                            } else {
                                IconToast.getInstance()
                                    .showToast(getString(R.string.meet_live_tip2))
                            }
                        } else {
                            // 正在直播则停止直播
                            showLoading()
                            CRMeetingBroadCast.stopBroadCast()
                        }
                    }
                    // 点名
                    5 -> startActivity(RollCallActivity::class.java)
                    // 投票
                    6 -> {
                        startVoteActivity()
                    }
                    // 虚拟背景
                    7 -> {
                        // 动态申请读取外部存储权限
                        if (applySDKPermissions(
                                PermissionManager.READ_EXTERNAL_STORAGE,
                                168
                            )
                        ) {
                            startActivity(VirtualBgActivity::class.java)
                        }
                    }
                    // 同传字幕
                    8 -> {
                        // Show-only mode blocks toggling. Otherwise the same menu item switches
                        // captions off when they are open and on when they are closed.
                        if (CRMeetingAudio.getCaptionsCfg()._showType == CAPTIONS_SHOW_TYPE.CST_SHOW_ONLY) {
                            IconToast.getInstance().showToast(getString(R.string.more_caption_tip))
                        } else if (captionsOpen) {
                            stopCaptions()
                        } else {
                            if (UserConfig.doubleLanguage) {
                                // 双语：原文加所选语言
                                val share = if (selectCaptionsLanguage == "bypass") "bypass"
                                    else "bypass,$selectCaptionsLanguage"
                                CRMeetingAudio.setMyCaptions(share)
                            } else {
                                CRMeetingAudio.setMyCaptions(selectCaptionsLanguage)
                            }
                            // The flag is set right after the request is sent; it is not kept back
                            // until a reply arrives. onDestroy resets it.
                            captionsOpen = true
                            IconToast.getInstance().showToast(getString(R.string.more_caption_open_tip))
                        }
                    }
                    // 悬浮窗
                    9 -> {
                        if (BusinessUtil.hasFloatWindowPermission(this@MeetingActivity)) {
                            showFloatWindow()
                        } else {
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                                data = Uri.parse("package:${this@MeetingActivity.packageName}")
                            }
                            // Without overlay permission, the system settings page for this
                            // package opens instead. Request code 179 identifies the result.
                            startActivityForResult(intent,
                                179)
                        }
                    }
                    else -> {}
                }
            }
            setVoteCount(voteCount)
            show()
        }
        // With no unread chat, the red dot is hidden again after the dialog is shown.
        if (chatCount <= 0) {
            findViewById<ImageView>(R.id.ivDotRed).visibility = View.GONE
        }
    }
}
