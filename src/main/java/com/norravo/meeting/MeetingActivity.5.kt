package com.norravo.meeting

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PixelFormat
import android.graphics.PointF
import android.os.Build
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.MediaUIView
import com.norravo.crminterface.ScreenShareUIView
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.UsrCamID
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.kvideoui.VideoView
import com.norravo.meeting.main.MeetInfoDialog
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.settings.MeetingOption
import com.norravo.tool.AndroidTool
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.startVoteActivity
import com.norravo.ui_common.IconToast
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView

import org.zenvavio.clearvoice.CRAudioHelper

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {

    /**首次显示页面创建悬浮按钮/悬浮窗第一次启动获取权限 */
    private var getOverlayPermissionFirst = false

    private fun stopCaptions() {
        captionsOpen = false
        hideCaptions()
        CRMeetingAudio.stopMyCaptions()
    }

    internal fun startVoteActivity() {
        val activity: BaseActivity = this
        activity.startVoteActivity(
            meetInfo.ID,
            if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) 1 else 0,
            3,
            CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId()),
            CRMeetingMember.getMyTermId(),
            inMeeting = true
        )
    }

    private fun isProjectionCodeMode() = enterMeetInfo.projectionCode.isNotEmpty()


    override fun onClick(v: View) {
        if (isFinishing || isDestroyed) {
            return
        }
        // In projection-code mode only share, end and meeting-info clicks are handled; every other
        // control is ignored before fragments see the click.
        if (isProjectionCodeMode() && v.id != R.id.ivShare && v.id != R.id.tvEnd
            && v.id != R.id.ivMeetInfo && v.id != R.id.tv_meet_id
        )
            return

        CRMLog.i("onClick:$v")
        // Every fragment gets the click even after one handles it; a handled click clears
        // touchDownPoint so a pending touch is not treated as a drag or tap afterwards.
        mFragArray.forEach {
            if (it.onViewClick(v)) {
                touchDownPoint = null
            }
        }

        // The floating mic button hides the option bar, while every other click below shows it
        // first.
        if (v.id == R.id.ivFloatMic) {
            hideOption()
            openOrCloseMic(requestCode = 161)
            return
        }
        showOption()
        when (v.id) {
            R.id.ivCam -> openOrCloseCamera(requestCode = 162)
            R.id.ivDiscussion -> {
                val brCfg = CRMeetingMember.getBreakoutRoomsCfg()
                // Null when there is no breakout config, so only an explicit allowChgRoom > 0
                // opens the room picker; otherwise the last received breakout info is replayed.
                val allowChange = if (brCfg != null) brCfg.allowChgRoom > 0 else null
                if (allowChange == true) {
                    startActivityForResult(
                        Intent(this@MeetingActivity, BRSelectActivity::class.java),
                        160
                    )
                } else {
                    recvBreakroomInfo?.let { recvBreakroomGrp(it) }
                }
            }
            R.id.ivMember -> {
                startActivity(MemberActivity::class.java)
                hideOption()
            }
            R.id.ivMic -> openOrCloseMic(requestCode = 161)
            R.id.ivMore -> showMoreDialog()
            R.id.ivReverse -> {
                val devs = CRMeetingVideo.getDevSIds(true)
                val curCam = CRMeetingVideo.getCurrentDev()
                if (devs.size > 0) {
                    var curPos = 0
                    if (devs.contains(curCam)) {
                        // Cycles to the next camera, wrapping around: with 3 devices and the
                        // current one at index 2, the next is (2 + 1) % 3 = 0. If the current
                        // camera is not in the list, the first one is used.
                        curPos = (devs.indexOf(curCam) + 1) % devs.size
                    }
                    CRMeetingVideo.setCurrentDev(devs[curPos])

                    // The chosen camera is also stored as the main camera in the user config.
                    UserConfig.mainCameraId = devs[curPos]
                }
            }
            R.id.ivShare -> {
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) { // 停止共享
                    // Only the host, an assistant or the current sharer may stop a share.
                    if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() ||
                        CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()
                    ) {
                        ShareStateMgr.stopShare()
                        // A projection-code session exists only to share, so ending the share also
                        // leaves the meeting.
                        if (isProjectionCodeMode()) {
                            exitMeeting()
                        }
                    } else {
                        IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    }
                } else {// 开始共享
                    // Option state is refreshed before reading OPTID_ALLOW_SHARE so the check uses
                    // current meeting options.
                    MeetingOption.updateOptionState()

                    if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant() &&
                        !MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_SHARE)
                    ) {
                        IconToast.getInstance().showToast(getString(R.string.meet_share_tip2))
                        if (isProjectionCodeMode()) {
                            exitMeeting()
                        }
                    } else {
                        // The share dialog is shown from a post on the share button, so it opens
                        // after the current click has been handled.
                        findViewById<ImgTextView>(R.id.ivShare).post {
                            mMeetShareDialog
                                .isProjectionCodeMode(isProjectionCodeMode())
                                .noLogin(enterMeetInfo.noLogin)
                                .show()
                        }

                    }
                }
            }
            R.id.ivVoice -> CRMeetingAudio.SetSpeakerOut(!CRAudioHelper.getInstance().speakerphoneOn)
            R.id.ivMeetInfo, R.id.tv_meet_id -> MeetInfoDialog(this).show()
            R.id.tvEnd, R.id.tvExitWait -> {
                onBackPressed()
            }
            R.id.videTip -> {
                // commit writes synchronously, so the "moveTip" flag is saved before the tip view
                // is hidden.
                val edit = sp?.edit()
                edit?.putBoolean("moveTip", true)
                edit?.commit()
                findViewById<RelativeLayout>(R.id.videTip).visibility = View.GONE
            }
        }

    }

    internal var floatingView: View? = null
    internal var floatVideoCtrlTimer: CountDownTimer? = null
    private fun showFloatWindow() {
        // Only one floating window exists at a time; a second call while it is shown does nothing.
        if (floatingView != null) {
            return
        }

        val size = AndroidTool.dip2px(this, 115f)
        val height = AndroidTool.dip2px(this, 210f)

        val params: WindowManager.LayoutParams
        // TYPE_APPLICATION_OVERLAY is required from Android O on; older versions use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE keeps key input going to whatever is underneath.
        params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(size, height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT)
        } else {
            WindowManager.LayoutParams(size, height, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT)
        }

        params.gravity = Gravity.START or Gravity.TOP
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        // Places the window 50 px from the right and bottom edges, with x and y measured from the
        // top-left because of the gravity above.
        params.x = screenWidth - size - 50;
        params.y = screenHeight - height - 50;


        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        floatingView = inflater.inflate(R.layout.float_layout, null)
        val groupClick = floatingView?.findViewById<Group>(R.id.groupClick)
        val groupMicCam = floatingView?.findViewById<Group>(R.id.groupMicCam)
        val close = floatingView?.findViewById<ImgTextView>(R.id.ivClose)
        val zoomOut = floatingView?.findViewById<ImgTextView>(R.id.ivZoomOut)
        close?.setOnClickListener { removeFloatingWindow() }
        zoomOut?.setOnClickListener { removeFloatingWindow(true) }


        // Visibility of the video, screen-share and media views is set from mSharingType before
        // the main video is bound.
        notifyFloatVideoCurType()

        MemberHelper.getAllMembers()
        val curVideo = CRMeetingVideo.getMainVideoCam()
        // Mic and camera controls are offered on the floating window only when it shows the local
        // user's video or the local user is host.
        val isMine = curVideo.termID == CRMeetingMember.getMyTermId() || CRMeetingMember.IsHost()

        floatingView?.findViewById<ImgTextView>(R.id.ivFloatVideoMic)?.setOnClickListener {
            openOrCloseMic(userId = curVideo.termID)
        }

        floatingView?.findViewById<ImgTextView>(R.id.ivFloatVideoCam)?.setOnClickListener {
            openOrCloseCamera(userId = curVideo.termID)
        }
        setFloatMainVideo(curVideo)

        setFloatVideoMicStatus(MemberHelper.getAudioStatus(curVideo.termID))
        setFloatVideoCamStatus(MemberHelper.getVideoStatus(curVideo.termID))

        floatingView?.setOnTouchListener(FloatTouchListener(params, this))
        floatingView?.setOnClickListener {
            // A tap while the controls are visible is ignored; otherwise they are shown and a
            // timer is started that receives both groups.
            if (groupClick != null && groupClick.visibility == View.VISIBLE) {
                return@setOnClickListener
            } else {
                groupClick?.visibility = View.VISIBLE
            }
            if (isMine) {
                groupMicCam?.visibility = View.VISIBLE
            } else {
                groupMicCam?.visibility = View.GONE
            }

            floatVideoCtrlTimer = FloatVideoCtrlTimer(groupClick, groupMicCam, this).apply {
                start()
            }
        }

        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            // Adding the overlay can throw, for example without overlay permission; the activity
            // goes to the background only if the add succeeded.
            windowManager.addView(floatingView, params)
            moveTaskToBack(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setFloatVideoMicStatus(state: ASTATUS) {
        floatingView?.apply {
            val view: ImgTextView? = findViewById<ImgTextView>(R.id.ivFloatVideoMic)
            if (view != null) {
                BusinessUtil.setMicImgState(view, state)
            }
        }
    }

    private fun setFloatVideoCamStatus(state: VSTATUS) {
        floatingView?.apply {
            val view: ImgTextView? = findViewById<ImgTextView?>(R.id.ivFloatVideoCam)
            if (view != null) {
                BusinessUtil.setCameraImgState(view, state)
            }
        }
    }

    private fun setFloatMainVideo(mainVideoCam: UsrCamID) {
        floatingView?.apply {
            val videoView = findViewById<VideoView>(R.id.videoView)
            val subCamInfo = SubCamInfo()
            subCamInfo.termID = mainVideoCam.termID
            subCamInfo.camID = mainVideoCam.camID
            videoView.setSubCamInfo(subCamInfo, true)
        }
    }

    // 1: screen share, 2: media share, otherwise video
    private var mSharingType = 0
    private fun notifyFloatVideoCurType() {
        floatingView?.apply {
            val videoView = findViewById<VideoView>(R.id.videoView)
            val screenShareView = findViewById<ScreenShareUIView>(R.id.screenshare)
            val mediaShareView = findViewById<MediaUIView>(R.id.mediashare)
            when (mSharingType) {
                1 -> {
                    videoView?.visibility = View.GONE
                    screenShareView?.visibility = View.VISIBLE
                    mediaShareView?.visibility = View.GONE
                    // The media-share view is cleared whenever it is hidden, so it holds no
                    // content while not displayed.
                    mediaShareView?.clear()

                }
                2 -> {
                    videoView?.visibility = View.GONE
                    screenShareView?.visibility = View.GONE
                    mediaShareView?.visibility = View.VISIBLE
                }
                else -> {
                    videoView?.visibility = View.VISIBLE
                    screenShareView?.visibility = View.GONE
                    mediaShareView?.visibility = View.GONE
                    mediaShareView?.clear()
                }
            }
        }
    }
    /**
     * 移除悬浮
     */
    private fun removeFloatingWindow(returnMeeting: Boolean = false) {
        // While the first overlay permission request is pending, the floating window is neither
        // removed nor used to return to the meeting.
        if (getOverlayPermissionFirst) return
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (floatingView != null) {

            // The media-share view is cleared before its window is removed, then the reference is
            // dropped so showFloatWindow can create a new one.
            floatingView!!.findViewById<MediaUIView>(R.id.mediashare).clear()
            windowManager.removeView(floatingView)
            floatingView = null
        }

        if (returnMeeting) {
            // Relaunching with the launcher action and category brings the existing meeting task
            // to the front, as a launcher tap would.
            val intent = Intent(this, MeetingActivity::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.action = Intent.ACTION_MAIN
            startActivity(intent)
        }
    }
    companion object {
        /**
         * Kept in the companion object, so the captions flag and enterMeetInfo are shared across
         * instances of this activity.
         */
        private var captionsOpen: Boolean = false
        var enterMeetInfo = EnterMeetInfo()

    }

    private var recvBreakroomInfo: BreakoutRoomInfo? = null
    private var sp: SharedPreferences? = null
    private var touchDownPoint: PointF? = null

}
