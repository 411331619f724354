package com.norravo.meeting

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.MIXER_OUTPUT_TYPE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.MixerCfg
import com.norravo.crminterface.model.MixerOutPutCfg
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.Size
import com.norravo.meeting.kvideoui.VideoListMgr
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meetingmgr.RecordEndDialog
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.ImgTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.UUID

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {

    private var hasExitMeeting = false
    private var hasInitMeeting = false
    private var mCurFragment = 0
    internal var reLoginTimer: CountDownTimer? = null

    private lateinit var mMainHandler: Handler
    private lateinit var mMgrCallback: CRMeetingMgrCallback
    private lateinit var mMeetingCallback: CRMeetingCallback


    /**
     * 等待入会红点刷新
     */
    private fun refreshWaitRedDot() {
        val count = MemberHelper.getWaitMembers().size
        if (count > 0 && (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant())) {
            findViewById<TextView>(R.id.tvWaitCount).visibility = View.VISIBLE
            // The badge is capped, so 100 waiting members shows "99+".
            if (count > 99) {
                findViewById<TextView>(R.id.tvWaitCount).text = "99+"
            } else {
                findViewById<TextView>(R.id.tvWaitCount).text = "$count"
            }
        } else {
            findViewById<TextView>(R.id.tvWaitCount).visibility = View.GONE
        }
    }


    private fun refreshHostShareState() {

        // Sharing shows a stop button only when a local share exists and this user is the sharer,
        // the host or an assistant.
        if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL && (CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId() || CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant())) {

            findViewById<ImgTextView>(R.id.ivShare).setImgText(getString(R.string.meet_share_stop))
            findViewById<ImgTextView>(R.id.ivShare).setTopDrawable(R.drawable.meeting_share_close)

        } else {
            findViewById<ImgTextView>(R.id.ivShare).setImgText(getString(R.string.meet_share))
            findViewById<ImgTextView>(R.id.ivShare).setTopDrawable(R.drawable.meeting_share)
        }
    }

    private var mMixerState:MIXER_STATE?=null
    private fun startRecord(){
        MeetingOption.updateOptionState()
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) {
        } else {
            IconToast.getInstance().showToast(getString(R.string.more_not_permission))
            return
        }
        //正在录像时，点击进入弹框，点确定停止录像
        if (CRMeetingMixerMgr.GetSvrMixerState() != MIXER_STATE.MIXER_NULL) {

            RecordEndDialog(this).setClickListener {
                showLoading()
                stopRecord()
            }.show()
            return
        }
        //正在直播时，点击提示正在直播中
        if (CRMeetingBroadCast.getBroadcastState() != LIVE_STATE.LS_NULL) {
            IconToast.getInstance().showToast(getString(R.string.more_living_now))
            return
        }
        showLoading()
        val speechText = CRMeetingMember.getMeetInfo("ccfg_speech_text")
        val subject = CRMeetingMember.getMeetInfo("subject")
        val dateFormat = SimpleDateFormat("HH-mm-ss")
        val currentTime = Date(System.currentTimeMillis())
        val loginID = CRMeetingLogin.getMeetingID()

        // Produces a name like "/LiveRecord/14-05-09_12345_Weekly.flv": local time, then meeting
        // ID, then subject. The subject is inserted unescaped.
        var svrFileName = "/LiveRecord/%s_%d_%s.flv"
        svrFileName = String.format(svrFileName, dateFormat.format(currentTime), loginID, subject)

        // A fresh ID on every start; the same key links the mixer config and the output config
        // below.
        svrMixerID = "SvrMeetRec_${UUID.randomUUID()}"
        val size = Size(1280, 720)
        val mixerCfg = MixerCfg()
        mixerCfg.fps= 20
        mixerCfg.dstResolution = size
        mixerCfg.maxbps = 1000000
        mixerCfg.defaultQP = 24
        mixerCfg.gop = 300
        // Speech text is turned on only when the meeting option is "1" and the local user setting
        // also allows it.
        mixerCfg._speechText = if ((speechText == "1" && UserConfig.getSpeechText())) 1 else 0

        /************************设置转码配置*******************************/
        val mixerCfgMgr = HashMap<String, MixerCfg>()
        mixerCfgMgr[svrMixerID] = mixerCfg

        /************************设置输出配置**************************/
        val outputCfgMgr = HashMap<String,ArrayList<MixerOutPutCfg>>()
        // 录制到服务器
        val outputCfg = MixerOutPutCfg()
        outputCfg.type = MIXER_OUTPUT_TYPE.MIXOT_FILE
        outputCfg.live = true
        outputCfg.fileName = svrFileName
        outputCfg.disableSvrUpload = true
        outputCfgMgr[svrMixerID] = arrayListOf(outputCfg)

        CRMLog.d("StartSvrMixer svrFileName:%s",svrFileName)
        // No stream sources are passed; the empty map leaves content selection to the server
        // mixer.
        CRMeetingMixerMgr.StartSvrMixer(mixerCfgMgr,HashMap(),outputCfgMgr)
        mMixerState = MIXER_STATE.MIXER_STARTING
    }
    private fun stopRecord(){
        CRMeetingMixerMgr.StopSvrMixer()
        mMixerState = MIXER_STATE.MIXER_STOPPING
    }
    private fun refreshRecordView() {
        val mixerState = CRMeetingMixerMgr.GetSvrMixerState()
        // STARTING already counts as recording, so the indicator appears as soon as a start is
        // requested.
        val isRecording = mixerState == MIXER_STATE.MIXER_RECORDING || mixerState == MIXER_STATE.MIXER_STARTING
        if(findViewById<ImgTextView>(R.id.tvRecordStatus) != null) {
            if (isRecording && (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant())) {
                findViewById<ImgTextView>(R.id.tvRecordStatus).visibility = View.VISIBLE
                findViewById<ImgTextView>(R.id.tvRecordStatus).setImgText(getString(R.string.rec_ing))
            } else {
                findViewById<ImgTextView>(R.id.tvRecordStatus).visibility = View.GONE
            }
        }
    }

    private fun updateLiveState(isLiving: LIVE_STATE) {
        if(findViewById<ImgTextView>(R.id.tvLiveStatus) != null) {
            if (isLiving == LIVE_STATE.LS_NULL) {
                findViewById<ImgTextView>(R.id.tvLiveStatus).visibility = View.GONE
            }
            else if ((CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant())&& isLiving == LIVE_STATE.LS_RUNNING) {
                findViewById<ImgTextView>(R.id.tvLiveStatus).visibility = View.VISIBLE
                IconToast.getInstance().showToast(getString(R.string.meet_live_tip))
                findViewById<ImgTextView>(R.id.tvLiveStatus).setImgText(getString(R.string.meet_living))
            } else {
                findViewById<ImgTextView>(R.id.tvLiveStatus).visibility = View.GONE
            }
        }
    }

    private fun showMeetConfTip() {

        // Hosts never get this tip. Other users are told when the meeting's mic or camera default
        // differs from their own setting, unless they chose to keep their local config.
        if (false == CRMeetingMember.IsHost()) {
            val ret = StringBuffer()
            if (false == UserConfig.useLocalMicConfig() && UserConfig.openMicMeet() != UserConfig.openMic()) {
                ret.append(getString(R.string.meet_config_tip))
                if (UserConfig.openMicMeet()) {
                    ret.append(getString(R.string.meet_open_mic))
                } else {
                    ret.append(getString(R.string.meet_close_mic))
                }
            }
            val bLocalCamera = UserConfig.useLocalCameraConfig()

            if (false == bLocalCamera && UserConfig.openCameraMeet() != UserConfig.openCamera()) {
                if (ret.isEmpty()) {
                    ret.append(getString(R.string.meet_config_tip))
                } else {
                    ret.append(", ")
                }
                if (UserConfig.openCameraMeet()) {
                    ret.append(getString(R.string.meet_open_cam))
                } else {
                    ret.append(getString(R.string.meet_close_cam))
                }
            }
            val tip = ret.toString()
            if (tip.isNotEmpty()) {
                IconToast.getInstance().showToast(tip)
            }
        }
    }

    private var mSharingType = 0


    private fun setSharingType(type: Int, shareAccount: Short) {

        // Repeated calls with the same type do nothing, so the fragment is not reselected and
        // sharing is not stopped twice.
        if (mSharingType == type) {
            return
        }
        mSharingType = type
        val loginID = CRMeetingMember.getMyTermId()
        val curSharer = CRMeetingSync.getCurSharer()
        CRMLog.d("setSharingType:$type")
        // Type 0 means the non-sharing view. Local sharing is stopped only when this terminal owns
        // the share.
        if (type == 0 && curSharer == loginID) {
            ShareStateMgr.stopShare()
        }

        notifyFloatVideoCurType()
        if (type != 0) {

            findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.GONE
            setVideoListState(VideoListMgr.getInstance().getVideoListVisible())
        } else {
            if(MeetFuncCache.enableMic && !isOptionShow()) {
                findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.VISIBLE
            }
        }
        hideOption()

        // The sharing type doubles as the fragment index passed to selectFragment.
        selectFragment(mSharingType)
    }


    private fun startEndMeeting() {
        CRMeetingLogin.endMeet()
        showLoading()

    }

    private var docBoardFragment: DocBoardFragment? = null
    /**
     * Tears down the meeting UI and SDK state. saveDoc controls the whiteboard save on DMB builds,
     * and fromDestroy stops finish() from being called again when already inside onDestroy.
     */
    private fun exitMeeting(saveDoc: Boolean = true, fromDestroy: Boolean = false) {

        CRLog.i("MeetingActivity exitMeeting saveDoc:$saveDoc fromDestroy:$fromDestroy")


        // Guards against running the teardown twice; the flag is set before any early return, so a
        // later call is ignored even when this call stops early.
        if (hasExitMeeting) return

        hasExitMeeting = true

        removeFloatingWindow()

        // When the activity is already finishing and this call did not come from onDestroy,
        // everything below is skipped; hasExitMeeting stays true, so a later call from onDestroy
        // also returns at the guard.
        if (!fromDestroy && (isFinishing || isDestroyed)) {
            return
        }

        if (OEMInfo.isOEM(OEMDEF.DMB) && saveDoc) {
            Log.i("MeetingActivity", "exitMeeting mCurFragment:$mCurFragment")
            // Fragment index 3 is the one that holds the doc board here. The board is saved as a
            // picture first, and exit resumes from the callback with saveDoc false so it does not
            // save again.
            if (mCurFragment == 3) {
                Log.i("MeetingActivity", "exitMeeting 1 mCurFragment:$mCurFragment")
                if (docBoardFragment != null) {
                    docBoardFragment?.saveAsPicClick(0,true) {
                        Log.i("MeetingActivity", "exitMeeting 2 mCurFragment:$mCurFragment")
                        // 白板保存完成后继续退出流程
                        hasExitMeeting = false
                        exitMeeting(false)
                    }
                }
                // Returns even when docBoardFragment is null, so in that case the rest of the exit
                // never runs.
                return
            }
        }

        UserConfig.setErrorExitMsg("")
        reLoginTimer?.cancel()
        if (getMFloatTopBar() != null) {
            if (getMFloatTopBar()!!.animation != null) {
                getMFloatTopBar()!!.animation.cancel()
            }
        }
        if (getMFloatBottomBar() != null) {
            if (getMFloatBottomBar()!!.animation != null) {
                getMFloatBottomBar()!!.animation.cancel()
            }
        }

        getMFloatBottomBar()?.clearAnimation()
        getMFloatTopBar()?.clearAnimation()

        RollCallActivity.clearData()

        // Both handlers are drained before callbacks are unregistered, so no queued message runs
        // against a torn-down meeting.
        mainhandler.removeCallbacksAndMessages(null)
        mMainHandler.removeCallbacksAndMessages(null)
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        CRMeeting.unregisterCallback(mMeetingCallback)

        // Only the activity registered in the companion object performs the shared cleanup and app
        // termination; any other instance only logs out, destroys its pages and finishes itself.
        val endMeeting = meetingActivity == this

        if (endMeeting) {
            if (OEMInfo.isOEM(OEMDEF.DMB)) {
                Log.i("MeetingActivity", "sendBroadcast ACTION_DMB_MEETING_EXITED")
                sendBroadcast(Intent("meeting.ACTION_DMB_MEETING_EXITED"))
            }
            floatWindow.hide()
            LiveDataBus.getLiveDataBus().removeData(
                "MSG_MONITOR_PAGE_UPDATE",
                "MSG_VISIBILITY_CHANGED",
                "MARK_STATE_CHANGED", "MSG_COUNT_CHANGE"
            )
            VideoViewMgr.getInstance().clearVideoView()
            enterMeetInfo.clear()
            DocBoardControl.clearData()
            MemberHelper.clearMembers()
            finishMeetingActivitys()
        }

        if (CRMeeting.hasInit()) {
            // Local sharing is stopped only when this terminal is the current sharer, and only
            // while the SDK is still initialised, before logout.
            if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL && CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
                ShareStateMgr.stopShare()
            }
            CRMeetingLogin.logout()
        }

        destroyPages()

        // uninit is called only if this activity did the init; both flags are then reset so a
        // later entry starts from zero.
        if (hasInitMeeting) {
            CRMeeting.uninit()
        }
        hasInitMeeting = false
        MeetDataCache.hasBeenHost = false
        MeetDataCache.loginSuccessCount = 0
        if (!fromDestroy) {
            finish()
        }
        // With a non-empty user account, ending the meeting also logs out of the manager and
        // closes all activities; outside UI-library mode the app process is terminated as well.
        if (endMeeting && enterMeetInfo.getUserAccount().isNotEmpty()) {
            CRMeetingMgr.logout()
            finishAllActivitys()
            if (!MeetingAppImpl.getInstance().isUILibrary()) {
                MeetingAppImpl.getInstance().terminalApp()
            }
        }

    }

    private fun destroyPages() {
        CRLog.i("MeetingActivity destroyPages begin")
        getMFragArray()[0].destroy()
        getMFragArray()[1].destroy()
        getMFragArray()[2].destroy()
        getMFragArray()[3].destroy()
        CRLog.i("MeetingActivity destroyPages end")
    }

    companion object {
        private var meetingActivity: MeetingActivity? = null
        private val enterMeetInfo = EnterMeetInfo()
        private var svrMixerID = ""
    }
}
