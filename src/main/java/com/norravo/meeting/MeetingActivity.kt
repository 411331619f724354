/*
 * Runs one meeting screen. It starts the meeting SDK and picks how to join: by meeting string,
 * projection code, account login, meeting ID, or by creating a meeting. It then reacts to the
 * SDK's meeting callbacks and manager callbacks by updating the bars, pages, captions, breakout
 * rooms, recording and live state. The companion object keeps the live instance and the join
 * parameters in enterMeetInfo; joinMeeting reads them and exitMeeting clears them. Control runs
 * from onCreate through initMeeting and the permission requests into joinMeeting, and the login
 * callbacks then drive the UI. Failure countdowns and room changes loop back into joinMeeting, and
 * exitMeeting tears down once.
 */
package com.norravo.meeting

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.CRMeetingRollCall
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingParameter.MEET_JOIN_TYPE
import com.norravo.crminterface.CRMeetingScreenShare
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.MediaUIView
import com.norravo.crminterface.ScreenShareUIView
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.BreakoutRoomST
import com.norravo.crminterface.model.BreakoutRoomsCfg
import com.norravo.crminterface.model.CAPTIONS_SHOW_TYPE
import com.norravo.crminterface.model.CaptionsDat
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.InIMMsgInfo
import com.norravo.crminterface.model.LIVE_LAYOUT_TYPE
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MIXER_ERR_TYPE
import com.norravo.crminterface.model.MIXER_OUTPUT_TYPE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.MixerCfg
import com.norravo.crminterface.model.MixerOutPutCfg
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.crminterface.model.SC_CMD_DEF
import com.norravo.crminterface.model.SdkInitDat
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.Size
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.SubMeetInfo
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.UsrCamID
import com.norravo.crminterface.model.VIDEO_SIZE_TYPE
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.crminterface.model.VSTATUS
import com.norravo.crminterface.model.WEBPROTOCOL
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.kvideoui.VideoListMgr
import com.norravo.meeting.kvideoui.VideoView
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.kvideoui.VideoWallView
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.kwhiteboard.DocSaveHelper
import com.norravo.meeting.main.ExitMeetDialog
import com.norravo.meeting.main.MeetInfoDialog
import com.norravo.meeting.main.MeetingConfig
import com.norravo.meeting.main.MeetingMoreDialog
import com.norravo.meeting.main.MeetingShareDialog
import com.norravo.meeting.main.TerminalMsgBean
import com.norravo.meeting.main.VirtualBgActivity
import com.norravo.meeting.main.VoteActivity
import com.norravo.meeting.main.VotePop
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.mediashareui.MediaShareFragment
import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.screenshareui.ScreenShareFragment
import com.norravo.meeting.settings.CaptioningActivity
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meeting.settings.SettingActivity
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.RecordEndDialog
import com.norravo.meetingmgr.ShareDialog
import com.norravo.meetingmgr.SplashActivity
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.GsonUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.MeetingUITool
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.PopUtil
import com.norravo.ui_common.startVoteActivity
import com.norravo.ui_common.toTwoDigitString
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.InputDialog
import com.norravo.ui_controls.MeetPageFragment
import com.norravo.ui_controls.TipDialog
import com.norravo.ui_controls.UpdateDialog
import com.tencent.bugly.crashreport.CrashReport
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.sqrt
import org.zenvavio.clearvoice.CRAudioHelper

/**
 * Bar buttons are handled in onClick by view ID, after each page fragment has had a chance to
 * consume the click.
 */
class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {
    companion object {
        private const val tag = "MeetingActivity"

        /**
         * Static reference to the current activity, used by ExitRunnable to reach it after a post.
         */
        @SuppressLint("StaticFieldLeak")
        var meetingActivity: MeetingActivity? = null
        /**
         * Indexes into mFragArray, filled in this order by the pager adapter. setSharingType
         * passes sharing types 0 to 3 straight to selectFragment, so these values must stay equal
         * to those types.
         */
        private const val PAGER_VIDEOWALL = 0
        private const val PAGER_SCREENSHGARE = 1
        private const val PAGER_MEDIASHGARE = 2
        private const val PAGER_WHITEBOARD = 3
        /**
         * Holds the same text as the intent extra that recvBreakroomGrp sets and onNewIntent
         * checks; both of those use the literal string.
         */
        private const val RESTART_TAG = "recvBrakroomTip"

        /**
         * Join parameters shared by the static starters, joinMeeting and the manager callbacks.
         * The object outlives any one activity, so exitMeeting clears it, and a failed start
         * clears it too so no half-set values remain.
         */
        var enterMeetInfo: EnterMeetInfo = EnterMeetInfo()
        /**
         * Set to "SvrMeetRec_" followed by a random UUID on each startRecord call, and used as the
         * key of both the mixer config and its output config.
         */
        var svrMixerID = ""
        private const val SVRREC_MIXER_ID = "SvrMeetRec"
        private const val ERROR_EXIT_RECORD = 1006
        /**
         * Language sent to the SDK for captions. "bypass" is also the key that notifyCaptions
         * reads as the source text. In double-language mode, choosing "bypass" requests only that
         * key.
         */
        var selectCaptionsLanguage="bypass"
        /**
         * Kept in the companion so other screens see it. notifyCaptions drops all caption data
         * while this is false, and onDestroy resets it.
         */
        var captionsOpen = false

        const val MSG_ERROR_EXIT_MEET_DIALOG = 1006
        /**
         * Message codes for the main handler, kept distinct from each other and from
         * ERROR_EXIT_RECORD (1006), which MSG_ERROR_EXIT_MEET_DIALOG shares.
         */
        private const val MSG_HIDE_OPTION = 1002
        /**
         * Removed at the start of each joinMeeting call.
         */
        private const val MSG_AUTO_RELOGIN = 1003
        /**
         * Drives a status poll once a second. The answer arrives in getUserStatusRsp, which writes
         * it into tvSysInfo.
         */
        private const val MSG_GET_USR_STATUS = 1004

        /**
         * Handled by the overriding handleMessage, not by mMainHandler. updateMaxSpeaker sends it
         * on mainhandler to hide the speaker tip after silence.
         */
        private const val MSG_HIDE_MAX_SPEAKER = 1005

        /**
         * True from the moment onCreate stores an instance until onDestroy of that same instance
         * clears it.
         */
        fun isInMeeting(): Boolean {
            return meetingActivity != null
        }
        /**
         * Returns 1 when a meeting activity already exists, 0 after the start request, and -1 when
         * starting throws; in that case the shared info is cleared. The info is stored before
         * startActivity because onCreate and joinMeeting read it from the companion, not from the
         * intent.
         */
        fun startMeetingActivity(context: Context, info: EnterMeetInfo): Int {
            if (meetingActivity != null) {
                return 1
            }
            return try {
                val intent = Intent(context, MeetingActivity::class.java)
                enterMeetInfo = info
                CRLog.i("startMeetingActivity meetJoinType:" + info.meetJoinType)
                intent.putExtra("task_affinity", "com.norravo.cloudmeeting")
                context.startActivity(intent)
                0
            } catch (e: Exception) {
                e.printStackTrace()
                enterMeetInfo.clear()
                -1
            }
        }
        /**
         * Joins by meeting string without an account. It clears earlier parameters, marks noLogin
         * and stores the string, which joinMeeting then uses for a direct SDK login. Unlike the
         * other overload, an exception from startActivity is not caught here.
         */
        fun startMeetingActivity(context: Context, crmt: String): Int {
            if (meetingActivity != null) {
                return 1
            }
            val intent = Intent(context, MeetingActivity::class.java)
            enterMeetInfo.clear()
            enterMeetInfo.noLogin = true
            enterMeetInfo.crmt = crmt
            intent.putExtra("task_affinity", "com.norravo.cloudmeeting")
            context.startActivity(intent)
            return 0
        }
        /**
         * Returns the ID set by the caller or by createMeetingSuccess; it is not filled in from a
         * meeting string.
         */
        fun getMeetID(): Int {
            return enterMeetInfo.meetId
        }

        /**
         * Each static entry point below does nothing while no meeting activity exists.
         */
        fun exitMeeting() {
            meetingActivity?.exitMeeting()
        }

        fun endMeeting() {
            meetingActivity?.startEndMeeting()
        }
        fun activityBackground() {
            meetingActivity?.showFloatWindow()
        }
        fun activityForeground() {
            meetingActivity?.removeFloatingWindow()
        }
    }

    /**
     * Last count from notifyVoteCountChanged, handed to the More dialog each time it opens.
     */
    private var voteCount = 0
    /**
     * Non-null only while a join-failure countdown runs. joinMeetingFail ignores new failures
     * until the countdown's onFinish sets it back to null.
     */
    internal var reLoginTimer: CountDownTimer? = null
    /**
     * Started when the floating window is tapped to show its controls; joinMeeting cancels it.
     */
    internal var floatVideoCtrlTimer: CountDownTimer? = null
    /**
     * Overlay view added to the WindowManager. Non-null means a floating window is shown, and
     * showFloatWindow returns early so no second one is added.
     */
    internal var floatingView: View? = null

    /**
     * Meeting ID stored on each login into the main room. gobackToMain does nothing while it is
     * still 0.
     */
    private var mainMeetID = 0

    /**
     * Set by every successful login and cleared by loginFailed. While it is true, joinMeeting
     * skips the loading overlay, so a rejoin after a drop happens without covering the screen.
     */
    private var silenceReLogin = false

    /**
     * Stops initMeeting from running twice and tells exitMeeting whether CRMeeting.uninit is
     * needed. onBackPressed just finishes while it is false.
     */
    private var hasInitMeeting = false
    /**
     * Makes exitMeeting run only once per instance; the DMB whiteboard-save path resets it in
     * order to re-enter.
     */
    private var hasExitMeeting = false
    private var votePop: VotePop? = null
    /**
     * Kept so recvBreakroomGrp can dismiss an open More dialog before it shows the join prompt.
     */
    private var moreDialog: MeetingMoreDialog? = null
    // 1: screen share, 2: media share, otherwise video
    private var mSharingType = 0

    /**
     * Measured once by the pre-draw listeners and used as slide distances. Both are 0 until the
     * first draw, so showing or hiding the bars before then slides them no distance.
     */
    private var bottomBarHeight = 0
    private var topBarHeight = 0
    private var bottomTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    private var topTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Join prompt for an assigned breakout room. It is replaced by each new prompt and cleared
     * when rooms end.
     */
    private var breakroomTipDialog: TipDialog? = null
    private var breakroomTipTimer: CountDownTimer? = null
    /**
     * Five-second timer restarted whenever captions become visible; when it fires, all caption
     * data is cleared.
     */
    private var captionsTimer: CountDownTimer? = null
    /**
     * Unread chat count from the chat bus. showMoreDialog leaves the shared red dot on while this
     * is above 0.
     */
    private var chatCount = 0
    private var docBoardFragment: DocBoardFragment? = null
    /**
     * Set when the overlay-permission result has just shown the floating window. The next onResume
     * then skips removeFloatingWindow once, so that window stays.
     */
    private var getOverlayPermissionFirst = false
    private var gobackMainDialog: TipDialog? = null
    private var gobackMainTimer: CountDownTimer? = null
    private var meetHour = 0
    private var meetMinute = 0
    private var meetSecond = 0
    /**
     * Breakout room from the last prompt that was not accepted. onNewIntent and the discussion
     * button show that prompt again.
     */
    private var recvBreakroomInfo: BreakoutRoomInfo? = null
    /**
     * Loop condition of the meeting-clock thread. It is cleared whenever the current session is
     * dropped, stopped or left for another room.
     */
    private var startMeetTime = false
    @Volatile private var meetTimeRun = 0
    /**
     * Set when joining a breakout room has to wait for the local share to stop; stopShareRsp then
     * performs the login.
     */
    private var stopShare2Breakroom = false
    /**
     * Down position of the current touch. It is cleared by the posted tap check, or when a page
     * consumes a click, which keeps that tap from also toggling the bars.
     */
    private var touchDownPoint: PointF? = null
    private var waitMemberDialog: WaitMemberDialog? = null
    /**
     * Meeting string of the breakout room being joined, kept for the deferred login in
     * stopShareRsp.
     */
    private var breakroomCrmt = ""
    /**
     * Caption state per speaker, oldest first, with at most two entries.
     */
    private var captionsList = ArrayList<CaptionsBean>()
    /**
     * Rows shown by captionAdapter, rebuilt from captionsList on every caption event.
     */
    private var captionsRealShowList = ArrayList<CaptionsBean>()
    /**
     * Meeting IDs of recently joined breakout rooms, newest first, holding at most three.
     */
    private var breakroomIDList = ArrayList<Int>()
    /**
     * Permissions still to request. Each one is removed once its request returns, whatever the
     * answer, so joining can go ahead.
     */
    private var meetingPermissions = ArrayList<String>()

    /**
     * Exit dialog held back while the activity is not resumed. The field holds a single runnable,
     * so only the latest request survives.
     */
    private var mExitRunnable: ExitRunnable? = null

    /**
     * Set only in selectFragment; the videTip click writes the dismissal through it.
     */
    private var sp: SharedPreferences? = null

    /**
     * Shows its stored dialog arguments through the static instance when run. If no meeting
     * activity exists by then, it does nothing.
     */
    private class ExitRunnable(
        private var showStr: String,
        private var canCancel: Boolean,
        private var countDown: Int = 0,
        private var cancelable: Boolean = true
    ) : Runnable {
        override fun run() {
            meetingActivity?.let {
                it.showExitDialog(showStr, canCancel, countDown, cancelable)
            }
        }
    }

    /**
     * Page fragments in PAGER order. The pager adapter creates them once with its first view
     * holder, and this class never removes them.
     */
    private val mFragArray: ArrayList<MeetPageFragment> by lazy {
        ArrayList()
    }

