package com.norravo.meeting

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingParameter.MEET_JOIN_TYPE
import com.norravo.crminterface.CRMeetingScreenShare
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.BreakoutRoomST
import com.norravo.crminterface.model.BreakoutRoomsCfg
import com.norravo.crminterface.model.CaptionsDat
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.InIMMsgInfo
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MIXER_ERR_TYPE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.crminterface.model.SC_CMD_DEF
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.UsrCamID
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.kvideoui.VideoWallView
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.MeetingConfig
import com.norravo.meeting.main.MeetingShareDialog
import com.norravo.meeting.main.TerminalMsgBean
import com.norravo.meeting.main.VoteActivity
import com.norravo.meeting.main.VotePop
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.mediashareui.MediaShareFragment
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.screenshareui.ScreenShareFragment
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.GsonUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PopUtil
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MeetPageFragment
import com.norravo.ui_controls.TipDialog
import com.norravo.ui_controls.UpdateDialog
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {


    private val mFragArray: ArrayList<MeetPageFragment> by lazy {
        ArrayList()
    }

    private val mMainHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1002 -> {
                    hideOption()
                }
                1004 -> {
                    // Message 1004 reschedules itself every second for as long as it keeps
                    // arriving; removing any pending copy first keeps only one in the queue.
                    removeMessages(1004)
                    sendEmptyMessageDelayed(1004, 1000)
                }
                1006 -> {
                    recordErrorExitMeeting()
                }
            }
            super.handleMessage(msg)
        }
    }

    private val mMeetingAdapter: RecyclerView.Adapter<*> = object :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            var rootView: View? = null
            // View type equals position, so page 0 is the fragment container and page 1 is the
            // monitor wall view. The fragment list is built only once, on the first inflate of
            // page 0.
            if (viewType == 0) {
                rootView =
                        layoutInflater.inflate(R.layout.layout_container_maintab, null)
                if (mFragArray.isEmpty()) {
                    mFragArray.add(VideoWallFragment().apply {
                        val videoWallView = VideoWallView(applicationContext, false)
                        setMonitdorWallView(videoWallView)
                    })
                    mFragArray.add(ScreenShareFragment())
                    mFragArray.add(MediaShareFragment())
                    mFragArray.add(DocBoardFragment().apply {
                        docBoardFragment = this
                    })

                    selectFragment(0)
                }
            } else {
                val videoWallView = monitdorWallView
                videoWallView?.setContainerPager(rvContainer)
                rootView = videoWallView
            }
            // If no monitor wall view has been set, a fallback layout is inflated so a view holder
            // is always returned.
            if (rootView == null) {
                rootView = layoutInflater.inflate(R.layout.layout_container_maintab, null)
            }
            return  MeetingViewHolder(rootView)
        }

        override fun getItemCount(): Int {
            return 2
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
        }

    }

    private var mCurFragment: Int = -1

    private var mMixerState: MIXER_STATE = MIXER_STATE.MIXER_NULL

    private var breakroomCrmt = ""

    private var mainMeetID = 0
    private var silenceReLogin = false
    private var startMeetTime = false

    companion object {
        private var enterMeetInfo: EnterMeetInfo = EnterMeetInfo()
    }

    private var stopShare2Breakroom = false // 停止共享文档，在进入分组

    private val tvSysInfo: TextView by lazy {
        findViewById<TextView>(R.id.tv_systeminfo)
    }

    private val ivMember: ImgTextView by lazy {
        findViewById<ImgTextView>(R.id.ivMember)
    }
    private val rvContainer: PagerRecyclerView by lazy {
        findViewById(R.id.rvContainer)
    }

    private val mMeetShareDialog: MeetingShareDialog by lazy {
        MeetingShareDialog(this)
    }

    private val mUpdateDialog: UpdateDialog by lazy {
        UpdateDialog(this)
    }

    var showWaitMemberDialog = true
    private var waitMemberDialog: WaitMemberDialog? = null
    private var docBoardFragment: DocBoardFragment? = null
    private var locShareState: ShareState = ShareState.SS_NULL

    private val mFloatTopBar: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.view_option_topbar)
    }

    private val mFloatBottomBar: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.view_option_bottombar)
    }

    private var voteCount = 0
    private var votePop: VotePop? = null

    private var breakroomTipDialog: TipDialog? = null

    private var updateDismissListener = DialogInterface.OnDismissListener {
        Log.d("MeetingActivity","mUpdateDialog${mUpdateDialog.isUpdating()}")
        if (mUpdateDialog.isUpdating()) {
            return@OnDismissListener
        }
        exitMeeting()
    }

    private var captionsTimer: CountDownTimer? = null
    private var captionsList = arrayListOf<CaptionsBean>()
    private var captionsRealShowList = arrayListOf<CaptionsBean>()
    private var meetingPermissions = arrayListOf<String>()

    private val captionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = layoutInflater.inflate(R.layout.item_captions, parent, false)
                return CaptionsVH(view)
            }

            override fun getItemCount(): Int {
                return captionsRealShowList.size
            }

            override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
                (viewholder as CaptionsVH).setData(position)
            }
        }

    private var breakroomIDList = arrayListOf<Int>()
    private val mMeetingCallback: CRMeetingCallback = object : CRMeetingCallback() {
        override fun callFailed(funcID: SC_CMD_DEF?, err: MEETCORE_ERR_DEF?) {
            if (funcID == SC_CMD_DEF.SC_START) {
                if (err == MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR ) {
                    IconToast.getInstance().showToast(getString(R.string.screen_share_no_perm))
                } else if (isProjectionCodeMode() && err == MEETCORE_ERR_DEF.MEETCORE_DEV_NOPERMITERROR) {
                    exitMeeting()
                }
            }
        }

        override fun loginSuccess() {
            if (!MeetingAppImpl.getInstance().isUILibrary()) {
                CrashReport.setUserId("${CRMeetingLogin.getMeetingID()}"
                        + "-${CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())}-${MgrDataCache.account}")
            }

            val meetingJoinType = enterMeetInfo.meetJoinType
            CRMLog.i("loginSuccess meetJoinType:$meetingJoinType " +
                    "CONFINFO_VIDEO_ENABLE:${CRMeetingMember.getMeetInfo("video")} " +
                    "CONFINFO_VOICE_ONLY:${CRMeetingMember.getMeetInfo("ccfg_voice_only")}")

            silenceReLogin = true
            var subject = CRMeetingMember.getMeetInfo("subject")

            val breakoutRoomsCfg = CRMeetingMember.getBreakoutRoomsCfg()
            val curBreakRoomInfo = CRMeetingMember.getCurBreakRoomInfo()
            val myMainBreakRoomInfo = CRMeetingMember.getBreakRoomInfoByPCID(CRMeetingMember.getMyPcid())
            showBreakroomBtn(breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()
                    && (breakoutRoomsCfg.allowChgRoom > 0 || myMainBreakRoomInfo != null)
                    && (CRMeetingMember.isMainRoom() || myMainBreakRoomInfo == null))
            // Inside a breakout room the room name is appended to the subject, for example
            // "Weekly-Group A".
            if (curBreakRoomInfo != null && !CRMeetingMember.isMainRoom()
                    && breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                subject = "$subject-${curBreakRoomInfo.name}"
            }
            if (breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_STOPPING.value()
                    && !CRMeetingMember.isMainRoom()) {
                calBreakroomCountdown(breakoutRoomsCfg)
            }

            if (breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                if (CRMeetingMember.isMainRoom()) {
                    var isLastBr = true
                    if (breakroomIDList.size > 0) {
                        val myMeetID = myMainBreakRoomInfo?.meetingID
                        if (myMeetID != null) {
                            isLastBr = (myMeetID != breakroomIDList.first()
                                    && myMeetID != breakroomIDList.last())
                        } else {
                            isLastBr = false
                        }
                    }
                    if (myMainBreakRoomInfo != null ) {
                        if (isLastBr) {
                            recvBreakroomGrp(myMainBreakRoomInfo)
                        }
                    }
                    if (breakoutRoomsCfg.allowChgRoom > 0 && myMainBreakRoomInfo == null) {
                        var tipStr = getString(R.string.breakroom_tip5)
                        if (isLastBr) {
                            tipStr = getString(R.string.breakroom_tip3)
                        }
                        startBreakroomTip(tipStr)
                    }
                } else {
                    findViewById<TextView>(R.id.tvEnd).text = getString(R.string.goback)
                    if (myMainBreakRoomInfo != null
                        && CRMeetingMember.getCurBreakRoomGrpID() != myMainBreakRoomInfo.grpId) {
                        joinBreakoutRoom(myMainBreakRoomInfo.grpId)
                    }
                    // This keeps at most three entries: the oldest is dropped before the current
                    // room's ID is put at the front.
                    if (breakroomIDList.size > 2) {
                        breakroomIDList.removeLast()
                    }
                    // Outside the main room during an active breakout, the current room info is
                    // expected to be non-null; a null here throws.
                    breakroomIDList.add(0, curBreakRoomInfo!!.meetingID)
                }
            }
            // While the waiting-room layout is visible, only the title is updated and the rest of
            // the join setup is deferred until a later login success.
            if (findViewById<LinearLayout>(R.id.llWaiting).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tvTheme).text = subject
                return
            }

            // The main meeting ID is recorded only in the main room, so it keeps the parent
            // meeting's ID while inside a breakout room.
            if (CRMeetingMember.isMainRoom()) {
                mainMeetID = CRMeetingParameter.GetMeetingID()
            }

            findViewById<TextView>(R.id.tv_meet_id).text = subject
            startMeetTime = true
            startMeetTime()
            dismissLoading()

            val resources = resources
            DocBoardControl.init(resources)
            MeetingOption.updateOptionState()
            val video = CRMeetingVideo.getVideoEffects()
            video.denoise = 1
            CRMeetingVideo.setVideoEffects(video)

            UserConfig.definition = 0
            CRMeetingVideo.setFPS(CRIniFileHelper.GetInifileInt("videoCfgFps", 24))
            CRMeetingVideo.setMultiCamera(false, null)
            val devList = CRMeetingVideo.getDevSIds(true)
            // Every device whose name contains "FRONT" is chosen in turn, so with several matches
            // the last one wins.
            for (id in devList) {
                val devName = CRMeetingVideo.getDevNameBySId(id)
                if (devName.contains("FRONT")) {
                    UserConfig.mainCameraId = id
                    CRMeetingVideo.setCurrentDev(id)
                }
            }
            refreshRecordView()
            // On this device model the stream volume is set one step below its maximum.
            if ("KD852X" == Build.MODEL) {
                val maxStreamVolume = CRMeetingAudio.getMaxStreamVolume(applicationContext)
                CRMeetingAudio.setStreamVolume(applicationContext,
                    maxStreamVolume - 1, true)
            }
            // 开启摄像头
            var autoOpenMic = MeetingConfig.autoOpenMic()
            var autoOpenCamera = MeetingConfig.autoOpenCamera()
            MeetFuncCache.customInvite = enterMeetInfo.customInvite

            // IM one-to-one and group joins, and this OEM build, switch off document, invite,
            // summary and waiting room features. Speech text follows the summary flag, which is
            // false by this point.
            if (meetingJoinType == MEET_JOIN_TYPE.M_IM1V1JOIN
                || meetingJoinType == MEET_JOIN_TYPE.M_IMGROUPJOIN ||
                OEMInfo.isOEM(OEMDEF.UCON)) {
                MeetFuncCache.enableDoc = false
                MeetFuncCache.enableInvite = false
                MeetFuncCache.enableSummary = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.docSaveToFile = false
                UserConfig.speechText = MeetFuncCache.enableSummary
            }
            if (meetingJoinType == MEET_JOIN_TYPE.M_IM1V1JOIN) {
                MeetFuncCache.enableShare = false
                MeetFuncCache.enableMemList = false
                findViewById<ImgTextView>(R.id.ivShare).visibility = View.GONE
                ivMember.visibility = View.GONE
                findViewById<ImgTextView>(R.id.ivMore).visibility = View.GONE
                autoOpenMic = true
                autoOpenCamera = true
            }
            MeetFuncCache.enableVideo = CRMeetingMember.getBoolMeetInfo("video")
                    && !CRMeetingMember.getBoolMeetInfo("ccfg_voice_only")
            if (OEMInfo.isOEM(OEMDEF.DMB)) {
                MeetFuncCache.enableVideo = false
                MeetFuncCache.enableMic = false
            }
            if (!MeetingAppImpl.getInstance().isUILibrary()
                && OEMInfo.isOEM(OEMDEF.CLOUDROOM)) {
                MeetFuncCache.enableScreenShare = false
            }
            if (!MeetFuncCache.enableVideo) {
                findViewById<ImgTextView>(R.id.ivCam).visibility = View.GONE
            }
            if (!MeetFuncCache.enableMic) {
                findViewById<ImgTextView>(R.id.ivMic).visibility = View.GONE
            }
            // When joining by projection code, the speaker, mic and camera all stay off no matter
            // what the settings say.
            if (enterMeetInfo.projectionCode.isNotEmpty()) {
                CRMeetingAudio.SetSpeakerOut(false)
                autoOpenMic = false
                autoOpenCamera = false
            }
            openOrCloseMic(autoOpenMic, null, false)
            openOrCloseCamera(autoOpenCamera, null, false)
            if (CRMeetingMember.isMainRoom()) {
                findViewById<TextView>(R.id.tvEnd).text = getString(
                    if (CRMeetingMember.IsHost()) R.string.meet_end else R.string.meet_exit
                )
            }
            showMeetConfTip()
            if (tvSysInfo.visibility == View.VISIBLE) {
                mMainHandler.sendEmptyMessage(1004)
            }
            // Only on the first successful login are the IM messages cleared and the host flag
            // captured, so a reconnect keeps the chat history.
            val loginCount = MeetDataCache.loginSuccessCount
            if (loginCount <= 0) {
                IMMsgHelper.clearMsg()
                MeetDataCache.hasBeenHost = CRMeetingMember.IsHost()
            }
            MemberHelper.loginSuccess()
            // Member loading waits 10 ms and is skipped if the SDK has already been torn down.
            mMainHandler.postDelayed({
                if (CRMeeting.hasInit()) {
                    MemberHelper.getAllMembers()
                    if (isOptionShow()) {
                        showOption()
                    }
                }
            }, 10)
            MeetDataCache.loginSuccessCount++
            for (frag in mFragArray) {
                frag.loginSuccess()
            }
            shareTabChanged(ShareStateMgr.getCurMainTab(), CRMeetingMember.getMyTermId())
            updateMeetingScrollEnable()
            showOption()

            CRMeetingMember.getWaitingRoomMembers("")
            if (BusinessUtil.bSupportVirtualBackground()) {
                val tag = UserConfig.virtualBackgroundTag
                val newTag = tag.ifEmpty { "0" }
                BusinessUtil.setVirtualBackground(newTag)
            }

            updateMaxSpeakerRun.run()
            updateLiveState(CRMeetingBroadCast.getBroadcastState())
            if (CRMeetingParameter.NeedBecomAssistant()) {
                CRMeetingMember.applyBecomAssistant()
            }
            // The projection code path opens the share flow automatically.
            if (enterMeetInfo.projectionCode.isNotEmpty()) {
                findViewById<ImgTextView>(R.id.ivShare).callOnClick()
            }
            MeetingAppImpl.getInstance().meetingSDKCallback
                ?.onJoinMeetingState(CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_ING, CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS)
        }

        override fun createSessionSuccess(type: NETDISK_TYPE?) {
            if (type != NETDISK_TYPE.NDISK_COMPANY) {
                return
            }
            CRLog.i("createSessionSuccess startShareNetFile by enterinfo docPathID:${enterMeetInfo.docPathID}"
                    + " markModel:${enterMeetInfo.markModel}")
            if (enterMeetInfo.docPathID.isNotEmpty()) {
                CRLog.i("startShareNetFile by enterinfo docPathID:${enterMeetInfo.docPathID}"
                        + " markModel:${enterMeetInfo.markModel}")
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                } else {
                    DocBoardControl.markModel = enterMeetInfo.markModel
                    ShareStateMgr.startShareNetFile(NETDISK_TYPE.NDISK_COMPANY.value(), enterMeetInfo.docPathID)
                    enterMeetInfo.docPathID = ""
                }
            }
        }

        override fun notifyJoinSubMeeting(operId: Short, subMeetInfo: String) {
            updateWaitLayout(subMeetInfo)
        }

        override fun loginFailed(errorcode: MEETCORE_ERR_DEF, errInfo: String) {
            // A client-version mismatch is ignored while an update is downloading, so the update
            // dialog is not replaced by an error.
            if (errorcode == MEETCORE_ERR_DEF.MEETCORE_MISMATCHCLIENTVER
                && mUpdateDialog.isUpdating() ) {
                return
            }
            silenceReLogin = false
            // Going to the waiting room counts as a login failure. It shows the waiting layout
            // only when the waiting room is enabled; otherwise it is handled as an ordinary
            // failure.
            if (errorcode == MEETCORE_ERR_DEF.MEETCORE_GOTO_WAITINGROOM && MeetFuncCache.enableWaitingRoom) {
                dismissLoading()
                updateWaitLayout(errInfo)
            } else {
                findViewById<LinearLayout>(R.id.llWaiting).visibility = View.GONE
                val error = getString(R.string.meet_enter_fail, transMeetingErr(errorcode))
                joinMeetingFail(error, CRMeetingLogin.needRetryLogin(errorcode))
            }
        }

        override fun afterLoginSuccess() {
            // 等待不进去分组
            if (findViewById<LinearLayout>(R.id.llWaiting).visibility == View.GONE) {
                if (CRMeetingMember.isMainRoom()) {
                    val id = CRMeetingParameter.GetMeetingID()
                    val subject = CRMeetingMember.getMeetInfo("subject")
                    UserConfig.saveMeetInfoToCfgFile(id, subject)
                }
            }

            // 设置外放
            val speaker = UserConfig.openSpeaker()
            CRMeetingAudio.SetSpeakerOut(speaker)
        }

        override fun setNicknameRsp(result: MEETCORE_ERR_DEF?, termID: Short, nickname: String?) {
            if (result == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                return
            }

            if (termID == CRMeetingMember.getMyTermId() && result != null) {
                IconToast.getInstance().showToast(transMeetingErr(result))
            }
        }

        override fun beenKickout(operID: Short, desc: String?) {
            super.beenKickout(operID, desc)
            var tip = getString(R.string.meet_beenKickout)
            if (findViewById<LinearLayout>(R.id.llWaiting).visibility == View.VISIBLE) {
                tip = getString(R.string.meet_beenKickout2)
            }
            showExitDialog(tip, false, 10, false)
        }

        override fun audioStatus(
            operaterId: Short,
            termId: Short,
            oldaStatus: ASTATUS?,
            newaStatus: ASTATUS,
            changeByMuteAll: Boolean
        ) {
            if (CRMeetingMember.getMyTermId() == termId) {
                BusinessUtil.setMicImgState(findViewById(R.id.ivMic), newaStatus)
                val ivMic = findViewById<ImgTextView>(R.id.ivFloatMic)
                if (ivMic.visibility == View.VISIBLE) {
                    BusinessUtil.setMicImgState(ivMic, newaStatus)
                }
                if (CRMeetingMember.getMyTermId() != operaterId) {
                    if (newaStatus == ASTATUS.AOPEN) {
                        IconToast.getInstance().showToast(getString(R.string.meet_mic_tip1))
                    } else if (newaStatus == ASTATUS.ACLOSE) {
                        IconToast.getInstance().showToast(getString(R.string.meet_mic_tip2))
                    }
                }
            }
            if (termId == CRMeetingVideo.getMainVideoCam().termID) {
                setFloatVideoMicStatus(newaStatus)
            }
            MemberHelper.audioStatus(operaterId, termId, oldaStatus, newaStatus, changeByMuteAll)
        }

        override fun inputEnergyUpdate(termID: Short, oldEnegy: Int, newEnergy: Int) {
            if (CRMeetingMember.getMyTermId() == termID) {
                BusinessUtil.setMicImgState(findViewById(R.id.ivMic),
                    MemberHelper.getAudioStatus(termID), newEnergy)
                val ivMic = findViewById<ImgTextView>(R.id.ivFloatMic)
                if (ivMic.visibility == View.VISIBLE) {
                    BusinessUtil.setMicImgState(ivMic,
                        MemberHelper.getAudioStatus(termID), newEnergy)
                }
            }
            MemberHelper.inputEnergyUpdate(termID, oldEnegy, newEnergy)
        }

        override fun videoStatus(
            operaterId: Short,
            termId: Short,
            oldStatus: VSTATUS,
            newStatus: VSTATUS
        ) {
            VideoViewMgr.getInstance().updateVideoView(termId)
            if (CRMeetingMember.getMyTermId() == termId) {
                BusinessUtil.setCameraImgState(findViewById(R.id.ivCam), newStatus)
                updateReverse(newStatus)

                if (CRMeetingMember.getMyTermId() != operaterId) {
                    if (newStatus == VSTATUS.VOPEN || newStatus == VSTATUS.VOPENING) {
                        IconToast.getInstance().showToast(getString(R.string.meet_cam_tip1))
                    } else {
                        IconToast.getInstance().showToast(getString(R.string.meet_cam_tip2))
                    }
                }
            }
            if (termId == CRMeetingVideo.getMainVideoCam().termID) {
                setFloatVideoCamStatus(newStatus)
            }
            MemberHelper.videoStatus(operaterId, termId, oldStatus, newStatus)
        }

        override fun cammeraNumberChanged(termID: Short) {
            if (CRMeetingMember.getMyTermId() == termID) {
                updateReverse()
            }
        }

        override fun systemDropped() {
            startMeetTime = false
            joinMeeting(getString(R.string.meet_lineoff_reconnect))
            stopCaptions()
        }

        override fun meetStoped() {
            startMeetTime = false
            // The end of a breakout room rejoins the main meeting instead of exiting.
            if (CRMeetingLogin.getMeetStopReason() == "BreakoutRoomStopped") { // 分组会议结束
                joinMeeting(getString(R.string.meet_enter_tip))
            } else {
                showExitDialog(getString(R.string.meet_end_tip), false, 10, false)
            }
        }

        override fun endMeetResult(err: MEETCORE_ERR_DEF?) {
            CRMLog.d("MeetingActivity:endMeetResult err:$err")
            exitMeeting()
        }


        override fun notifySpeakerChanged(speakerType: Int) {
            CRMLog.d("MeetingActivity:notifySpeakerChanged speakerType:$speakerType")

            val drawable = when (speakerType) {
                1 -> R.drawable.voice_ear
                3 -> R.drawable.voice_wired
                4 -> R.drawable.voice_bt
                else -> R.drawable.voice_open
            }
            findViewById<ImgTextView>(R.id.ivVoice).setTopDrawable(drawable)
        }

        override fun notifyStartMark(operID: Short) {
            if (CRMeetingMember.IsHost() || (CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId())) {
                CRMeetingScreenShare.enableOtherMark(
                    CRMeetingMember.getConferenceOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK.ordinal.toChar()))
            }
            updateMeetingScrollEnable()
        }

        override fun notifyStopMark(operID: Short) {
            updateMeetingScrollEnable()
        }

        override fun startShareRsp(err: MEETCORE_ERR_DEF) {
            if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                return
            }
            IconToast.getInstance().showToast(getString(R.string.meet_share_fail, transMeetingErr(err)))
        }

        override fun stopShareRsp(err: MEETCORE_ERR_DEF) {
            if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                // The breakout login is deferred until our own share has stopped successfully; on
                // failure the flag stays set.
                if (stopShare2Breakroom) { // 停止共享文档在进入分组
                    stopShare2Breakroom = false
                    breakroomLogin(breakroomCrmt)
                }
                return
            }
            IconToast.getInstance().showToast(getString(R.string.meet_share_end, transMeetingErr(err)))
        }

        override fun notifyShareStateChanged(bShare: Boolean, termID: Short) {
            Log.d("MeetingActivity", "notifyShareStateChanged bShare:$bShare termID:${termID}")
        }

        override fun shareTabChanged(mainID: TabID, optID: Short) {
            CRMLog.d("MeetingActivity :shareTabChanged mainID:$mainID optID:$optID")
            val localID = mainID.localID
            mMeetShareDialog.dismiss()
            when {
                localID == FIXED_TABTYPE_DEF.FIXED_VIDEOS.value() ->
                    setSharingType(0, optID)
                localID == FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value() ->
                    setSharingType(1, optID)
                localID == FIXED_TABTYPE_DEF.FIXED_MEDIA.value() ->
                    setSharingType(2, optID)
                localID == FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value() ->
                    setSharingType(3, optID)
                localID == FIXED_TABTYPE_DEF.FIXED_BOARD_DOC.value() ->
                    setSharingType(3, optID)
            }
        }

        override fun locShareStateChanged(shareState: ShareState) {
            CRMLog.d("MeetingActivity :locShareStateChanged ShareState:$shareState")
            if (shareState == ShareState.SS_NULL) {
                findViewById<ImgTextView>(R.id.ivShare).apply {
                    setImgText(getString(R.string.meet_share))
                    setTopDrawable(R.drawable.meeting_share)
                }
                // In projection code mode, when our sharing ends, the meeting is left after 1 s.
                if (enterMeetInfo.projectionCode.isNotEmpty()
                    && locShareState == ShareState.SS_SHARING){
                    mainhandler.postDelayed({
                        exitMeeting()
                    }, 1000)
                }
            } else {
                refreshHostShareState()
            }
            locShareState = shareState
        }

        override fun left(operaterId: Short, member: LocMemberData?, reason: String?) {
            MemberHelper.left(operaterId, member, reason)
            updateMemberCount()
            member?.let {
                MeetingAppImpl.getInstance().meetingSDKCallback?.notifyUserLeft(member.privDat, member.nickname)
            }
        }

        override fun entered(termID: Short, reEnter: Boolean) {
            MemberHelper.entered(termID, reEnter)
            updateMemberCount()
            MemberHelper.getLocMemberData(termID)?.let {
                MeetingAppImpl.getInstance().meetingSDKCallback?.notifyUserJoined(it.privDat, it.nickname)
            }
        }

        override fun getWaitingMembersRslt(subMemberList: ArrayList<SubMeetingMember>,
                                           cookie: String) {
            MemberHelper.setWaitMembers(subMemberList)
            refreshWaitRedDot()
        }

        override fun notifyEnterWaitingRoom(subMember: SubMeetingMember) {
            // 进入等候室
            MemberHelper.enterWaitMember(subMember)
            if (showWaitMemberDialog) {
                if (waitMemberDialog?.isShowing == true) {
                    waitMemberDialog?.dataChanged()
                } else {
                    waitMemberDialog = WaitMemberDialog(this@MeetingActivity).apply {
                        setShowTipListener{
                            showWaitMemberDialog = it
                        }
                        dataChanged()?.show()
                    }
                }
            }
            refreshWaitRedDot()
        }

        override fun notifyLeftWaitingRoom(pcID: String, nickname: String) {
            // 退出等候室
            MemberHelper.leftWaitMember(pcID)
            waitMemberDialog?.dataChanged()
            refreshWaitRedDot()
        }

        override fun notifyBreakoutRoomsStateChanged(newCfg: BreakoutRoomsCfg,
                                                     oldCfg: BreakoutRoomsCfg, operPcID: String) {
            // Hosts and the operator who made the change get no breakout prompts.
            if (CRMeetingMember.IsHost()) {
                return
            }
            if (CRMeetingMember.getMyPcid() == operPcID) {
                return
            }
            if (newCfg.state == BreakoutRoomST.BRKOUTROOM_NULL.value()) { // 分组结束
                breakroomTipDialog?.dismiss()
                breakroomTipDialog = null
                showBreakroomBtn(false)
                return
            } else if (newCfg.state == BreakoutRoomST.BRKOUTROOM_STOPPING.value()
                && !CRMeetingMember.isMainRoom()) { // 正在分组停止，并且是分组用户，需要计时间
                breakroomTipDialog?.dismiss()
                breakroomTipDialog = null
                calBreakroomCountdown(newCfg)
                return
            }

            val myMainBreakRoomInfo = CRMeetingMember.getBreakRoomInfoByPCID(CRMeetingMember.getMyPcid())
            showBreakroomBtn(newCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()
                    && (newCfg.allowChgRoom > 0 || myMainBreakRoomInfo != null))

            if (newCfg.state != BreakoutRoomST.BRKOUTROOM_ING.value()) {
                return
            }

            // A prompt appears only on the transition from no breakout to active. Users who were
            // not assigned are invited to choose a room only if changing rooms is allowed.
            if (oldCfg.state == BreakoutRoomST.BRKOUTROOM_NULL.value()) {
                if (myMainBreakRoomInfo != null
                    && myMainBreakRoomInfo.grpId != CRMeetingMember.getMainBreakRoomGrpID()) {
                    if (CRMeetingLogin.getMeetingID() != myMainBreakRoomInfo.meetingID) {
                        recvBreakroomGrp(myMainBreakRoomInfo)
                    }
                } else if (newCfg.allowChgRoom > 0) {
                    startBreakroomTip(getString(R.string.breakroom_tip3))
                }
            }
        }

        override fun notifyUpdateBreakoutRoomMembers(infoList: ArrayList<BreakoutRoomInfo>,
                                                     operPcID: String) {
            if (CRMeetingMember.IsHost()) {
                return
            }
            val myPcID = CRMeetingMember.getMyPcid()
            if (myPcID == operPcID) { // 自己分配不提示
                return
            }
            // 更新自己组
            var myMainBreakRoomInfo: BreakoutRoomInfo? = null
            for (t in infoList) {
                if (t.members.any { it.id == myPcID }) {
                    myMainBreakRoomInfo = t
                    break
                }
            }
            if (myMainBreakRoomInfo == null) {
                return
            }
            val curGrpID = CRMeetingMember.getCurBreakRoomGrpID()
            val myGrpID = myMainBreakRoomInfo.grpId

            val showBtn = myGrpID != CRMeetingMember.getMainBreakRoomGrpID()
                    || myGrpID != curGrpID
            showBreakroomBtn(showBtn)
            // 主会议室，进入分组
            if (curGrpID == CRMeetingMember.getMainBreakRoomGrpID() && myGrpID != curGrpID) {
                recvBreakroomGrp(myMainBreakRoomInfo)
                return
            }
            if (curGrpID != CRMeetingMember.getMainBreakRoomGrpID() && curGrpID != myGrpID) {
                if (myGrpID != CRMeetingMember.getMainBreakRoomGrpID()) {
                    joinBreakoutRoom(myGrpID)
                } else {
                    gobackToMain()
                }
            }
        }

        override fun nicknameChanged(operID: Short, terminalID: Short, oldNickname: String?) {
            MemberHelper.nicknameChanged(operID, terminalID, oldNickname)
        }

        override fun notifyTerminalMsg(moudleName: String?, jsonDat: String?, srcTermID: Short) {
            jsonDat?.let {
                // All backslashes are stripped before parsing, to undo escaping in the payload.
                val beanStr = jsonDat.replace("\\", "", true)
                val bean = GsonUtil.gsonToBean(beanStr, TerminalMsgBean::class.java)
                if (bean?.data == null) {
                    CRLog.i("notifyTerminalMsg:$beanStr")
                    return
                }
                val status = bean.data.status
                val className = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .getRunningTasks(1)[0].topActivity?.className ?: ""
                val voteActivity = className == VoteActivity::class.java.name
                // Status 1 or 3 raises the vote prompt unless the vote screen is already in front.
                if ((status == 1 || status == 3) && !voteActivity) {
                    findViewById<ImageView>(R.id.ivDotRed).visibility = View.VISIBLE
                    showOption()
                    votePop?.dismiss()
                    votePop = PopUtil.showVotePop(findViewById<ImgTextView>(R.id.ivMore),
                        status == 1) {
                        findViewById<ImageView>(R.id.ivDotRed).visibility = View.GONE
                        startActivity(Intent(this@MeetingActivity, VoteActivity::class.java))
                    }
                }
            }
        }

        override fun notifyVoteCountChanged(count: Int) {
            voteCount = count
        }

        override fun setOptionFail() {
            IconToast.getInstance().showToast(getString(R.string.meet_config_fail))
        }

        override fun allAudioClose(operID: Short) {
            if (CRMeetingMember.getMyTermId() != operID) {
                val operator: LocMemberData = CRMeetingMember.getMemberInfo(operID) ?: return
                val myAudioSt = CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId())
                if (ASTATUS.AOPEN == myAudioSt
                    || ASTATUS.AOPENING == myAudioSt
                    || ASTATUS.AACCEPTING == myAudioSt) {
                    IconToast.getInstance().showToast(getString(R.string.meet_mute_tip, operator.nickname))
                }
            }
        }

        override fun lockRoomRslt(bLock: Boolean, errCode: MEETCORE_ERR_DEF) {
            if (errCode == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                if (bLock) {
                    IconToast.getInstance().showToast(getString(R.string.member_lock_tip1))
                } else{
                    IconToast.getInstance().showToast(getString(R.string.member_lock_tip2))
                }
            }
        }

        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short,
                                        newActor: Char) {
            // 成为主持人
            val myTermID = CRMeetingMember.getMyTermId()
            // Actor value 2 is handled here as the host role, and the code for the assistant role
            // comes after this.
            if (dstTermID == myTermID && CRMeetingMember.IsHost() && newActor == '\u0002') {
                // 收到直接成为主持人通知
                IconToast.getInstance().showToast(getString(R.string.meet_host_already))
                findViewById<TextView>(R.id.tvEnd).text = getString(R.string.meet_end)
                MeetDataCache.hasBeenHost = true
                CRMeetingMember.getWaitingRoomMembers("")
            } else if (srcTermID == myTermID && !CRMeetingMember.IsHost() && newActor == '\u0002')
                findViewById<TextView>(R.id.tvEnd).text = getString(R.string.meet_exit)
            // 成为助理
            if (dstTermID == myTermID && CRMeetingMember.IsAssistant()
                && newActor == '\b') {
                IconToast.getInstance().showToast(getString(R.string.meet_asisstant_already))
                CRMeetingMember.getWaitingRoomMembers("")
            } else if (srcTermID == myTermID && !CRMeetingMember.IsAssistant() && newActor == '\b')
                IconToast.getInstance().showToast(getString(R.string.meet_asisstant_remove))
            refreshWaitRedDot()
            refreshHostShareState()
            MemberHelper.memberActorChanged(operID, srcTermID, dstTermID, newActor)
            refreshRecordView()
            // The live state is refreshed for every actor change except value 1.
            if (newActor != '\u0001') {
                updateLiveState(CRMeetingBroadCast.getBroadcastState())
            }
        }

        override fun setHostFail(operterId: Short, bPasswordErr: Boolean) {
            if (bPasswordErr) {
                IconToast.getInstance().showToast(getString(R.string.member_host_pwd_fail))
            } else {
                IconToast.getInstance().showToast(getString(R.string.member_host_fail))
            }
        }

        override fun modifyBroadCastEx(modifyType: Int, err: MEETCORE_ERR_DEF) {
            CRMLog.i("modifyBroadCastEx:$err")
            updateLiveState(LIVE_STATE.LS_NULL)
            dismissLoading()
            val msg = transMeetingErr(err)
            IconToast.getInstance().showToast(msg)
        }

        override fun notifyStatusChanged(operID: Short, isLiving: LIVE_STATE) {
            CRMLog.i("notifyStatusChanged:$isLiving")
            dismissLoading()
            updateLiveState(isLiving)
        }

        override fun receiveLastMsg(lastMsgs:List<OutIMMsgInfo>) {
            IMMsgHelper.receiveLastMsg(lastMsgs)
        }

        override fun receiveMsg(msgInfo: OutIMMsgInfo) {
            IMMsgHelper.receiveMsg(msgInfo)
        }

        override fun notifyDeleteIMMsg(sn: Int) {
            IMMsgHelper.notifyDeleteIMMsg(sn)
        }

        override fun notifyClearIMMsg(operID: Short) {
            IMMsgHelper.notifyClearIMMsg(operID)
        }

        override fun getUserStatusRsp(jsonDat: Map<String, String>?) {
            // Values that are missing or null default to 0. A value that is not numeric throws
            // NumberFormatException.
            val sysCpuUsage = jsonDat?.get("sysCpuUsage")?.toInt() ?: 0
            val appCpuUsage = jsonDat?.get("appCpuUsage")?.toInt() ?: 0
            val cpuTemperature = jsonDat?.get("cpuTemperature")?.toInt() ?: 0
            val sysInfo = String.format("appCpuUsage:%d\nsysCpuUsage:%d\ncpuTemperature:%d℃",
                appCpuUsage, sysCpuUsage, cpuTemperature)
            tvSysInfo.text = sysInfo
        }

        override fun updateStartProgress(state: ShareStateMgr.PROGRESS_STATE, progInfo: HashMap<String, String>) {
            if (state == ShareStateMgr.PROGRESS_STATE.PS_FAILED) {
                try {
                    IconToast.getInstance().showToast(getString(R.string.create_doc_fail,
                        transMeetingErr(ShareStateMgr.START_FAILED_REASON.valueOf(progInfo.getValue("reason").toInt()))))
                } catch (e:Exception) {
                    e.printStackTrace()
                }
                ShareStateMgr.stopShare()
            }
        }

        override fun startSvrMixerFailed(err: MEETCORE_ERR_DEF) {
            dismissLoading()
            refreshRecordView()
            IconToast.getInstance().showToast(getString(R.string.rec_start_err, transMeetingErr(err)))
        }

        override fun svrMixerStateChanged(
            operID: Short,
            state: MIXER_STATE,
            errInfo: MIXER_ERR_TYPE
        ) {
            if (operID == CRMeetingMember.getMyTermId() || CRMeetingMember.IsHost()
                || CRMeetingMember.IsAssistant()) {
                dismissLoading()
                CRMLog.i("svrMixerStateChanged state:$state err:$errInfo")
                val toast: String = when {
                    errInfo != MIXER_ERR_TYPE.ERR_NULL -> {
                        findViewById<ImgTextView>(R.id.tvRecordStatus).visibility = View.GONE
                        getString(R.string.rec_err, transMeetingErr(errInfo))
                    }
                    // The stop that follows our own stopping state is silent. A successful stop
                    // gets no toast.
                    mMixerState == MIXER_STATE.MIXER_STOPPING && state == MIXER_STATE.MIXER_NULL -> ""
                    state == MIXER_STATE.MIXER_RECORDING -> getString(R.string.rec_started)
                    else -> ""
                }
                if (toast.isNotEmpty()) {
                    IconToast.getInstance().showToast(toast)
                }
                refreshRecordView()
            }
        }

        override fun notifyCaptions(captionsDat: CaptionsDat) {
            // Events are ignored while captions are closed, so no buffer state builds up in the
            // background.
            if (!captionsOpen) {
                return
            }
            var outTimeBean: CaptionsBean? = null
            var termBean: CaptionsBean? = null
            captionsList.forEach {
                if (it.termID == captionsDat.termID) {
                    termBean = it
                } else {
                    // Only the last stale entry found is kept in outTimeBean, so at most one
                    // expired speaker is removed per caption event; the current speaker's entry is
                    // never expired here because it is matched first.
                    if (System.currentTimeMillis() - it.time > 5000) { // 5s超时删除
                        outTimeBean = it
                    }
                }
            }
            if (outTimeBean != null) {
                captionsList.remove(outTimeBean)
            }

            var bypass = ""
            var selected = ""
            captionsDat.txt.forEach {
                if (it.key == "bypass") {
                    bypass = it.value
                } else {
                    selected = it.value
                }
            }
            // A new term's buffer is only added when the list holds fewer than two, so with two
            // already cached the oldest (index 0) is dropped first; the list never holds more than
            // two speakers.
            if (termBean == null) { // 缓存列表最多两个
                if (captionsList.size > 1) {
                    captionsList.removeAt(0)
                }
                termBean = CaptionsBean(captionsDat.termID)
                captionsList.add(termBean!!)
            }
            if (UserConfig.doubleLanguage) {
                // A final segment (capsEnd) is appended to the committed text and clears the
                // interim text; a non-final segment only replaces the interim text, so partial
                // results never accumulate twice.
                if (captionsDat.capsEnd) {
                    termBean!!.sourceTxt += bypass
                    termBean!!.translateTxt += selected
                    termBean!!.tempSource = ""
                    termBean!!.tempTranslate = ""
                } else {
                    termBean!!.tempSource = bypass
                    termBean!!.tempTranslate = selected
                }
            } else {
                // In single-language mode both the bypass and the selected text are appended to
                // sourceTxt, and translateTxt is never filled.
                if (captionsDat.capsEnd) {
                    termBean!!.sourceTxt += bypass
                    termBean!!.sourceTxt += selected
                    termBean!!.tempSource = ""
                } else {
                    termBean!!.tempSource = bypass
                }
            }
            termBean!!.time = System.currentTimeMillis()

            // The display list is rebuilt from scratch on every event as committed text plus
            // interim text, and entries with nothing to show are skipped, so an empty speaker
            // never occupies a row.
            captionsRealShowList.clear()
            if (captionsList.size > 0) {
                captionsList.forEach {
                    val sourceTmp = it.sourceTxt + it.tempSource
                    val translateTmp = it.translateTxt + it.tempTranslate
                    val tmpBean = CaptionsBean(it.termID, sourceTmp, translateTmp)
                    if (UserConfig.doubleLanguage) {
                        if (selectCaptionsLanguage == "bypass") {
                            tmpBean.translateTxt = ""
                            if (sourceTmp.isNotEmpty()) {
                                captionsRealShowList.add(tmpBean)
                            }
                        } else {
                            if (sourceTmp.isNotEmpty() || translateTmp.isNotEmpty()) {
                                captionsRealShowList.add(tmpBean)
                            }
                        }
                    } else {
                        tmpBean.translateTxt = ""
                        if (sourceTmp.isNotEmpty()) {
                            captionsRealShowList.add(tmpBean)
                        }
                    }
                }
            }

            // Each event that yields visible text restarts the 5 s timer; the captions are cleared
            // only after 5 s without new visible text.
            if (captionsRealShowList.size > 0) {
                captionsTimer?.cancel()
                findViewById<RecyclerView>(R.id.rvCaptions).visibility = View.VISIBLE
                captionAdapter.notifyDataSetChanged()

                // Interval equals the total, so onTick does no work and only onFinish matters.
                captionsTimer = object : CountDownTimer(5000, 5000) {
                    override fun onTick(p0: Long) {
                    }

                    override fun onFinish() {
                        captionsRealShowList.clear()
                        captionsList.clear()
                        captionAdapter.notifyDataSetChanged()
                    }
                }
                captionsTimer?.start()
            }
        }

        override fun mainVideoChanged(oldCam: UsrCamID, newCam: UsrCamID) {
            setFloatMainVideo(newCam)
        }

        override fun setMyCaptionsRslt(error: MEETCORE_ERR_DEF) {
            if (error != MEETCORE_ERR_DEF.MEETCORE_NOERR)
                IconToast.getInstance().showToast(transMeetingErr(error))
        }

        override fun AddSysMsg2IM(str: String) {}

        override fun sendMsgFail(taskID: String, msg: InIMMsgInfo, resultID: MEETCORE_ERR_DEF,
                                 cookie: String) {
        }

        override fun sendMsgSucc(taskID: String, msg: InIMMsgInfo, cookie: String) {
        }

        override fun setIMForbidRslt(dstId: Short, forbid: Boolean, result: MEETCORE_ERR_DEF) {
        }

        override fun ForbidListInit() {}

        override fun deleteMsgFail(sn: Int, result: MEETCORE_ERR_DEF) {}

        override fun deleteMsgSucc(sn: Int) {}

        override fun notifyIMForbidStatus(operID: Short, dstID: Short, forbid: Boolean) {}

        override fun optionChanged() {}
    }

    private val mMgrCallback: CRMeetingMgrCallback = object : CRMeetingMgrCallback {
        override fun loginSuccess(loginRsp: LoginRsp, cookie: String) {
            MgrDataCache.loginRsp = loginRsp
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun loginFailed(errorCode: MGR_ERR_DEF,
                                 errInfo: Map<String, String>, cookie: String) {
            val error = getString(R.string.meet_enter_fail, transMeetingErr(errorCode))
            joinMeetingFail(error, true)
        }

        override fun logCfgInfo(logServerIPList: String) {
            MgrDataCache.logServerAddr = logServerIPList
        }

        override fun startMeetingEx(sdkErr: MGR_ERR_DEF, cookie: String) {
            // A password error with no password given prompts for one without an error toast. A
            // wrong password that was supplied shows a toast and prompts again.
            if (enterMeetInfo.meetPassword.isEmpty() && sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR) {
                dismissLoading()
                showInputMeetPwdDialog()
            } else {
                // These errors are final, so no retry is offered. Any other error can be retried.
                val retry = (sdkErr != MGR_ERR_DEF.MGR_MEET_PSWD_ERR
                        && sdkErr != MGR_ERR_DEF.MGR_MEET_NOTEXIST
                        && sdkErr != MGR_ERR_DEF.MGR_MEETINGOVER
                        && sdkErr != MGR_ERR_DEF.MGR_ONLY_INVITER
                        && sdkErr != MGR_ERR_DEF.MGR_MEET_BUS_USED
                        && sdkErr != MGR_ERR_DEF.MGR_MEETINGNOTSTART
                        && sdkErr != MGR_ERR_DEF.MGR_MEETID_INVALID)
                if (sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR ) {
                    IconToast.getInstance().showToast(getString(R.string.meet_pwd_tip))
                    showInputMeetPwdDialog()
                } else {
                    val error = getString(R.string.meet_enter_fail, transMeetingErr(sdkErr))
                    joinMeetingFail(error, retry)
                }
            }
        }

        override fun startMeetingRsp(crmt: String, cookie: String) {
            CRMLog.i("startMeetingRsp")
            enterMeetInfo.crmt = crmt
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun startMeetingByIDRsp(crmt: String, cookie: String) {
            CRMLog.i("startMeetingByIDRsp")
            enterMeetInfo.crmt = crmt
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun startMeetingByIDEx(errcode: MGR_ERR_DEF, cookie: String) {
            startMeetingEx(errcode,cookie)
        }

        override fun startMeetingByProjectionCodeRsp(crmt: String, cookie: String) {
            // The projection code is merged into the returned crmt before joining.
            enterMeetInfo.crmt = CRMeetingMgr.createNewCrmtFromProjectCode(crmt,
                enterMeetInfo.projectionCode)
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun startMeetingByProjectionCodeEx(err: MGR_ERR_DEF, cookie: String) {
            IconToast.getInstance().showToast(transMeetingErr(err))
            mainhandler.post {
                exitMeeting()
            }
        }

        override fun createMeetingSuccess(info: MeetInfo, cookie: String) {
            CRMLog.i("createMeetingSuccess")
            enterMeetInfo.meetId = info.ID
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun createMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            CRMLog.i("createMeetingFailed:$errcode")
            IconToast.getInstance().showToast(
                getString(R.string.meet_creat_fail, transMeetingErr(errcode))
            )
            showExitDialog(transMeetingErr(errcode), false)
        }
    }

    private val updateMaxSpeakerRun = Runnable{
        val myState = CRMeetingMember.myMemState
        // The recurring check ends once the member is idle. Otherwise it warns once about an
        // unqualified mic and checks again every 5 minutes.
        if (myState == MEMSTATE.MEET_IDLE) {
            return@Runnable
        }
        if (!ConfCache.isMicTypeQualified) {
            IconToast.getInstance().showToast(getString(R.string.meet_not_qualified))
            ConfCache.isMicTypeQualified = true
        }
        mainhandler.postDelayed(updateMaxSpeakerRun, 5 * 60 * 1000)
    }

    private class MeetingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