    /**
     * Main-thread handler for the bar auto-hide, the status poll and the error-exit record.
     * exitMeeting and onDestroy clear all of its messages.
     */
    private val mMainHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_HIDE_OPTION -> {
                    hideOption()
                }
                MSG_GET_USR_STATUS -> {
                    // Removing pending copies first keeps a single poll chain, even when a later
                    // login sends the message again.
                    removeMessages(MSG_GET_USR_STATUS)
                    CRMeetingMember.getUserStatus(CRMeetingMember.getMyTermId(), 1004)
                    sendEmptyMessageDelayed(MSG_GET_USR_STATUS, 1000)
                }
                // Each run rewrites the exit record and schedules the next run one minute later.
                MSG_ERROR_EXIT_MEET_DIALOG -> {
                    recordErrorExitMeeting()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Pager with exactly two items: position 0 holds the container for the page fragments, and
     * position 1 holds the monitor wall view. Returning the position as the view type gives each
     * item its own holder type.
     */
    private val mMeetingAdapter: RecyclerView.Adapter<*> = object :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            var rootView: View? = null
            // The fragments are created together with the first holder, so mFragArray stays empty
            // until the pager lays out position 0.
            if (viewType == 0) {
                rootView =
                        layoutInflater.inflate(R.layout.layout_container_maintab, null)
                if (mFragArray.isEmpty()) {
                    mFragArray.add(VideoWallFragment().apply {
                        val monitorWallView = VideoWallView(applicationContext, false)
                        this.monitorWallView = monitorWallView
                    })
                    mFragArray.add(ScreenShareFragment())
                    mFragArray.add(MediaShareFragment())
                    mFragArray.add(DocBoardFragment().apply {
                        docBoardFragment = this
                    })

                    // Shows the video wall as soon as the pages exist.
                    selectFragment(PAGER_VIDEOWALL)
                }
            } else {
                // Position 1 reuses the wall view owned by the VideoWallFragment. It is null if
                // position 0 has not been created yet, and the fallback below then inflates an
                // empty container.
                val monitorWallView = getMonitorWallView()
                monitorWallView?.setContainerPager(rvContainer)
                rootView = monitorWallView
            }
            if (rootView == null) {
                rootView = layoutInflater.inflate(R.layout.layout_container_maintab, null)
            }
            return  MeetingViewHolder(rootView!!)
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

    /**
     * Shown only when the ini flag showVSpeedInfo is set; loginSuccess then starts the status poll
     * that fills it.
     */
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

    /**
     * Can be switched off from the waiting-member dialog. While it is false, new waiting members
     * only refresh the count badge.
     */
    var showWaitMemberDialog = true
    /**
     * Previous local share state. locShareStateChanged compares the new state with it before
     * storing the new one.
     */
    private var locShareState: ShareState = ShareState.SS_NULL

    private val mFloatTopBar: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.view_option_topbar)
    }

    private val mFloatBottomBar: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.view_option_bottombar)
    }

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
    /**
     * SDK meeting callbacks. They are registered in initMeeting and unregistered in exitMeeting
     * and onDestroy.
     */
    private val mMeetingCallback: CRMeetingCallback = object : CRMeetingCallback() {
        override fun callFailed(funcID: SC_CMD_DEF?, err: MEETCORE_ERR_DEF?) {
            // Only a failed screen-share start is handled. Missing share permission shows a toast;
            // in projection-code mode, a device permission error ends the meeting.
            if (funcID == SC_CMD_DEF.SC_START) {
                if (err == MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR ) {
                    IconToast.getInstance().showToast(getString(R.string.screen_share_no_perm))
                } else if (isProjectionCodeMode() && err == MEETCORE_ERR_DEF.MEETCORE_DEV_NOPERMITERROR) {
                    exitMeeting()
                }
            }
        }

        // Runs after every successful login, including rejoins after a drop and moves between the
        // main room and breakout rooms, so every step here runs again on each of those.
        override fun loginSuccess() {
            if (!MeetingAppImpl.getInstance().isUILibrary()) {
                CrashReport.setUserId("${CRMeetingLogin.getMeetingID()}"
                        + "-${CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())}-${MgrDataCache.account}")
            }

            val meetingJoinType = enterMeetInfo.meetJoinType
            CRMLog.i("loginSuccess meetJoinType:$meetingJoinType " +
                    "CONFINFO_VIDEO_ENABLE:${CRMeetingMember.getMeetInfo("video")} " +
                    "CONFINFO_VOICE_ONLY:${CRMeetingMember.getMeetInfo("ccfg_voice_only")}")

            // From now on joinMeeting shows no loading overlay until a login fails.
            silenceReLogin = true
            var subject = CRMeetingMember.getMeetInfo("subject")

            val breakoutRoomsCfg = CRMeetingMember.getBreakoutRoomsCfg()
            val curBreakRoomInfo = CRMeetingMember.getCurBreakRoomInfo()
            val myMainBreakRoomInfo = CRMeetingMember.getBreakRoomInfoByPCID(CRMeetingMember.getMyPcid())
            // The breakout button shows while rooms are running and the member may change rooms or
            // has an assigned room. It also requires being in the main room or having no
            // assignment.
            showBreakroomBtn(breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()
                    && (breakoutRoomsCfg.allowChgRoom > 0 || myMainBreakRoomInfo != null)
                    && (CRMeetingMember.isMainRoom() || myMainBreakRoomInfo == null))
            // Inside a running breakout room, the title becomes "<subject>-<room name>".
            if (curBreakRoomInfo != null && !CRMeetingMember.isMainRoom()
                    && breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                subject = "$subject-${curBreakRoomInfo.name}"
            }
            // Rooms are closing and this member is in one, so the return countdown starts.
            if (breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_STOPPING.value()
                    && !CRMeetingMember.isMainRoom()) {
                calBreakroomCountdown(breakoutRoomsCfg)
            }

            if (breakoutRoomsCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                if (CRMeetingMember.isMainRoom()) {
                    // isLastBr is true when no room has been visited yet, or when the assigned
                    // room's meeting ID is neither the newest nor the oldest entry in
                    // breakroomIDList. With rooms visited and no assignment it is false. Example:
                    // with list [41, 40, 39], assigned meeting 40 gives true and assigned 41 gives
                    // false.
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
                    // The assigned room is offered only when isLastBr holds.
                    if (myMainBreakRoomInfo != null ) {
                        if (isLastBr) {
                            recvBreakroomGrp(myMainBreakRoomInfo)
                        }
                    }
                    // Unassigned members who may pick a room get a short banner: breakroom_tip3
                    // when isLastBr holds, otherwise breakroom_tip5.
                    if (breakoutRoomsCfg.allowChgRoom > 0 && myMainBreakRoomInfo == null) {
                        var tipStr = getString(R.string.breakroom_tip5)
                        if (isLastBr) {
                            tipStr = getString(R.string.breakroom_tip3)
                        }
                        startBreakroomTip(tipStr)
                    }
                } else {
                    // Inside a breakout room, the end button reads as going back.
                    findViewById<TextView>(R.id.tvEnd).text = getString(R.string.goback)
                    // If the assignment now names a different group, the member moves there.
                    if (myMainBreakRoomInfo != null
                        && CRMeetingMember.getCurBreakRoomGrpID() != myMainBreakRoomInfo.grpId) {
                        joinBreakoutRoom(myMainBreakRoomInfo.grpId)
                    }
                    // Keeps the list at three entries: with [41, 40, 39] and new room 42, 39 is
                    // dropped and 42 goes to the front.
                    if (breakroomIDList.size > 2) {
                        breakroomIDList.removeLast()
                    }
                    breakroomIDList.add(0, curBreakRoomInfo!!.meetingID)
                }
            }
            // While in the waiting room only the title is set. The clock, devices and page setup
            // wait for a later login that reaches this point.
            if (findViewById<LinearLayout>(R.id.llWaiting).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tvTheme).text = subject
                return
            }

            if (CRMeetingMember.isMainRoom()) {
                // Stored so gobackToMain can rebuild the main room's meeting string.
                mainMeetID = CRMeetingParameter.GetMeetingID()
            }

            findViewById<TextView>(R.id.tv_meet_id).text = subject
            // Restarts the meeting clock at 00:00:00 on every login.
            startMeetTime = true
            startMeetTime()
            dismissLoading()

            val resources = resources
            DocBoardControl.init(resources)
            MeetingOption.updateOptionState()
            val video = CRMeetingVideo.getVideoEffects()
            // Denoise is switched on for local video on every login.
            video.denoise = 1
            CRMeetingVideo.setVideoEffects(video)

            // Definition 0 and the fps from the ini file (24 when unset) are applied before a
            // camera is picked.
            UserConfig.setDefinition(0)
            CRMeetingVideo.setFPS(CRIniFileHelper.GetInifileInt("videoCfgFps", 24))
            CRMeetingVideo.setMultiCamera(false, null)
            val devList = CRMeetingVideo.getDevSIds(true)
            // Picks a camera whose name contains "FRONT". If several match, the last one in the
            // list wins; if none match, the current device stays.
            for (id in devList) {
                val devName = CRMeetingVideo.getDevNameBySId(id)
                if (devName.contains("FRONT")) {
                    UserConfig.setMainCameraId(id)
                    CRMeetingVideo.setCurrentDev(id)
                }
            }
            refreshRecordView()
            // On this one device model, the stream volume is set one step below its maximum.
            if ("KD852X" == Build.MODEL) {
                val maxStreamVolume = CRMeetingAudio.getMaxStreamVolume(applicationContext)
                CRMeetingAudio.setStreamVolume(applicationContext,
                    maxStreamVolume - 1, true)
            }
            // 开启摄像头
            var autoOpenMic = MeetingConfig.autoOpenMic()
            var autoOpenCamera = MeetingConfig.autoOpenCamera()
            MeetFuncCache.customInvite = enterMeetInfo.customInvite

            // IM joins and the UCON OEM turn off documents, invites, summaries, the waiting room
            // and saving documents to file. The speech-text setting then follows the summary flag,
            // which is now off.
            if (meetingJoinType == MEET_JOIN_TYPE.M_IM1V1JOIN
                || meetingJoinType == MEET_JOIN_TYPE.M_IMGROUPJOIN ||
                OEMInfo.isOEM(OEMDEF.UCON)) {
                MeetFuncCache.enableDoc = false
                MeetFuncCache.enableInvite = false
                MeetFuncCache.enableSummary = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.docSaveToFile = false
                UserConfig.setSpeechText(MeetFuncCache.enableSummary)
            }
            // A one-to-one IM call hides share, members and more, and opens mic and camera
            // whatever the config says.
            if (meetingJoinType == MEET_JOIN_TYPE.M_IM1V1JOIN) {
                MeetFuncCache.enableShare = false
                MeetFuncCache.enableMemList = false
                findViewById<ImgTextView>(R.id.ivShare).visibility = View.GONE
                ivMember.visibility = View.GONE
                findViewById<ImgTextView>(R.id.ivMore).visibility = View.GONE
                autoOpenMic = true
                autoOpenCamera = true
            }
            // Video needs the meeting's video option on and its voice-only option off.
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
            // A projection-code session only shares: speaker, mic and camera all stay off.
            if (enterMeetInfo.projectionCode.isNotEmpty()) {
                CRMeetingAudio.SetSpeakerOut(false)
                autoOpenMic = false
                autoOpenCamera = false
            }
            openOrCloseMic(autoOpenMic, null, false)
            openOrCloseCamera(autoOpenCamera, null, false)
            // In the main room the end button ends the meeting for the host and leaves it for
            // everyone else.
            if (CRMeetingMember.isMainRoom()) {
                findViewById<TextView>(R.id.tvEnd).text = getString(
                    if (CRMeetingMember.IsHost()) R.string.meet_end else R.string.meet_exit
                )
            }
            showMeetConfTip()
            // The status poll runs only while the system-info view is shown.
            if (tvSysInfo.visibility == View.VISIBLE) {
                mMainHandler.sendEmptyMessage(MSG_GET_USR_STATUS)
            }
            // Chat messages are cleared and the host flag is recorded only on the first login of
            // this meeting; later rejoins keep both.
            val loginCount = MeetDataCache.loginSuccessCount
            if (loginCount <= 0) {
                IMMsgHelper.clearMsg()
                MeetDataCache.hasBeenHost = CRMeetingMember.IsHost()
            }
            MemberHelper.loginSuccess()
            // Members are fetched shortly after this callback returns, and only if the SDK is
            // still initialized then. If the bars are visible, they are shown again, which
            // restarts their auto-hide.
            mMainHandler.postDelayed({
                if (CRMeeting.hasInit()) {
                    MemberHelper.getAllMembers()
                    if (isOptionShow()) {
                        showOption()
                    }
                }
            }, 10)
            // Counted after the first-login check above; exitMeeting and onDestroy reset it to 0.
            MeetDataCache.loginSuccessCount++
            for (frag in mFragArray) {
                frag.loginSuccess()
            }
            // Applies the SDK's current main tab as if it had just changed, so the shown page
            // matches it after each login.
            shareTabChanged(ShareStateMgr.getCurMainTab(), CRMeetingMember.getMyTermId())
            updateMeetingScrollEnable()
            showOption()

            // Asks for the waiting-room members; the answer arrives in getWaitingMembersRslt.
            CRMeetingMember.getWaitingRoomMembers("")
            if (BusinessUtil.bSupportVirtualBackground()) {
                // An unset virtual-background tag is sent as "0".
                val tag = UserConfig.getVirtualBackgroundTag()
                val newTag = tag.ifEmpty { "0" }
                BusinessUtil.setVirtualBackground(newTag)
            }

            // Starts the speaker-tip loop, which reposts itself every 500 ms from then on.
            updateMaxSpeakerRun.run()
            updateLiveState(CRMeetingBroadCast.getBroadcastState())
            if (CRMeetingParameter.NeedBecomAssistant()) {
                CRMeetingMember.applyBecomAssistant()
            }
            // In projection-code mode the share button is clicked at once, which opens the share
            // dialog.
            if (enterMeetInfo.projectionCode.isNotEmpty()) {
                findViewById<ImgTextView>(R.id.ivShare).callOnClick()
            }
            MeetingAppImpl.getInstance().meetingSDKCallback
                ?.onJoinMeetingState(CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_ING, CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS)
        }

        // Only the company net-disk session triggers the one-time document share requested in
        // enterMeetInfo. docPathID is cleared once the share starts, so later sessions do not
        // share it again. If something is already shared locally, a toast shows and docPathID is
        // kept.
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
                    DocBoardControl.setMarkModel(enterMeetInfo.markModel)
                    ShareStateMgr.startShareNetFile(NETDISK_TYPE.NDISK_COMPANY.value(), enterMeetInfo.docPathID)
                    enterMeetInfo.docPathID = ""
                }
            }
        }

        override fun notifyJoinSubMeeting(operId: Short, subMeetInfo: String) {
            updateWaitLayout(subMeetInfo)
        }

        override fun loginFailed(errorcode: MEETCORE_ERR_DEF, errInfo: String) {
            // A client-version mismatch while the update dialog is downloading is ignored; the
            // dialog's dismiss listener rejoins later.
            if (errorcode == MEETCORE_ERR_DEF.MEETCORE_MISMATCHCLIENTVER
                && mUpdateDialog.isUpdating() ) {
                return
            }
            // Any failure makes the next join show the loading overlay again.
            silenceReLogin = false
            // Being sent to the waiting room arrives as a failure whose errInfo carries the
            // sub-meeting info; updateWaitLayout uses it to log in there.
            if (errorcode == MEETCORE_ERR_DEF.MEETCORE_GOTO_WAITINGROOM && MeetFuncCache.enableWaitingRoom) {
                dismissLoading()
                updateWaitLayout(errInfo)
            } else {
                findViewById<LinearLayout>(R.id.llWaiting).visibility = View.GONE
                val error = getString(R.string.meet_enter_fail, transMeetingErr(errorcode))
                // Whether a retry follows is decided by the SDK for this error code.
                joinMeetingFail(error, CRMeetingLogin.needRetryLogin(errorcode))
            }
        }

        // Saves the meeting to the config file only for the main room and only outside the waiting
        // room, then applies the user's speaker setting.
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

        // Shows a 10-second countdown dialog that cannot be closed. A different message is used
        // when the member was in the waiting room.
        override fun beenKickout(operID: Short, desc: String?) {
            super.beenKickout(operID, desc)
            var tip = getString(R.string.meet_beenKickout)
            if (findViewById<LinearLayout>(R.id.llWaiting).visibility == View.VISIBLE) {
                tip = getString(R.string.meet_beenKickout2)
            }
            showExitDialog(tip, false, 10, false)
        }

        override fun audioStatus(
            operID: Short,
            termId: Short,
            oldaStatus: ASTATUS?,
            newaStatus: ASTATUS,
            changeByMuteAll: Boolean
        ) {
            // For the local member, both mic icons are updated, and a toast appears only when
            // someone else changed this mic.
            if (CRMeetingMember.getMyTermId() == termId) {
                BusinessUtil.setMicImgState(findViewById(R.id.ivMic), newaStatus)
                val ivMic = findViewById<ImgTextView>(R.id.ivFloatMic)
                if (ivMic.visibility == View.VISIBLE) {
                    BusinessUtil.setMicImgState(ivMic, newaStatus)
                }
                if (CRMeetingMember.getMyTermId() != operID) {
                    if (newaStatus == ASTATUS.AOPEN) {
                        IconToast.getInstance().showToast(getString(R.string.meet_mic_tip1))
                    } else if (newaStatus == ASTATUS.ACLOSE) {
                        IconToast.getInstance().showToast(getString(R.string.meet_mic_tip2))
                    }
                }
            }
            // The floating window's mic icon follows whoever owns the main video.
            if (termId == CRMeetingVideo.getMainVideoCam().termID) {
                setFloatVideoMicStatus(newaStatus)
            }
            MemberHelper.audioStatus(operID, termId, oldaStatus, newaStatus, changeByMuteAll)
        }

        // Energy changes redraw the level of both mic icons for the local member.
        override fun inputEnergyUpdate(termID: Short, oldEnergy: Int, newEnergy: Int) {
            if (CRMeetingMember.getMyTermId() == termID) {
                BusinessUtil.setMicImgState(findViewById(R.id.ivMic),
                    MemberHelper.getAudioStatus(termID), newEnergy)
                val ivMic = findViewById<ImgTextView>(R.id.ivFloatMic)
                if (ivMic.visibility == View.VISIBLE) {
                    BusinessUtil.setMicImgState(ivMic,
                        MemberHelper.getAudioStatus(termID), newEnergy)
                }
            }
            MemberHelper.inputEnergyUpdate(termID, oldEnergy, newEnergy)
        }

        override fun videoStatus(
            operID: Short,
            termId: Short,
            oldStatus: VSTATUS,
            newStatus: VSTATUS
        ) {
            VideoViewMgr.getInstance().updateVideoView(termId)
            if (CRMeetingMember.getMyTermId() == termId) {
                BusinessUtil.setCameraImgState(findViewById(R.id.ivCam), newStatus)
                updateReverse(newStatus)

                if (CRMeetingMember.getMyTermId() != operID) {
                    // Open and opening both count as opened for the toast; every other status is
                    // reported as closed.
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
            MemberHelper.videoStatus(operID, termId, oldStatus, newStatus)
        }

        // The camera-switch button depends on the camera count, so it is evaluated again.
        override fun cammeraNumberChanged(termID: Short) {
            if (CRMeetingMember.getMyTermId() == termID) {
                updateReverse()
            }
        }

        // A drop stops the clock and captions, then rejoins with the reconnect text. joinMeeting
        // proceeds only while the SDK login state is LS_NULL.
        override fun systemDropped() {
            startMeetTime = false
            joinMeeting(getString(R.string.meet_lineoff_reconnect))
            stopCaptions()
        }

        override fun meetStoped() {
            startMeetTime = false
            // When a breakout room is stopped, the member rejoins with the current meeting string.
            // Any other stop shows a 10-second exit dialog that cannot be closed.
            if (CRMeetingLogin.getMeetStopReason() == "BreakoutRoomStopped") { // 分组会议结束
                joinMeeting(getString(R.string.meet_enter_tip))
            } else {
                showExitDialog(getString(R.string.meet_end_tip), false, 10, false)
            }
        }

        // Whatever the result, the local side leaves.
        override fun endMeetResult(err: MEETCORE_ERR_DEF?) {
            CRMLog.d("MeetingActivity:endMeetResult err:$err")
            exitMeeting()
        }

        override fun notifySpeakerChanged(speakerType: Int) {
            CRMLog.d("MeetingActivity:notifySpeakerChanged speakerType:$speakerType")

            // Maps the SDK speaker type to the voice-button icon: 1 gives voice_ear, 3
            // voice_wired, 4 voice_bt, and anything else voice_open.
            val drawable = when (speakerType) {
                1 -> R.drawable.voice_ear
                3 -> R.drawable.voice_wired
                4 -> R.drawable.voice_bt
                else -> R.drawable.voice_open
            }
            findViewById<ImgTextView>(R.id.ivVoice).setTopDrawable(drawable)
        }

        override fun notifyStartMark(operID: Short) {
            // Only the host or the current sharer pushes the meeting's allow-mark option into the
            // screen share. The pager is then checked again, since marking affects scrolling.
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
            // When a stop requested by joinBreakoutRoom succeeds, the deferred breakout login runs
            // now.
            if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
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

        // Maps the SDK tab to a sharing type, which is also the page index: videos 0, screen share
        // 1, media 2, and both whiteboard and document 3. Any other tab leaves the page unchanged.
        override fun shareTabChanged(mainID: TabID, operID: Short) {
            CRMLog.d("MeetingActivity :shareTabChanged mainID:$mainID operID:$operID")
            val localID = mainID.localID.toInt()
            // Closes any open share dialog first.
            mMeetShareDialog.dismiss()
            when {
                localID == FIXED_TABTYPE_DEF.FIXED_VIDEOS.value() ->
                    setSharingType(0, operID)
                localID == FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value() ->
                    setSharingType(1, operID)
                localID == FIXED_TABTYPE_DEF.FIXED_MEDIA.value() ->
                    setSharingType(2, operID)
                localID == FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value() ->
                    setSharingType(3, operID)
                localID == FIXED_TABTYPE_DEF.FIXED_BOARD_DOC.value() ->
                    setSharingType(3, operID)
            }
        }

        override fun locShareStateChanged(shareState: ShareState) {
            CRMLog.d("MeetingActivity :locShareStateChanged ShareState:$shareState")
            // When the share ends, the button returns to "share". In projection-code mode, a
            // change from sharing to nothing ends the meeting one second later.
            if (shareState == ShareState.SS_NULL) {
                findViewById<ImgTextView>(R.id.ivShare).apply {
                    setImgText(getString(R.string.meet_share))
                    setTopDrawable(R.drawable.meeting_share)
                }
                if (enterMeetInfo.projectionCode.isNotEmpty()
                    && locShareState == ShareState.SS_SHARING){
                    mainhandler.postDelayed({
                        exitMeeting()
                    }, 1000)
                }
            } else {
                // For any other state, the button label depends on whether this member may stop
                // the share.
                refreshHostShareState()
            }
            // Stored last so the check above compares against the previous state.
            locShareState = shareState
        }

        // Updates the member list and count, then tells the host app who left.
        override fun left(operID: Short, member: LocMemberData?, reason: String?) {
            MemberHelper.left(operID, member, reason)
            updateMemberCount()
            member?.let {
                MeetingAppImpl.getInstance().meetingSDKCallback?.notifyUserLeft(member.privDat, member.nickname)
            }
        }

        // A roll call that another member started asks this member to check in
        override fun startRollCall(operID: Short) {
            if (operID != CRMeetingMember.getMyTermId()) {
                showRollCallDialog(CRMeetingMember.getNicknameById(CRMeetingRollCall.getRollCaller()))
            }
        }

        override fun stopRollCall(operID: Short) {
            closeRollCallDialog()
        }

        // Each member who checks in is added to the roll-call report.
        override fun confirmRollCall(termID: Short) {
            MemberHelper.addReportList(termID)
        }

        override fun entered(termID: Short, reEnter: Boolean) {
            MemberHelper.entered(termID, reEnter)
            updateMemberCount()
            MemberHelper.getLocMemberData(termID)?.let {
                MeetingAppImpl.getInstance().meetingSDKCallback?.notifyUserJoined(it.privDat, it.nickname)
            }
        }

        // Replaces the waiting list with the SDK's answer and refreshes the count badge.
        override fun getWaitingMembersRslt(subMemberList: ArrayList<SubMeetingMember>,
                                           cookie: String) {
            MemberHelper.setWaitMembers(subMemberList)
            refreshWaitRedDot()
        }

        // An open dialog is refreshed in place. Otherwise a new one is created, whose switch can
        // turn showWaitMemberDialog off.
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

        // Hosts, and the member who made the change, get no prompt. When rooms end, the button and
        // prompt go away; when rooms are closing, members inside one start the countdown.
        // Otherwise the button shows while rooms run, and a prompt or banner appears only on the
        // change from no rooms to running.
        override fun notifyBreakoutRoomsStateChanged(newCfg: BreakoutRoomsCfg,
                                                     oldCfg: BreakoutRoomsCfg, operPcID: String) {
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

            // A member assigned to a group other than the main group is prompted, unless already
            // in that meeting. An unassigned member who may choose gets the banner instead.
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

        // Finds this member's group by PC ID in the new list. Nothing happens for the host, for
        // the member who made the change, or when the member is in no group.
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

            // The button shows unless the member is both assigned to the main group and already in
            // it.
            val showBtn = myGrpID != CRMeetingMember.getMainBreakRoomGrpID()
                    || myGrpID != curGrpID
            showBreakroomBtn(showBtn)
            // 主会议室，进入分组
            if (curGrpID == CRMeetingMember.getMainBreakRoomGrpID() && myGrpID != curGrpID) {
                recvBreakroomGrp(myMainBreakRoomInfo)
                return
            }
            // From another breakout room, a reassignment moves at once: into the new room, or back
            // to the main room when assigned there. Already being in the assigned room does
            // nothing.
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

        // Vote states arrive as JSON with escaping backslashes, which are stripped before parsing.
        // A body without data is only logged.
        override fun notifyTerminalMsg(moudleName: String?, jsonDat: String?, srcTermID: Short) {
            jsonDat?.let {
                val beanStr = jsonDat.replace("\\", "", true)
                val bean = GsonUtil.gsonToBean(beanStr, TerminalMsgBean::class.java)
                if (bean?.data == null) {
                    CRLog.i("notifyTerminalMsg:$beanStr")
                    return
                }
                val status = bean.data.status
                // Reads the top activity so no popup is shown over the vote screen itself.
                val className = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .getRunningTasks(1)[0].topActivity?.className ?: ""
                val voteActivity = className == VoteActivity::class.java.name
                // Status 1 or 3 turns on the red dot, brings up the bars and anchors a vote popup
                // on the More button. The popup receives status == 1 as its flag, and tapping it
                // opens the vote screen.
                if ((status == 1 || status == 3) && !voteActivity) {
                    findViewById<ImageView>(R.id.ivDotRed).visibility = View.VISIBLE
                    showOption()
                    votePop?.dismiss()
                    votePop = PopUtil.showVotePop(findViewById<ImgTextView>(R.id.ivMore),
                        status == 1) {
                        findViewById<ImageView>(R.id.ivDotRed).visibility = View.GONE
                        startVoteActivity()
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

        // A toast appears only when someone else mutes everyone while this member's mic is open,
        // opening or accepting. An unknown operator is ignored.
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

        // Only successful lock changes are announced.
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
            updateMeetingScrollEnable()
            MemberHelper.memberActorChanged(operID, srcTermID, dstTermID, newActor)
            refreshRecordView()
            if (newActor != '\u0001') {
                updateLiveState(CRMeetingBroadCast.getBroadcastState())
            }
        }

        override fun setHostFail(operID: Short, bPasswordErr: Boolean) {
            if (bPasswordErr) {
                IconToast.getInstance().showToast(getString(R.string.member_host_pwd_fail))
            } else {
                IconToast.getInstance().showToast(getString(R.string.member_host_fail))
            }
        }

        // Any broadcast-change result clears the live badge and shows the SDK's message.
        override fun modifyBroadCastEx(modifyType: Int, err: MEETCORE_ERR_DEF) {
            CRMLog.i("modifyBroadCastEx:$err")
            updateLiveState(LIVE_STATE.LS_NULL)
            dismissLoading()
            val msg = transMeetingErr(err)
            IconToast.getInstance().showToast(msg)
        }

        override fun notifyStatusChanged(operID: Short, state: LIVE_STATE) {
            CRMLog.i("notifyStatusChanged:$state")
            dismissLoading()
            updateLiveState(state)
        }

        // Chat events pass straight through to IMMsgHelper.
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
            // Missing keys are shown as 0.
            val sysCpuUsage = jsonDat?.get("sysCpuUsage")?.toInt() ?: 0
            val appCpuUsage = jsonDat?.get("appCpuUsage")?.toInt() ?: 0
            val cpuTemperature = jsonDat?.get("cpuTemperature")?.toInt() ?: 0
            val sysInfo = String.format("appCpuUsage:%d\nsysCpuUsage:%d\ncpuTemperature:%d℃",
                appCpuUsage, sysCpuUsage, cpuTemperature)
            tvSysInfo.text = sysInfo
        }

        // On a failed start, the reason code in progInfo becomes a toast; if parsing fails the
        // toast is skipped. The share is stopped either way.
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
            // Only the operator, the host or the assistant see recording updates. An error hides
            // the badge and shows the error; a change from a locally requested stop to idle stays
            // silent; reaching recording is announced. mMixerState changes only in startRecord and
            // stopRecord.
            if (operID == CRMeetingMember.getMyTermId() || CRMeetingMember.IsHost()
                || CRMeetingMember.IsAssistant()) {
                dismissLoading()
                CRMLog.i("svrMixerStateChanged state:$state err:$errInfo")
                val toast: String = when {
                    errInfo != MIXER_ERR_TYPE.ERR_NULL -> {
                        findViewById<ImgTextView>(R.id.tvRecordStatus).visibility = View.GONE
                        getString(R.string.rec_err, transMeetingErr(errInfo))
                    }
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

        // Keeps text for up to two speakers and builds the rows to show. Each call drops at most
        // one other speaker who has been idle for over 5 s. The "bypass" entry is taken as source
        // and any other entry as translation. Final segments are appended, while interim ones
        // replace the temp text. Example in double-language mode: an interim {bypass: "Hel"} shows
        // "Hel", then a final {bypass: "Hello "} moves into sourceTxt and clears the temp text.
        override fun notifyCaptions(captionsDat: CaptionsDat) {
            if (!captionsOpen) {
                return
            }
            var outTimeBean: CaptionsBean? = null
            var termBean: CaptionsBean? = null
            captionsList.forEach {
                if (it.termID == captionsDat.termID) {
                    termBean = it
                } else {
                    // If several entries are stale, only the last one found is removed in this
                    // call.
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
            // A third speaker evicts the oldest entry: with speakers 3 and 5 stored, a caption
            // from 7 removes 3.
            if (termBean == null) { // 缓存列表最多两个
                if (captionsList.size > 1) {
                    captionsList.removeAt(0)
                }
                termBean = CaptionsBean(captionsDat.termID)
                captionsList.add(termBean!!)
            }
            if (UserConfig.getDoubleLanguage()) {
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
                // Single-language mode appends both texts to the source line, and only the source
                // has a temp part.
                if (captionsDat.capsEnd) {
                    termBean!!.sourceTxt += bypass
                    termBean!!.sourceTxt += selected
                    termBean!!.tempSource = ""
                } else {
                    termBean!!.tempSource = bypass
                }
            }
            termBean!!.time = System.currentTimeMillis()

            captionsRealShowList.clear()
            if (captionsList.size > 0) {
                captionsList.forEach {
                    val sourceTmp = it.sourceTxt + it.tempSource
                    val translateTmp = it.translateTxt + it.tempTranslate
                    val tmpBean = CaptionsBean(it.termID, sourceTmp, translateTmp)
                    // In double-language mode with "bypass" chosen, only the source line is shown.
                    // With another language, a row shows if either line has text. Rows in
                    // single-language mode never carry a translation line.
                    if (UserConfig.getDoubleLanguage()) {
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

            // Each visible update restarts the 5 s timer. After 5 s without new text, all captions
            // are cleared and the list stays visible but empty.
            if (captionsRealShowList.size > 0) {
                captionsTimer?.cancel()
                findViewById<RecyclerView>(R.id.rvCaptions).visibility = View.VISIBLE
                captionAdapter.notifyDataSetChanged()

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

        // These chat and option events need nothing on this screen.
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

    /**
     * Manager callbacks for account login, meeting start and meeting creation. Success paths
     * update enterMeetInfo and call joinMeeting again, which then takes the meeting-string or
     * meeting-ID branch.
     */
    private val mMgrCallback: CRMeetingMgrCallback = object : CRMeetingMgrCallback() {
        // Stores the account login and restarts joining. joinMeeting skips the account branch once
        // the manager's login state is no longer LOGIN_NULL.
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
            // A password error with no password entered yet prompts without a toast; a wrong
            // password gets a toast before the prompt. Other errors fail with a retry countdown,
            // unless they are in the listed set of final errors.
            if (enterMeetInfo.meetPassword.isEmpty() && sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR) {
                dismissLoading()
                showInputMeetPwdDialog()
            } else {
                val retry = (sdkErr != MGR_ERR_DEF.MGR_MEET_PSWD_ERR
                        && sdkErr != MGR_ERR_DEF.MGR_MEET_NOTEXIST
                        && sdkErr != MGR_ERR_DEF.MGR_MEETINGOVER
                        && sdkErr != MGR_ERR_DEF.MGR_ONLY_INVITER
                        && sdkErr != MGR_ERR_DEF.MGR_MEET_BUS_USED
                        && sdkErr != MGR_ERR_DEF.MGR_MEETINGNOTSTART
                        && sdkErr != MGR_ERR_DEF.MGR_MEETID_INVALID)
                if (sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR ) {
                    IconToast.getInstance().showToast(getString(R.string.meet_pwd_tip))
                    dismissLoading()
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
            // The returned string is combined with the projection code into enterMeetInfo.crmt, so
            // the next joinMeeting logs in directly.
            enterMeetInfo.crmt = CRMeetingMgr.createNewCrmtFromProjectCode(crmt,
                enterMeetInfo.projectionCode)
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun startMeetingByProjectionCodeEx(err: MGR_ERR_DEF, cookie: String) {
            IconToast.getInstance().showToast(transMeetingErr(err))
            // The exit is posted so it runs after this callback returns.
            mainhandler.post {
                exitMeeting()
            }
        }

        override fun createMeetingSuccess(info: MeetInfo, cookie: String) {
            CRMLog.i("createMeetingSuccess")
            // joinMeeting cleared createMeet before requesting creation, so this second call
            // starts the new meeting by its ID.
            enterMeetInfo.meetId = info.ID
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun createMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            CRMLog.i("createMeetingFailed:$errcode")
            IconToast.getInstance().showToast(
                getString(R.string.meet_creat_fail, transMeetingErr(errcode))
            )
            // Shown without a cancel option; confirming leaves.
            showExitDialog(transMeetingErr(errcode), false)
        }
    }

    private class MeetingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Joining resumes after the update dialog closes.
     */
    private var updateDismissListener = DialogInterface.OnDismissListener {
        val showStr = getString(R.string.meet_enter_tip)
        joinMeeting(showStr)
    }

    /**
     * Order matters here. Redirects and duplicate instances finish before any state is touched.
     * meetingActivity is set before initMeeting registers callbacks. initMeeting picks web servers
     * from a meeting string already in enterMeetInfo, and the intent's string is stored after
     * that. Joining starts inside requestMeetingPermissions once nothing is left to ask, which
     * happens before initViews runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        // A second instance closes here; its onDestroy skips teardown because it is not
        // meetingActivity.
        if (isInMeeting()) {
            CRMLog.i("MeetingActivity onCreated, aready in meeting:$meetingActivity")
            finish()
            return
        }

        // In the standalone app, an uninitialized SDK sends the meeting string to the splash
        // screen. With no string and no initialized manager, the user goes to the splash screen
        // too.
        if(!MeetingAppImpl.getInstance().isUILibrary()){
            if (!CRMeetingBase.hasInit()) {
                val crmtStr = readCRMTString(intent)
                val loginIntent = Intent(this, SplashActivity::class.java)
                loginIntent.data = Uri.parse(crmtStr)
                startActivity(loginIntent)
                finish()
                return
            }
            //没有CRMT且会议管理未初始化时，回到启动页
            if (TextUtils.isEmpty(enterMeetInfo.crmt) && !CRMeetingMgr.hasInit()) {
                startActivity(SplashActivity::class.java)
                finish()
                return
            }
        }

        MeetDataCache.inMeeting = true
        // The DMB OEM starts with video and mic turned off.
        if (OEMInfo.isOEM(OEMDEF.DMB)) {
            //默认关闭视频和麦克风
            MeetFuncCache.enableVideo = false
            MeetFuncCache.enableMic = false
        }
        meetingActivity = this
        CRMLog.i("MeetingActivity(" + this + ") onCreated, OEMName:" + OEMInfo.getOEMName())
        MeetingUITool.initTool(applicationContext)
        setContentView(R.layout.activity_meeting)
        val config = resources.configuration //获取设置的配置信息
        updateConfigurationChanged(config)
        IMMsgHelper.appContext = applicationContext
        IMMsgHelper.defaultPicDrawable = R.drawable.loading
        //sdk初始化
        initMeeting()
        //获取配置信息(CRMT)
        val crmtStr = readCRMTString(intent)
        if (!TextUtils.isEmpty(crmtStr)) {
            enterMeetInfo.crmt = crmtStr
        }
        PermissionManager.getInstance().setActivity(this)
        meetingPermissions.addAll(PermissionManager.getMeetingPermissions())
        requestMeetingPermissions()
        mSharingType = 0
        initViews()
        //诊断信息回调监控
        if (CRIniFileHelper.GetInifileBool("showVSpeedInfo")) {
            tvSysInfo.visibility = View.VISIBLE
        }

        // Page and visibility changes posted on the bus decide again whether the pager may scroll.
        LiveDataBus.getLiveDataBus().with("MSG_MONITOR_PAGE_UPDATE", Int::class.java).observe(
            this, Observer { updateMeetingScrollEnable() })

        LiveDataBus.getLiveDataBus().with("MSG_VISIBILITY_CHANGED", Int::class.java).observe(
            this, Observer { updateMeetingScrollEnable() })
        // Writes the first exit record and starts its one-minute refresh.
        recordErrorExitMeeting()
        // Host-app UI parameters can hide single buttons on both bars.
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_speaker_switch))
            findViewById<ImgTextView>(R.id.ivVoice).visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_camera_switch))
            findViewById<ImgTextView>(R.id.ivReverse).visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_meeting_info))
            findViewById<ImgTextView>(R.id.ivMeetInfo).visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_exit_meeting))
            findViewById<TextView>(R.id.tvEnd).visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_mic))
            findViewById<ImgTextView>(R.id.ivMic).visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_camera))
            findViewById<ImgTextView>(R.id.ivCam).visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_share))
            findViewById<ImgTextView>(R.id.ivShare).visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_member))
            ivMember.visibility =View.GONE
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_more))
            findViewById<ImgTextView>(R.id.ivMore).visibility =View.GONE
    }

    //申请入会所需权限
    private fun requestMeetingPermissions() {
        // Only the first denied permission is requested at a time; the result handler removes what
        // was asked and calls this again. Example: with camera and mic denied, the camera is asked
        // for, then the mic. After that the list is empty and joining starts, whether or not
        // either was granted.
        val deniedPermissions = PermissionManager.getInstance().findDeniedPermissions(meetingPermissions)
        if (deniedPermissions.isEmpty()) { //全部有授权
            val showStr = getString(R.string.meet_enter_tip)
            joinMeeting(showStr)
        } else { //申请权限，结果在回调里处理
            applyHWSpecialPermission(deniedPermissions[0], MeetingRequestCode.MEETING_PERMISSIONS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CRLog.i(
            "MeetingActivity:onRequestPermissionsResult:" + permissions.getOrNull(0) + ":grantResults:" + grantResults.getOrNull(0)
        )
        when (requestCode) {
            // Saving the board as a picture goes ahead only if every requested permission was
            // granted.
            MeetingRequestCode.DOC_SHARE_PIC -> {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return
                    }
                }
                //权限获取成功，申请保存文件
                docBoardFragment?.saveAsPicClick()
            }
            MeetingRequestCode.MEETING_PERMISSIONS -> {
                meetingPermissions.removeAll(permissions)
                requestMeetingPermissions()
            }
        }
    }

    //SDK初始化
    private fun initMeeting() {
        // Runs once per instance; exitMeeting and onDestroy reset the flag.
        if (hasInitMeeting)
            return
        MeetDataCache.appPath = CRMeetingBase.GetAppPath()
        val sdkInitDat = SdkInitDat()
        sdkInitDat.oemID = OEMInfo.getOEMName()
        sdkInitDat.curLanguage = AndroidTool.getLanguage(applicationContext)
        sdkInitDat.sdkDatDir = CRMeetingBase.GetAppPath()
        sdkInitDat.clientVer = AndroidTool.getVersion(applicationContext)
        sdkInitDat.cfgFileName = "UserCfg.ini"
        sdkInitDat.productType = "net"
        // Screens whose size, as AndroidTool measures it, is 6.8 or more register as "pad".
        sdkInitDat.deviceType = if (AndroidTool.deviceScreenSize(applicationContext) >= 6.8) "pad" else "phone"
        sdkInitDat.supportPortrait = true
        CRMeeting.init(applicationContext, sdkInitDat, DocBoardControl.mShareMgrHelper)
        var webServers = getString(R.string.BK_WEBSVRS)
        var webProtocol = WEBPROTOCOL.WEBP_HTTP.ordinal
        // Web servers come from a valid meeting string first, then from a server address the user
        // set, and otherwise from the app's built-in resource.
        if (!TextUtils.isEmpty(enterMeetInfo.crmt) && initMeetingParam(enterMeetInfo.crmt)) {
            webServers = CRMeetingParameter.GetWebServers()
            webProtocol = CRMeetingParameter.GetWebProtocol()
        } else if (UserConfig.isOpenServerAddress()) { //取配置文件中的服务器地址
            webServers = UserConfig.getServerAddress()
            webProtocol = UserConfig.webProtocol()
        }
        CRMeetingLogin.setWebServer(webServers, webProtocol)
        hasInitMeeting = true
        // Callbacks are registered only after init and the web server are set up.
        CRMeeting.registerCallback(mMeetingCallback)
        CRMeetingMgr.registerCallback(mMgrCallback)
        //客户端入会有升级操作
        if (!MeetingAppImpl.getInstance().isUILibrary())
            // Only the standalone app offers updates during joining; when the update dialog
            // closes, updateDismissListener rejoins.
            CRMeetingLogin.setUpdateCallBack { newVersion, updateServers ->
                mUpdateDialog.setOnDismissListener_2(updateDismissListener)
                    .showUpdate(supportFragmentManager, applicationContext, updateServers, newVersion, !enterMeetInfo.noLogin)
            }
    }

    private fun initMeetingParam(crmt: String): Boolean {
        if (!TextUtils.isEmpty(crmt)) {
            val trim = crmt.uppercase(Locale.getDefault())
            if (trim.startsWith(getCRMTString())) {
                return CRMeetingParameter.SetCRMTStr(crmt.replace("://", ":"))
            }
        }
        return false
    }

    private fun initViews() {
        mMeetingAdapter.setHasStableIds(true)
        rvContainer.adapter = mMeetingAdapter
        rvContainer.setNestedScrollingEnabled(false)
        rvContainer.setLogTAG("rvContainer")
        //页变更监听
        rvContainer.setPagerListener { position, _ ->
            //监听文档共享页的翻页
            if (mSharingType == 3) {
                // Sharing type 3 is the document board, whose pages follow the pager position.
                docBoardFragment?.scrollPage(position)
            }
        }
        rvContainer.getPagerLayoutManager()
            .setPagerManagerCallback(object : PagerLayoutManager.PagerManagerCallback {
                // DMB never allows paging. Before any page is selected, paging is allowed; after
                // that, the current page decides.
                override fun isScrollEnable(): Boolean {
                    if (OEMInfo.isOEM(OEMDEF.DMB)) return false //不能翻页
                    if (mFragArray.size <= 0) return true
                    if (mCurFragment < 0) return true
                    return mFragArray.get(mCurFragment).pageScrollEnable()
                }

                override fun zoomEnable(): Boolean {
                    // Zoom stays off until a page is selected.
                    if (mFragArray.size <= 0 || mCurFragment < 0) return false
                    return mFragArray[mCurFragment].zoomEnable()
                }
            })

        // Zoom gestures go to the document board; without a board they are not consumed.
        rvContainer.setZoomActionListener { event -> onZoomTouch(this, event) }

        findViewById<RecyclerView>(R.id.rvCaptions).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCaptions).adapter = captionAdapter
        // Tapping the caption list hides it until the next caption arrives.
        findViewById<RecyclerView>(R.id.rvCaptions).setOnClickListener { v ->
            findViewById<RecyclerView>(R.id.rvCaptions).visibility = View.GONE
        }
        //成员数变化刷新
        LiveDataBus.getLiveDataBus().with("MSG_COUNT_CHANGE", Int::class.java)
            .observe(this, Observer<Int> { integer ->
                updateMemberCount()
            })
        LiveDataBus.getLiveDataBus().with(IMMsgHelper.UNREAD_COUNT_CHANGED, Int::class.java)
            .observe(this, Observer<Int> { count -> onChatCountChanged(this, count) })
        //kw刷新批注按钮
        LiveDataBus.getLiveDataBus().with("MARK_STATE_CHANGED", Boolean::class.java).observe(this, Observer { state->
            onMarkingChanged(this, state)
            // While marking, the mark icon turns green.
            if(state){
                findViewById<ImgTextView>(R.id.ivMark).setImageResource(R.drawable.btn_mark_green)
            }else{
                findViewById<ImgTextView>(R.id.ivMark).setImageResource(R.drawable.btn_mark_white)
            }
        })

        mFloatTopBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        mFloatBottomBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Each bar's height is measured on its first pre-draw, for the slide animations
        topTreeListener = ViewTreeObserver.OnPreDrawListener { onTopBarPreDraw(this) }
        bottomTreeListener = ViewTreeObserver.OnPreDrawListener { onBottomBarPreDraw(this) }
        mFloatTopBar.viewTreeObserver.addOnPreDrawListener(topTreeListener)
        mFloatBottomBar.viewTreeObserver.addOnPreDrawListener(bottomTreeListener)
        //浮动工具栏
        BusinessUtil.setMicImgState(findViewById<ImgTextView>(R.id.ivMic), ASTATUS.ACLOSE)
        // Icons start closed until the SDK reports the real states.
        BusinessUtil.setMicImgState(findViewById<ImgTextView>(R.id.ivFloatMic), ASTATUS.ACLOSE)
        BusinessUtil.setCameraImgState(findViewById<ImgTextView>(R.id.ivCam), VSTATUS.VCLOSE)
        updateMemberCount()
        updateReverse(VSTATUS.VCLOSE)
        // On this device model the pager starts hidden.
        if ("KD852X" == Build.MODEL)        //KD852X机型先隐藏主页面
            rvContainer.visibility = View.INVISIBLE
    }

    private fun onZoomTouch(it: MeetingActivity, event: MotionEvent): Boolean {
        return it.docBoardFragment?.setZoomAction(event) == true
    }

    private fun onCaptionsClick(it: MeetingActivity, view: View?) {
        it.startActivity(CaptioningActivity::class.java)
    }

    /**
     * The red dot shows while chats are unread and hides at zero. The vote popup uses the same
     * dot.
     */
    private fun onChatCountChanged(it: MeetingActivity, count: Int?) {
        count?.let { v->
            it.chatCount = v
            if (v > 0) {
                it.findViewById<ImageView>(R.id.ivDotRed).visibility = View.VISIBLE
            } else {
                it.findViewById<ImageView>(R.id.ivDotRed).visibility = View.GONE
            }
        }
    }

    /**
     * Starting to mark on the whiteboard hides the bars and can stop paging.
     */
    private fun onMarkingChanged(it: MeetingActivity, state: Boolean?) {
        it.updateMeetingScrollEnable()
        // 正在书写
        if (it.mCurFragment == PAGER_WHITEBOARD && DocBoardControl.isMarking()) {
            // 批注时隐藏选项
            it.hideOption()
        }
    }

    /**
     * Returning true lets the first draw go ahead.
     */
    private fun onTopBarPreDraw(it: MeetingActivity): Boolean {
        it.topBarHeight = it.mFloatTopBar.height
        it.mFloatTopBar.viewTreeObserver.removeOnPreDrawListener(it.topTreeListener)
        return true
    }

    private fun onBottomBarPreDraw(it: MeetingActivity): Boolean {
        it.bottomBarHeight = it.mFloatBottomBar.height
        it.mFloatBottomBar.viewTreeObserver.removeOnPreDrawListener(it.bottomTreeListener)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A relaunch from recvBreakroomGrp replays the stored prompt now that this screen is on
        // top.
        if (intent.getBooleanExtra("recvBrakroomTip", false)) {
            if (recvBreakroomInfo != null) {
                recvBreakroomGrp(recvBreakroomInfo!!)
            }
            return
        }
        // A meeting string that arrives before any login is decoded; after a login it is ignored.
        val meeting = readCRMTString(intent)
        if (TextUtils.isEmpty(meeting)) return
        // 已有登录成功记录时不再处理
        if (MeetDataCache.loginSuccessCount > 0) {
            return
        }

        CRMeetingLogin.decodeMeetID(meeting)
        CRMeetingLogin.getMeetingID()
    }

    /**
     * While the screen is visible, the volume keys control the music stream. onStop hands them to
     * the call stream, and onDestroy hands them to the system stream.
     */
    override fun onStart() {
        super.onStart()
        volumeControlStream = AudioManager.STREAM_MUSIC
        // Selects the page again for the current sharing type; this does nothing if that page is
        // already shown.
        selectFragment(mSharingType)
    }

    override fun onStop() {
        volumeControlStream = AudioManager.STREAM_VOICE_CALL
        hideOption()
        super.onStop()
    }

    /** 记录异常退出会议 **/
    private fun recordErrorExitMeeting() {
        // When a meeting ID is known, writes "<meetId>-<current epoch ms>", for example "12345-"
        // followed by the time. It schedules itself again in 60 s through
        // MSG_ERROR_EXIT_MEET_DIALOG. exitMeeting writes an empty record, so only a meeting that
        // ends without passing through exitMeeting leaves a recent entry.
        if (enterMeetInfo.meetId > 0) {
            UserConfig.setErrorExitMsg("" + enterMeetInfo.meetId + "-" + System.currentTimeMillis())
        }
        mMainHandler.sendEmptyMessageDelayed(MSG_ERROR_EXIT_MEET_DIALOG, 60000L)
    }

    override fun onDestroy() {
        CRMLog.i("MeetingActivity($this) onDestroy, meetingActivity:$meetingActivity")
        // One that finished in onCreate (sent to the splash screen, or a second instance) has no
        // views and no meeting of its own to tear down.
        if (this == meetingActivity) exitMeeting(fromDestroy = true)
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
        // The shared state below belongs to the instance stored in meetingActivity; other
        // instances stop here.
        if (this != meetingActivity) {
            return
        }
        MeetDataCache.inMeeting = false

        IMMsgHelper.clearMsg()
        if (!MeetingAppImpl.getInstance().isUILibrary()) {
            CrashReport.putUserData(applicationContext, "MeetID", "0")
        }
        // When a log server and an account are both known, a log report is started.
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

        // Tells the host app that no meeting is running.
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

    /**
     * Returns null until the pager has created the pages.
     */
    fun getMonitorWallView(): VideoWallView? {
        return if (mFragArray.size - 1 >= 0) {
            (mFragArray[PAGER_VIDEOWALL] as VideoWallFragment).monitorWallView
        } else null
    }

    /**
     * findViewById can return null here when called from onDestroy of an instance that finished
     * before setting its content view.
     */
    fun hideCaptions() {
        captionsList.clear()
        captionsRealShowList.clear()
        captionsTimer?.cancel()
        captionsTimer = null
        findViewById<RecyclerView>(R.id.rvCaptions)?.visibility = View.GONE
    }

    /**
     * Hides the current page, adds the target page on first use, and shows it, all in one
     * transaction. The DMB save runs before the early return, whenever the whiteboard page is
     * left.
     */
    private fun selectFragment(position: Int) {
        try {
            // DMB定制：离开文档页时保存为图片
            if (OEMInfo.isOEM(OEMDEF.DMB) && mCurFragment == PAGER_WHITEBOARD && position != PAGER_WHITEBOARD) {
                docBoardFragment?.saveAsPicClick(DocSaveHelper.FILE_TYPE_PDF, true)
            }
            // Nothing to switch when the page is already current or no pages exist yet.
            if (position == mCurFragment || mFragArray.size <= 0) {
                return
            }
            val ft = supportFragmentManager.beginTransaction()
            if (mCurFragment != -1) {
                ft.hide(mFragArray[mCurFragment] as Fragment)
            }
            if (!mFragArray[position].isAdded) {
                ft.add(R.id.view_container_maintab, mFragArray[position] as Fragment)
            }
            ft.show(mFragArray[position] as Fragment)
            ft.commit()
            mCurFragment = position
            // 切换界面滚动到顶部
            rvContainer.scrollToPosition(0)
            CRMLog.i("selectFragment:$mCurFragment")
            updateMeetingScrollEnable()
            // 非视频页且未关闭提示时显示移动提示
            if (!OEMInfo.isOEM(OEMDEF.DMB) && position != PAGER_VIDEOWALL && !isProjectionCodeMode()) {
                // The move tip shows on every non-video page until it is dismissed, except for DMB
                // and projection-code mode.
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
        return mCurFragment == PAGER_VIDEOWALL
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

    /**
     * Item codes from the dialog: 0 invite, 1 settings, 2 record, 3 live, 5 roll call, 6 vote, 7
     * virtual background, 8 captions, 9 floating window. Any other code is ignored.
     */
    private fun showMoreDialog() {
        this.moreDialog = MeetingMoreDialog(this).apply {
            setClickListener { v ->
                when (v) {
                    // 邀请
                    0 -> {
                        // A custom invite is handled by the host app instead of the share dialog.
                        if (MeetFuncCache.customInvite) {
                            MeetingAppImpl.getInstance().getMeetingSDKCallback()?.notifyInvite()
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
                        // Starting a live broadcast needs host or assistant and no server mixer
                        // running. A running broadcast is stopped by any member who taps the item.
                        val liveState = CRMeetingBroadCast.getBroadcastState()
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
                                MeetingRequestCode.VIRTUALBG_ACTIVITY
                            )
                        ) {
                            // Opens only when applySDKPermissions reports the storage permission
                            // as granted.
                            startActivity(VirtualBgActivity::class.java)
                        }
                    }
                    // 同传字幕
                    8 -> {
                        // Show-only captions cannot be toggled here; otherwise the item switches
                        // captions off or on. Double-language mode asks for "bypass" plus the
                        // chosen language, for example "bypass,en", or just "bypass" when that is
                        // the choice.
                        if (CRMeetingAudio.getCaptionsCfg()._showType == CAPTIONS_SHOW_TYPE.CST_SHOW_ONLY) {
                            IconToast.getInstance().showToast(getString(R.string.more_caption_tip))
                        } else if (captionsOpen) {
                            stopCaptions()
                        } else {
                            if (UserConfig.getDoubleLanguage()) {
                                // 双语：原文加所选语言
                                val languages = if (selectCaptionsLanguage == "bypass") "bypass"
                                    else "bypass,$selectCaptionsLanguage"
                                CRMeetingAudio.setMyCaptions(languages)
                            } else {
                                CRMeetingAudio.setMyCaptions(selectCaptionsLanguage)
                            }
                            captionsOpen = true
                            IconToast.getInstance().showToast(getString(R.string.more_caption_open_tip))
                        }
                    }
                    // 悬浮窗
                    9 -> {
                        // Without overlay permission, the settings screen opens; its result comes
                        // back as MEETING_FLOAT_SHOW in onActivityResult.
                        if (BusinessUtil.hasFloatWindowPermission(this@MeetingActivity)) {
                            showFloatWindow()
                        } else {
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                                data = Uri.parse("package:${this@MeetingActivity.packageName}")
                            }
                            startActivityForResult(intent,
                                MeetingRequestCode.MEETING_FLOAT_SHOW)
                        }
                    }
                    else -> {}
                }
            }
            setVoteCount(voteCount)
            show()
        }
        // Opening the dialog clears the red dot left by a vote popup, unless chats are unread.
        if (chatCount <= 0) {
            findViewById<ImageView>(R.id.ivDotRed).visibility = View.GONE
        }
    }

    /**
     * Stops captions both locally and at the SDK; called before every room change.
     */
    private fun stopCaptions() {
        captionsOpen = false
        hideCaptions()
        CRMeetingAudio.stopMyCaptions()
    }

    /**
     * Passes 1 as the role flag for a host or assistant, and 0 otherwise.
     */
    internal fun startVoteActivity() {
        val activity: BaseActivity = this
        activity.startVoteActivity(
            getMeetInfo().ID,
            if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) 1 else 0,
            3,
            CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId()),
            CRMeetingMember.getMyTermId().toInt(),
            fromMeeting = true
        )
    }

    private fun isProjectionCodeMode() = enterMeetInfo.projectionCode.isNotEmpty()

    /**
     * Ignored while the activity is finishing. In projection-code mode only share, end, meeting
     * info and the meeting ID respond. Each page sees the click first; a page that handles it
     * clears touchDownPoint, so a pending tap check finds nothing to toggle.
     */
    override fun onClick(v: View) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (isProjectionCodeMode() && v.id != R.id.ivShare && v.id != R.id.tvEnd
            && v.id != R.id.ivMeetInfo && v.id != R.id.tv_meet_id
        )
            return

        CRMLog.i("onClick:$v")
        mFragArray.forEach {
            if (it.onViewClick(v)) {
                touchDownPoint = null
            }
        }

        // The floating mic toggles the mic without bringing back the bars.
        if (v.id == R.id.ivFloatMic) {
            hideOption()
            openOrCloseMic(requestCode = MeetingRequestCode.MEETING_MIC)
            return
        }
        // Every other click shows the bars and restarts their 3 s hide.
        showOption()
        when (v.id) {
            R.id.ivCam -> openOrCloseCamera(requestCode = MeetingRequestCode.MEETING_CAM)
            // If members may pick a room, the choice screen opens with request 160. Otherwise the
            // pending room prompt, if there is one, shows again.
            R.id.ivDiscussion -> {
                val brCfg = CRMeetingMember.getBreakoutRoomsCfg()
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
            R.id.ivMic -> openOrCloseMic(requestCode = MeetingRequestCode.MEETING_MIC)
            R.id.ivMore -> showMoreDialog()
            R.id.ivReverse -> {
                // Steps to the next camera in list order. With [3, 7, 9] and 7 current, 9 is
                // chosen; with 9 current, 3 is chosen. A current ID that is not in the list picks
                // the first camera.
                val devs = CRMeetingVideo.getDevSIds(true)
                val curCam = CRMeetingVideo.getCurrentDev()
                if (devs.size > 0) {
                    var curPos = 0
                    if (devs.contains(curCam)) {
                        curPos = (devs.indexOf(curCam) + 1) % devs.size
                    }
                    CRMeetingVideo.setCurrentDev(devs[curPos])

                    UserConfig.setMainCameraId(devs[curPos])
                }
            }
            R.id.ivShare -> {
                // Stopping needs host, assistant or being the sharer. In projection-code mode,
                // stopping also leaves the meeting.
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) { // 停止共享
                    if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() ||
                        CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()
                    ) {
                        ShareStateMgr.stopShare()
                        if (isProjectionCodeMode()) {
                            exitMeeting()
                        }
                    } else {
                        IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    }
                } else {// 开始共享
                    // Options are refreshed before checking whether sharing is allowed.
                    MeetingOption.updateOptionState()

                    if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant() &&
                        !MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_SHARE)
                    ) {
                        IconToast.getInstance().showToast(getString(R.string.meet_share_tip2))
                        if (isProjectionCodeMode()) {
                            exitMeeting()
                        }
                    } else {
                        // The dialog is posted to the share button, so it opens after this click
                        // finishes.
                        findViewById<ImgTextView>(R.id.ivShare).post {
                            mMeetShareDialog
                                .isProjectionCodeMode(isProjectionCodeMode())
                                .noLogin(enterMeetInfo.noLogin)
                                .show()
                        }

                    }
                }
            }
            // Switches to the opposite of the current speakerphone state.
            R.id.ivVoice -> CRMeetingAudio.SetSpeakerOut(!CRAudioHelper.getInstance().speakerphoneOn)
            R.id.ivMeetInfo, R.id.tv_meet_id -> MeetInfoDialog(this).show()
            R.id.tvEnd, R.id.tvExitWait -> {
                onBackPressed()
            }
            // The dismissal is saved, so the tip does not come back.
            R.id.videTip -> {
                val edit = sp?.edit()
                edit?.putBoolean("moveTip", true)
                edit?.commit()
                findViewById<RelativeLayout>(R.id.videTip).visibility = View.GONE
            }
        }

    }

    /**
     * Adds a small overlay showing the main video and sends the task to the back. Calls return at
     * once while a window is shown. If adding fails, floatingView is reset so a later call can try
     * again.
     */
    private fun showFloatWindow() {
        if (floatingView != null) {
            return
        }

        // Size 115 × 210 dp, placed 50 px from the right and bottom edges. At 3 px per dp on a
        // 1080 × 2340 screen, 345 × 630 px lands at x = 685, y = 1660.
        val size = AndroidTool.dip2px(this, 115f)
        val height = AndroidTool.dip2px(this, 210f)

        val params: WindowManager.LayoutParams
        // Android O and later need the application overlay window type.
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

        notifyFloatVideoCurType()

        MemberHelper.getAllMembers()
        val curVideo = CRMeetingVideo.getMainVideoCam()
        // Decided when the window is created: mic and camera controls show for one's own main
        // video, or for the host.
        val isMine = curVideo.termID == CRMeetingMember.getMyTermId() || CRMeetingMember.IsHost()

        // The mic and camera controls act on the member who owned the main video when the window
        // opened.
        floatingView?.findViewById<ImgTextView>(R.id.ivFloatVideoMic)?.setOnClickListener {
            openOrCloseMic(tid = curVideo.termID)
        }

        floatingView?.findViewById<ImgTextView>(R.id.ivFloatVideoCam)?.setOnClickListener {
            openOrCloseCamera(tid = curVideo.termID)
        }
        setFloatMainVideo(curVideo)

        setFloatVideoMicStatus(MemberHelper.getAudioStatus(curVideo.termID))
        setFloatVideoCamStatus(MemberHelper.getVideoStatus(curVideo.termID))

        floatingView?.setOnTouchListener(FloatTouchListener(params, this))
        // A tap while the controls show does nothing. Otherwise the controls appear and
        // FloatVideoCtrlTimer starts.
        floatingView?.setOnClickListener {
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
            windowManager.addView(floatingView, params)
            moveTaskToBack(true)
        } catch (e: Exception) {
            e.printStackTrace()
            floatingView = null
        }
    }

    /**
     * Does nothing without a floating window, so callbacks can call it at any time.
     */
    private fun setFloatVideoMicStatus(state: ASTATUS?) {
        floatingView?.apply {
            val view: ImgTextView? = findViewById<ImgTextView>(R.id.ivFloatVideoMic)
            if (view != null) {
                BusinessUtil.setMicImgState(view, state)
            }
        }
    }

    private fun setFloatVideoCamStatus(state: VSTATUS?) {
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

    /**
     * Shows the view that matches mSharingType: 1 screen share, 2 media, anything else video.
     * Media is cleared whenever it is hidden.
     */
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
        // Skipped once, right after the overlay-permission flow showed the window.
        if (getOverlayPermissionFirst) return
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (floatingView != null) {

            floatingView!!.findViewById<MediaUIView>(R.id.mediashare).clear()
            windowManager.removeView(floatingView)
            floatingView = null
        }

        // Brings the meeting screen back to the front.
        if (returnMeeting) {
            val intent = Intent(this, MeetingActivity::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.action = Intent.ACTION_MAIN
            startActivity(intent)
        }
    }

    private fun updateMemberCount() {
        val usersCount = MemberHelper.memberCount()
        // 100 or more members are shown as "99+".
        if (usersCount < 100) {
            ivMember.setImgText(getString(R.string.meet_member, "$usersCount"))
        } else {
            ivMember.setImgText(getString(R.string.meet_member, "99+"))
        }
    }

    /**
     * The switch button shows only while one's own camera is open or opening and more than one
     * camera exists. A hidden UI param always hides it.
     */
    private fun updateReverse(vstatus: VSTATUS? = null) {
        val myTermId = CRMeetingMember.getMyTermId()
        val videoStatus = vstatus ?: CRMeetingMember.getVideoStatus(myTermId)
        val cameraCount: Int = CRMeetingVideo.getDevSIds(true).size
        findViewById<ImgTextView?>(R.id.ivReverse)?.visibility = if (  (videoStatus == VSTATUS.VOPEN || videoStatus == VSTATUS.VOPENING) && cameraCount > 1) View.VISIBLE else View.GONE

        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_camera_switch))
            findViewById<ImgTextView>(R.id.ivReverse).visibility = View.GONE

    }

    /**
     * A touch that ends within 50 px of where it began toggles the bars; the check is posted and
     * runs after the event is dispatched. Example: down at (100, 100) and up at (130, 140) is
     * exactly 50 px and counts; up at (140, 140) is about 57 px and does not.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint = PointF(event.x, event.y)
                docBoardFragment?.startCheckTouchTime()
            }

            MotionEvent.ACTION_UP -> {
                mMainHandler.post {
                    touchDownPoint?.let {
                        if (sqrt(
                                abs(
                                    (it.x - event.x) * (it.x - event.x) +
                                            (it.y - event.y) * (it.y - event.y)
                                ).toDouble()
                            ) <= 50.0
                        ) {
                            if (isOptionShow()) {
                                // A tap hides visible bars only while their auto-hide message is
                                // still pending.
                                if(mMainHandler.hasMessages(MSG_HIDE_OPTION))
                                hideOption()
                            } else {
                                showOption()
                            }
                        }
                        touchDownPoint = null
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Before init the screen just closes. In a breakout room, going back needs allowGoBack;
     * otherwise a confirm dialog offers to leave. In the main room, the host or anyone outside DMB
     * chooses between ending (true) and leaving (false); DMB non-hosts leave directly.
     */
    override fun onBackPressed() {
        if (isFinishing || isDestroyed) return

        if (!hasInitMeeting) {
            finish()
            return
        }

        val bMainRoom = CRMeetingMember.isMainRoom()
        if (!bMainRoom) {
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

    /**
     * Volume keys affect the SDK only while it is initialized and isSpeakerBT is false. Volume up
     * always unmutes; volume down unmutes when the stream volume is at most 1.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        CRLog.i("onKeyUp:$keyCode")
        if (CRMeeting.hasInit()) {
            if (!CRAudioHelper.getInstance().isSpeakerBT) {
                when (keyCode) {
                    KeyEvent.KEYCODE_VOLUME_UP -> {
                        CRMeetingAudio.getStreamVolume(applicationContext)
                        CRMeetingAudio.SetSpeakerMute(false)
                    }

                    KeyEvent.KEYCODE_VOLUME_DOWN -> {
                        val currentVolume = CRMeetingAudio.getStreamVolume(applicationContext)
                        if (currentVolume <= 1) {
                            CRMeetingAudio.SetSpeakerMute(false)
                        }
                    }
                }
            }
        }

        // On this device model, F1 leaves the meeting and F3 toggles the mic; both keys are
        // consumed.
        if ("KD852X" == android.os.Build.MODEL) {
            if (KeyEvent.KEYCODE_F1 == keyCode) {
                // 会议
                exitMeeting()
                return true
            } else if (KeyEvent.KEYCODE_F3 == keyCode) {
                //麦克风
                if (CRMeeting.hasInit()) {
                    openOrCloseMic(null, null, false, MeetingRequestCode.MEETING_MIC)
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

    /**
     * Layout uses the current resources configuration, and the pager items are rebuilt for the new
     * size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isFinishing && !this.isDestroyed) {
            if (!CRMeeting.hasInit()) return
            val newConfig: Configuration = resources.configuration
            updateConfigurationChanged(newConfig)
            updateFloatMicLocation()

            votePop?.dismiss()
        }
        captionLp?.apply {
            width =  findViewById<RecyclerView>(R.id.rvCaptions).width
            captionLp = null
        }
        updateMeetingScrollEnable()
        mMeetingAdapter.notifyDataSetChanged()
    }

    /**
     * Landscape is full screen; the caption list is resized in both orientations.
     */
    private fun updateConfigurationChanged(newConfig: Configuration) {
        val oriLand: Boolean = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (oriLand) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //设置全屏

        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //取消全屏
        }
        refreshCaptioningSize(oriLand)

    }

    /**
     * Posted so the container already has its new width. Captions take 53% of it in landscape and
     * 94% in portrait: 2000 px gives 1060 px, and 1080 px gives 1015 px. A width of 0 leaves the
     * layout as it is.
     */
    private fun refreshCaptioningSize(oriLand: Boolean) {
        findViewById<ConstraintLayout>(R.id.containerMeeting).post {
            val parentWidth = findViewById<ConstraintLayout>(R.id.containerMeeting).width
            if (parentWidth > 0) {
                val layout = findViewById<RecyclerView>(R.id.rvCaptions).layoutParams as ConstraintLayout.LayoutParams
                if (oriLand) {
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

    /**
     * Picks one way in, in this order: meeting-string login; projection code through the manager;
     * account login while the manager is not logged in (returning without the loading screen);
     * start by ID when noLogin is set or no meeting is to be created, which needs a positive
     * meetId; otherwise creating a meeting. The manager paths end in callbacks that call this
     * again. Nothing happens unless the SDK login state is LS_NULL.
     */
    internal fun joinMeeting(showStr: String) {
        CRLog.i("MeetingActivity:joinMeeting:$showStr")
        mMainHandler.removeMessages(MSG_AUTO_RELOGIN)
        var showInfo = showStr;
        var state = CRMeetingLogin.getState();
        if (state != MEETING_LOGIN_STATE.LS_NULL) {
            CRMLog.i("joinMeeting state:$state")
            return
        }

        MeetingAppImpl.getInstance().meetingSDKCallback?.onJoinMeetingState(
            CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_STARTING,
            CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS
        );

        // Reports the meeting ID from the string to the manager and to crash reports before
        // logging in.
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
            // An ID of 0 or less fails at once, with no retry.
            if (enterMeetInfo.meetId <= 0) {
                joinMeetingFail(
                    getString(
                        R.string.meet_enter_fail, transMeetingErr(
                            MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR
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
            // The new meeting's subject is built from the account nickname, with tiled video.
            // createMeet is cleared so the follow-up call from createMeetingSuccess joins by ID.
            val createInfo = NetMeetCreateInfo()
            createInfo.meetSubject = getString(R.string.meet_imm, MgrDataCache.loginRsp.nickName)
            createInfo.vwalllo = VIDEO_WALL_MODE.VLO_TILE.value()
            CRMeetingMgr.createNetMeeting(createInfo, "MeetingActivity")
            enterMeetInfo.createMeet = false
            showInfo = getString(R.string.meet_create_tip)
        }

        // Stops any running failure countdown and floating-control timer.
        reLoginTimer?.cancel()
        floatVideoCtrlTimer?.cancel()
        // Shows the loading overlay without a leave button, except during silent rejoins.
        if (!silenceReLogin) {
            showJoinMeetingLoading(showInfo, false, false)
            silenceReLogin = false
        }
    }

    /**
     * When shown, the leave button exits the meeting; the bars are hidden under the overlay.
     */
    private fun showJoinMeetingLoading(showInfo: String, showLoading:Boolean = true, showLeaveBtn:Boolean = true) {
        val leaveText = if(showLeaveBtn) getString(R.string.meet_exit) else ""
        showLoading(showInfo, leaveText, { exitMeeting() }, showLoading)
        hideOption()
    }

    /**
     * Shows a countdown that either rejoins after 10 s or exits after 5 s. Ticks round down, so
     * with 9999 ms left the text shows 9. The retry passes errStr as the loading text of the new
     * join.
     */
    private fun joinMeetingFail(errStr: String, canRetry: Boolean) {
        // While a countdown runs, later failures are ignored.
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
                val secLeft = (millisUntilFinished / 1000).toInt()
                showJoinMeetingLoading(getString(R.string.meet_lineoff_tip, errStr, secLeft, leftStr))
            }

            override fun onFinish() {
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

    //进入密码弹窗
    private fun showInputMeetPwdDialog() {
        // Accepts six digits. The hash of the entry is stored as meetPassword before rejoining;
        // cancelling leaves the meeting.
        InputDialog(this)
            .setInputHint(getString(R.string.meet_enter_pwd))
            .setInputTitle(getString(R.string.meet_pwd_text))
            .setNumberInput()
            .setInputMaxCount(6)
            .setListener { isOnClick, pwdText ->
                if (isOnClick) {
                    enterMeetInfo.meetPassword = MD5Util.MD5(pwdText)
                    joinMeeting(getString(R.string.meet_enter_tip))
                } else {
                    exitMeeting()
                }
            }
            .show()
    }

    /**
     * Called on every login, so the clock always counts from the latest join.
     */
    private fun startMeetTime() {
        meetSecond = 0
        meetMinute = 0
        meetHour = 0
        findViewById<TextView>(R.id.tvMeetTime).text = "00:00:00"
        // Ticks about once a second while startMeetTime stays true; clearing the flag stops the
        // loop after at most one more sleep, and a newer start ends the older loop. Carry order:
        // 60 seconds roll into a minute, then 60 minutes into an hour, so 00:59:59 becomes
        // 01:00:00.
        val run = ++meetTimeRun
        thread {
            while (startMeetTime) {
                SystemClock.sleep(1000)
                if (run != meetTimeRun) break
                meetSecond += 1
                if (meetSecond > 59) {
                    meetSecond = 0
                    meetMinute += 1
                }
                if (meetMinute > 59) {
                    meetMinute = 0
                    meetHour += 1
                }
                mMainHandler.post {
                    findViewById<TextView>(R.id.tvMeetTime).text =
                        "${meetHour.toTwoDigitString()}:${meetMinute.toTwoDigitString()}:${meetSecond.toTwoDigitString()}"
                }
            }
        }
    }

    /**
     * Handles messages for the base activity's handler: MSG_HIDE_MAX_SPEAKER hides the speaker
     * tip.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            //隐藏 页面
            MSG_HIDE_MAX_SPEAKER -> {
                MeetingBaseActivity.getFloatWindow().hide()
            }
        }

        return super.handleMessage(msg)
    }
    //悬浮窗提示
    private val updateMaxSpeakerRun = Runnable {
        updateMaxSpeaker()
    }

    /**
     * Runs every 500 ms until exitMeeting clears the base handler. A loudest speaker cancels any
     * pending hide, updates the tip text, and shows the tip unless that ID is in the waiting list.
     * With no speaker, a hide is scheduled 5 s later, once, so repeated silent samples do not push
     * it back.
     */
    private fun updateMaxSpeaker() {
        mainhandler.removeCallbacks(updateMaxSpeakerRun)
        mainhandler.postDelayed(updateMaxSpeakerRun, 500)

        val maxId = CRMeetingAudio.getMeetingMaxMicEnergyUser()
        var isWait = false
        MemberHelper.getWaitMembers().forEach { wait->
            if(wait.key == maxId.toString()){
                isWait = true
            }
        }

        // An ID of 0 means nobody is speaking.
        if (maxId != 0.toShort()) {
            mainhandler.removeMessages(MSG_HIDE_MAX_SPEAKER)
            try {
                val speaker = getString(
                    R.string.cur_speaker,
                    CRMeetingMember.getNicknameById(maxId)
                )

                setFloatText(speaker)

                // A tip still at (0, 0) is placed 5 dp from the left and 110 dp above the pager's
                // bottom.
                if (MeetingBaseActivity.getBuilder().absoluteXY.first == 0 && MeetingBaseActivity.getBuilder().absoluteXY.second == 0) {
                    val mRect = Rect()
                    rvContainer.getGlobalVisibleRect(mRect)
                    val mX = AndroidTool.dip2px(applicationContext, 5f)
                    val mY = mRect.bottom - AndroidTool.dip2px(applicationContext, 110f)
                    setFloatXY(mX, mY)
                }
                if(!MeetingBaseActivity.getFloatWindow().isShowing() && !isWait){
                    getLastActivity()?.let { MeetingBaseActivity.getFloatWindow().show(it) }
                }
            } catch (e: Exception) {
                CRLog.i("speakerChanged ex:" + AndroidTool.throwable2String(e))
            }
        } else {
            if (!mainhandler.hasMessages(MSG_HIDE_MAX_SPEAKER)) {
                mainhandler.removeMessages(MSG_HIDE_MAX_SPEAKER)
                mainhandler.sendEmptyMessageDelayed(
                    MSG_HIDE_MAX_SPEAKER,
                    5000
                )
            }
        }
    }

    //子会议部分逻辑
    private fun calBreakroomCountdown(newCfg: BreakoutRoomsCfg) {
        // Seconds left = countDown − (server time − stateTime); with countDown 60 and 15 s already
        // passed, 45 s remain. Does nothing while a dialog exists, and with no time left it
        // returns at once. Confirming goes back now. Cancelling drops both the dialog and the
        // timer, so no automatic return follows.
        showBreakroomBtn(false)
        val timeLeft =
            newCfg.countDown - (CRMeetingLogin.getCurrentSvrTime() - newCfg.stateTime)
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
        // Needs the main meeting ID from an earlier main-room login. The main room's meeting
        // string is set before logging out, so joinMeeting then logs into the main room.
        if (mainMeetID > 0) {
            if (captionsOpen) {
                stopCaptions()
            }
            getSubMeetingInfo(mainMeetID).key?.let { enterMeetInfo.crmt = it }
            releaseGobackOption()
            startMeetTime = false
            VideoViewMgr.getInstance().clearVideoSub()
            CRMeetingLogin.logout()
            joinMeeting(getString(R.string.meet_enter_tip))
        }
    }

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
        // Logs in with the sub-meeting key and switches the layout. Type "wait" shows the waiting
        // screen locked to portrait and stops the clock and roll call; any other type hides it and
        // lets the sensor turn the screen. Parsing failures are only logged.
        try {
            val subMeetInfo = CRMeetingLogin.analyseSubMeetingInfo(subInfo)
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

    /**
     * Stores the room so the prompt can be shown later. If another screen is on top, this activity
     * is relaunched with the recvBrakroomTip extra and onNewIntent shows the prompt. Otherwise a
     * non-cancelable dialog offers to join now or later; "later" shows the banner instead.
     */
    private fun recvBreakroomGrp(info: BreakoutRoomInfo) {
        recvBreakroomInfo = info
        if (this.getLastActivity()?.localClassName != MeetingActivity::class.java.name) {
            Intent(this, MeetingActivity::class.java).apply {
                putExtra("recvBrakroomTip", true)
                startActivity(this)
            }
        } else {
            moreDialog?.dismiss()
            breakroomTipDialog?.dismiss()
            breakroomTipDialog = TipDialog(this).apply { setCancelable(false) }
            breakroomTipDialog?.let { tipDialog ->
                tipDialog
                    .setTitle(tipDialog.getString(R.string.meet_join_breakroom))
                    .setConfirmText(tipDialog.getString(R.string.join))
                    .setCancelText(tipDialog.getString(R.string.later))
                    .setContent(getString(R.string.breakroom_tip4, info.name))
                    .setClickListener { enterClick ->
                        if (enterClick) {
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

    /**
     * Shows the banner for 3 s; a new tip restarts the time.
     */
    private fun startBreakroomTip(tip: String) {
        breakroomTipTimer?.cancel()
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
        breakroomTipTimer?.cancel()
        breakroomTipTimer = null
        findViewById<Group>(R.id.groupBRTip)?.let { group ->
            group.visibility = View.GONE
        }
    }

    /**
     * Hiding the button also removes the banner.
     */
    private fun showBreakroomBtn(show: Boolean) {
        if (show) {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.VISIBLE
        } else {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.GONE
            removeBrakroomTipView()
        }
    }

    /**
     * Falls back to the current meeting ID when the group is unknown, and does nothing if that is
     * the meeting already logged in. If this member is sharing and may stop the share, the share
     * is stopped first and stopShareRsp performs the login.
     */
    private fun joinBreakoutRoom(grpID: Int) {
        var meetID = CRMeetingParameter.GetMeetingID()
        CRMeetingMember.getBreakRoomInfoByGrpID(grpID)?.let { br -> meetID = br.meetingID }
        if (meetID != CRMeetingLogin.getMeetingID()) {
            breakroomCrmt = getSubMeetingInfo(meetID).key
            if (CRMeetingParameter.SetCRMTStr(breakroomCrmt)) {
                var loginNow = true
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL &&
                    (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() ||
                            CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId())
                ) {
                    stopShare2Breakroom = true
                    loginNow = false
                    ShareStateMgr.stopShare()
                }
                if (loginNow) {
                    breakroomLogin(breakroomCrmt)
                }
            } else {
                CRMLog.w("joinBreakoutRoom crmt error, crmt:${breakroomCrmt}")
            }
        }
    }

    /**
     * Builds {type: main or break, id, key: current meeting key} as JSON and lets the SDK turn it
     * into the target meeting's info. The resulting key is used as a meeting string.
     */
    private fun getSubMeetingInfo(meetingID: Int): SubMeetInfo {
        val subInfoList: MutableMap<String, String> = HashMap()
        subInfoList["type"] =
            if (CRMeetingMember.isMainRoom()) "main" else "break"
        subInfoList["id"] = "$meetingID"
        subInfoList["key"] = CRMeetingParameter.GetMeetingKey()
        return CRMeetingLogin.analyseSubMeetingInfo(GsonUtil.gsonString(subInfoList))
    }

    /**
     * To leave the current room, captions and the clock stop, video subscriptions are cleared, and
     * then the SDK logs out and logs in with the new string.
     */
    private fun breakroomLogin(crmt: String) {
        if (crmt.isNotEmpty()) {
            if (captionsOpen) {
                stopCaptions()
            }
            startMeetTime = false
            VideoViewMgr.getInstance().clearVideoSub()
            CRMeetingLogin.logout()
            CRMeetingLogin.login(crmt, null, "")
        }
    }

    /**
     * 等待入会红点刷新
     */
    private fun refreshWaitRedDot() {
        // Only hosts and assistants see the waiting count, shown as "99+" above 99.
        val count = MemberHelper.getWaitMembers().size
        if (count > 0 && (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant())) {
            findViewById<TextView>(R.id.tvWaitCount).visibility = View.VISIBLE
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

        // The stop label shows while something is shared locally and this member is the sharer,
        // the host or an assistant.
        if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL && (CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId() || CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant())) {

            findViewById<ImgTextView>(R.id.ivShare).setImgText(getString(R.string.meet_share_stop))
            findViewById<ImgTextView>(R.id.ivShare).setTopDrawable(R.drawable.meeting_share_close)

        } else {
            findViewById<ImgTextView>(R.id.ivShare).setImgText(getString(R.string.meet_share))
            findViewById<ImgTextView>(R.id.ivShare).setTopDrawable(R.drawable.meeting_share)
        }
    }

    /**
     * Host or assistant only. A running mixer leads to a confirm dialog to stop it, a running
     * broadcast is refused, and otherwise recording starts.
     */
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

        // File name is "/LiveRecord/<HH-mm-ss>_<meeting ID>_<subject>.flv", for example
        // "/LiveRecord/14-05-09_1234_Weekly.flv".
        var svrFileName = "/LiveRecord/%s_%d_%s.flv"
        svrFileName = String.format(svrFileName, dateFormat.format(currentTime), loginID, subject)

        svrMixerID = "SvrMeetRec_${UUID.randomUUID()}"
        val size = Size(1280, 720)
        val mixerCfg = MixerCfg()
        // 1280 × 720 at 20 fps and 1 Mbps. A GOP of 300 frames means one key frame every 15 s at
        // 20 fps.
        mixerCfg.fps= 20
        mixerCfg.dstResolution = size
        mixerCfg.maxbps = 1000000
        mixerCfg.defaultQP = 24
        mixerCfg.gop = 300
        // Speech text is on only when the meeting has it set to "1" and the user has enabled it.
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
        // The output is keyed by the same mixer ID as the config.
        outputCfgMgr[svrMixerID] = arrayListOf(outputCfg)

        CRMLog.d("StartSvrMixer svrFileName:%s",svrFileName)
        CRMeetingMixerMgr.StartSvrMixer(mixerCfgMgr,HashMap(),outputCfgMgr)
        // The local state lets svrMixerStateChanged recognize a stop that this screen requested.
        mMixerState = MIXER_STATE.MIXER_STARTING
    }
    private fun stopRecord(){
        CRMeetingMixerMgr.StopSvrMixer()
        mMixerState = MIXER_STATE.MIXER_STOPPING
    }
    private fun refreshRecordView() {
        val mixerState = CRMeetingMixerMgr.GetSvrMixerState()
        // Starting counts as recording; only hosts and assistants see the badge.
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

    /**
     * A running broadcast is shown to hosts and assistants, with a toast on every call in that
     * state. Any other state hides the badge.
     */
    private fun updateLiveState(state: LIVE_STATE) {
        if(findViewById<ImgTextView>(R.id.tvLiveStatus) != null) {
            if (state == LIVE_STATE.LS_NULL) {
                findViewById<ImgTextView>(R.id.tvLiveStatus).visibility = View.GONE
            }
            else if ((CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant())&& state == LIVE_STATE.LS_RUNNING) {
                findViewById<ImgTextView>(R.id.tvLiveStatus).visibility = View.VISIBLE
                IconToast.getInstance().showToast(getString(R.string.meet_live_tip))
                findViewById<ImgTextView>(R.id.tvLiveStatus).setImgText(getString(R.string.meet_living))
            } else {
                findViewById<ImgTextView>(R.id.tvLiveStatus).visibility = View.GONE
            }
        }
    }

    /**
     * For non-hosts, reports when the meeting's default for mic or camera differs from the user's
     * own setting and local config is not in use. The two parts are joined with ", ".
     */
    private fun showMeetConfTip() {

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

    /**
     * The type is also the page index. Switching to video while this member shares stops the
     * share. The floating mic hides on share pages and shows on the video page when the mic is
     * enabled and the bars are hidden.
     */
    private fun setSharingType(type: Int, shareAccount: Short) {

        if (mSharingType == type) {
            return
        }
        mSharingType = type
        val loginID = CRMeetingMember.getMyTermId()
        val curSharer = CRMeetingSync.getCurSharer()
        CRMLog.d("setSharingType:$type")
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

        selectFragment(mSharingType)
    }

    /**
     * The result arrives in endMeetResult, which then leaves.
     */
    private fun startEndMeeting() {
        CRMeetingLogin.endMeet()
        showLoading()

    }

    /**
     * Runs once per instance. DMB on the whiteboard first saves it as a PDF and re-enters with
     * saveDoc false. Callbacks are unregistered before logout. Shared state is cleared only by the
     * instance stored in meetingActivity. An account user also logs out of the manager, and the
     * app is closed.
     */
    private fun exitMeeting(saveDoc: Boolean = true, fromDestroy: Boolean = false) {

        CRLog.i("MeetingActivity exitMeeting saveDoc:$saveDoc fromDestroy:$fromDestroy")

        if (hasExitMeeting) return

        hasExitMeeting = true

        removeFloatingWindow()

        // Already finishing outside onDestroy: only the floating window is removed.
        if (!fromDestroy && (isFinishing || isDestroyed)) {
            return
        }

        if (OEMInfo.isOEM(OEMDEF.DMB) && saveDoc) {
            Log.i("MeetingActivity", "exitMeeting mCurFragment:$mCurFragment")
            if (mCurFragment == PAGER_WHITEBOARD) {
                Log.i("MeetingActivity", "exitMeeting 1 mCurFragment:$mCurFragment")
                if (docBoardFragment != null) {
                    docBoardFragment?.saveAsPicClick(DocSaveHelper.FILE_TYPE_PDF,true) {
                        Log.i("MeetingActivity", "exitMeeting 2 mCurFragment:$mCurFragment")
                        // 白板保存完成后继续退出流程
                        hasExitMeeting = false
                        exitMeeting(false)
                    }
                    return
                }
            }
        }

        UserConfig.setErrorExitMsg("")
        reLoginTimer?.cancel()
        if (mFloatTopBar != null) {
            if (mFloatTopBar!!.animation != null) {
                mFloatTopBar!!.animation.cancel()
            }
        }
        if (mFloatBottomBar != null) {
            if (mFloatBottomBar!!.animation != null) {
                mFloatBottomBar!!.animation.cancel()
            }
        }

        mFloatBottomBar?.clearAnimation()
        mFloatTopBar?.clearAnimation()

        RollCallActivity.clearData()

        mainhandler.removeCallbacksAndMessages(null)
        mMainHandler.removeCallbacksAndMessages(null)
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        CRMeeting.unregisterCallback(mMeetingCallback)

        val endMeeting = meetingActivity == this

        if (endMeeting) {
            if (OEMInfo.isOEM(OEMDEF.DMB)) {
                Log.i("MeetingActivity", "sendBroadcast ACTION_DMB_MEETING_EXITED")
                sendBroadcast(Intent("meeting.ACTION_DMB_MEETING_EXITED"))
            }
            getFloatWindow().hide()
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
            if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL && CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
                ShareStateMgr.stopShare()
            }
            CRMeetingLogin.logout()
        }

        destroyPages()

        // Uninit runs only after an init done by this instance.
        if (hasInitMeeting) {
            CRMeeting.uninit()
        }
        hasInitMeeting = false
        MeetDataCache.hasBeenHost = false
        MeetDataCache.loginSuccessCount = 0
        // When called from onDestroy, the activity is already finishing.
        if (!fromDestroy) {
            finish()
        }
        if (endMeeting && enterMeetInfo.userAccount.isNotEmpty()) {
            CRMeetingMgr.logout()
            finishAllActivitys()
            if (!MeetingAppImpl.getInstance().isUILibrary()) {
                MeetingAppImpl.getInstance().terminalApp()
            }
        }

    }

    private fun destroyPages() {
        CRLog.i("MeetingActivity destroyPages begin")
        mFragArray.forEach { it.destroy() }
        CRLog.i("MeetingActivity destroyPages end")
    }

    private var captionLp : ViewGroup.LayoutParams ?= null

    /**
     * Slides both bars in unless they already show or the whiteboard is being marked, and always
     * restarts the 3 s hide. Icons and member count are refreshed on every call.
     */
    private fun showOption() {
        if (isFinishing || isDestroyed) {
            return
        }
        if (!CRMeeting.hasInit()) return
        mMainHandler.removeMessages(MSG_HIDE_OPTION)
        //涂鸦和笔注状态下不显示top bar
        if (!isOptionShow() && !(mCurFragment == PAGER_WHITEBOARD && DocBoardControl.isMarking())) {
            mFloatTopBar.visibility = View.VISIBLE
            mFloatBottomBar.visibility = View.VISIBLE
            findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.GONE
            // The top bar slides in from above over topBarHeight pixels, the bottom bar from
            // below over bottomBarHeight.
            mFloatTopBar.startAnimation(getTranslateAnimation(-topBarHeight.toFloat(), 0f))
            mFloatBottomBar.startAnimation(getTranslateAnimation(bottomBarHeight.toFloat(), 0f))
        }
        mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTION, 3000)
        val myTermId = CRMeetingMember.getMyTermId()
        BusinessUtil.setMicImgState(findViewById(R.id.ivMic), CRMeetingMember.getAudioStatus(myTermId))
        BusinessUtil.setCameraImgState(findViewById(R.id.ivCam), CRMeetingMember.getVideoStatus(myTermId))
        updateReverse(CRMeetingMember.getVideoStatus(myTermId))
        updateMemberCount()
    }

    private fun isOptionShow(): Boolean {
        return mFloatTopBar.visibility == View.VISIBLE
    }

    /**
     * 300 ms vertical slide.
     */
    private fun getTranslateAnimation(fromYDelta: Float, toYDelta: Float): TranslateAnimation {
        val animation = TranslateAnimation(0f, 0f, fromYDelta, toYDelta)
        animation.duration = 300
        animation.repeatMode = Animation.RESTART
        return animation
    }

    /**
     * Works only after a successful login. The bars are set GONE at once while the slide plays; if
     * the slide ends on the video page, the floating mic is placed and shown.
     */
    private fun hideOption() {
        if (!CRMeeting.hasInit()) return
        if (CRMeetingLogin.getState() != MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) return
        mMainHandler.removeMessages(MSG_HIDE_OPTION)
        if (isOptionShow()) {
            mFloatTopBar.startAnimation(getTranslateAnimation(0f, -topBarHeight.toFloat()))
            val tranAnim = getTranslateAnimation(0f, bottomBarHeight.toFloat())
            tranAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (!CRMeeting.hasInit()) return
                    if (mSharingType == 0) {
                        updateFloatMicLocation()
                        if (MeetFuncCache.enableMic) findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.VISIBLE
                        BusinessUtil.setMicImgState(findViewById(R.id.ivFloatMic), CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId()))
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            mFloatBottomBar.startAnimation(tranAnim)
            mFloatTopBar.visibility = View.GONE
            mFloatBottomBar.visibility = View.GONE
            docBoardFragment?.closePenPop()
            votePop?.dismiss()
        }
    }

    /**
     * 48 dp button, 41 dp above the bottom. In landscape it sits at the right with a 35 dp end
     * margin; in portrait it is centred between left and right.
     */
    private fun updateFloatMicLocation() {
        val lp = ConstraintLayout.LayoutParams(AndroidTool.dip2px(this, 48f), AndroidTool.dip2px(this, 48f))
        lp.rightToRight = com.cloudroom.SMAJMeeting.R.id.containerMeeting
        lp.bottomToBottom = com.cloudroom.SMAJMeeting.R.id.containerMeeting
        lp.bottomMargin = AndroidTool.dip2px(this, 41f)
        if (BusinessUtil.isScreenLand(this.resources)) {
            lp.setMarginEnd(AndroidTool.dip2px(this, 35f))
        } else {
            lp.leftToLeft = com.cloudroom.SMAJMeeting.R.id.containerMeeting
        }
        findViewById<ImgTextView>(R.id.ivFloatMic).layoutParams = lp
    }

    /**
     * Leaves a window shown by the overlay-permission flow in place once. Otherwise, returning to
     * this screen removes the floating window.
     */
    override fun onResume() {
        super.onResume()

        if (getOverlayPermissionFirst) {
            getOverlayPermissionFirst = false
        } else {
            removeFloatingWindow()
        }
        if (UserConfig.showMeetTime()) {
            findViewById<TextView>(R.id.tvMeetTime).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvMeetTime).visibility = View.GONE
        }
        // Replays, once, an exit dialog that was put off while the activity was paused.
        mExitRunnable?.run()
        mExitRunnable = null
    }

    /**
     * Removes the floating window and other meeting screens first. When the activity is not
     * resumed, the dialog waits for onResume. Account users with a countdown only get a toast and
     * leave. The dialog is confirm-only when there is a countdown or canCancel is false;
     * confirming leaves.
     */
    private fun showExitDialog(showStr: String,canCancel: Boolean,countDown: Int = 0, cancelable: Boolean = true) {
        removeFloatingWindow()
        finishMeetingActivitys()
        if (!isResumed) {
            CRMLog.i("showExitDialog delay")
            mExitRunnable = ExitRunnable(showStr,canCancel,countDown,cancelable)
            return
        }
        if (MeetingActivity.enterMeetInfo.userAccount.isNotEmpty() && countDown > 0) {
            IconToast.getInstance().showToast(showStr)
            exitMeeting()
            return
        }
        TipDialog(this).onlyConfirm(countDown > 0 || !canCancel).setTitle(showStr).setConfirmText(getString(R.string.exit_leave)).setCountDown(countDown).setClickListener {
            if (it) exitMeeting()
        }.setCloseable(cancelable).show()
    }

    private fun setVideoListState(show: Boolean) {
        VideoListMgr.getInstance().setVideoListVisible(show)
    }

    /**
     * Binds one caption row with a source line and a translation line; each line is hidden when
     * its text is empty.
     */
    private inner class CaptionsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCapName1 = itemView.findViewById<TextView>(R.id.tvCapName1)
        private val tvCapName2 = itemView.findViewById<TextView>(R.id.tvCapName2)
        private val tvCap1 = itemView.findViewById<TextView>(R.id.tvCapZh1)
        private val tvCap2 = itemView.findViewById<TextView>(R.id.tvCapUs1)
        private val gapTop = itemView.findViewById<View>(R.id.gapTop)
        fun setData(position: Int) {
            // Only the first row has the top gap.
            gapTop.visibility = if (position == 0) View.VISIBLE else View.GONE
            val curCaptionsBean = captionsRealShowList[position]
            val nicknameById = CRMeetingMember.getNicknameById(curCaptionsBean.getTermID())
            val sourceTxt = curCaptionsBean.getSourceTxt()
            val translateTxt = curCaptionsBean.getTranslateTxt()
            setCaptionsContent(tvCap1, tvCapName1, sourceTxt, nicknameById)
            setCaptionsContent(tvCap2, tvCapName2, translateTxt, nicknameById)
        }

        private fun setCaptionsContent(tvContent: TextView, tvName:TextView, txt: String, nicknameById: String) {
            if (txt.isEmpty()) {
                tvName.visibility = View.GONE
                tvContent.visibility = View.GONE
            } else {
                tvName.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
                tvName.text = "$nicknameById："
                setLastTwoLinesOfText(tvContent, txt)
            }
        }

        private fun setLastTwoLinesOfText(textView: TextView, originalText: String) {
            // 测量文本的宽度
            val paint: Paint = textView.paint
            val textWidth = paint.measureText(originalText)
            // This is the laid-out width in pixels, which is 0 before the first layout pass (a new
            // speaker's row): the whole text shows then, cut on a later bind.
            val availableWidth = textView.width

            // 如果文本宽度小于或等于可用宽度，直接显示整个文本
            if (textWidth <= availableWidth || availableWidth == 0) {
                textView.text = originalText
                return
            }

            // 如果文本为空，直接显示空文本
            if (originalText.isEmpty()) {
                textView.text = originalText
                return
            }

            // 创建StaticLayout来计算文本的行数
            val layout = StaticLayout(
                originalText, textView.paint,
                availableWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0f, false
            )
            val lineCount = layout.lineCount

            // 如果文本没有两行以上，直接显示整个文本
            if (lineCount <= 2) {
                textView.text = originalText
                return
            }

            // 找到倒数第三行的结束位置
            val thirdLineStart = layout.getLineEnd(lineCount - 3)

            // 从该位置截取最后两行文本
            val lastTwoLinesText = originalText.substring(thirdLineStart)
            textView.text = lastTwoLinesText
        }
    }

    /**
     * Request 160 comes from the room-choice screen with GRP_ID, which is 0 when missing.
     * MEETING_FLOAT_SHOW shows the floating window once overlay drawing is allowed. Pages only see
     * results that carry data, and exceptions are swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
            160 -> {
                data?.apply {
                    val grpID = this.getIntExtra("GRP_ID", 0)
                    joinBreakoutRoom(grpID)
                }
            }
            MeetingRequestCode.MEETING_FLOAT_SHOW -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    IconToast.getInstance().showToast("Permission denied")
                } else {
                    getOverlayPermissionFirst = true
                    showFloatWindow()
                }
            }
        }
        data ?: return
        mFragArray.forEach {
            it.onMeetingActivityResult(this, requestCode, resultCode, data)
        }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The monitor page (1) of the pager is the host's, reached from the video wall when not marking
    private fun updateMeetingScrollEnable() {
        rvContainer.getPagerLayoutManager().setEnableScrollNext(
            CRMeetingMember.IsHost() && mCurFragment == PAGER_VIDEOWALL && !DocBoardControl.isMarking())
    }
}
