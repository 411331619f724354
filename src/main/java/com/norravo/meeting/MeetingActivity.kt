package com.norravo.meeting

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.PointF
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.ShareState
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.MeetingMoreDialog
import com.norravo.meeting.main.VotePop
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_controls.TipDialog
import java.util.ArrayList

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {
    companion object {
        private const val tag = "MeetingActivity"

        /**
         * Static reference to the current activity, used by ExitRunnable to reach it after a post.
         * The lint check is suppressed, so nothing here clears it when the activity is destroyed.
         */
        @SuppressLint("StaticFieldLeak")
        var meetingActivity: MeetingActivity? = null
        /**
         * Page indices for the pager, in the order 0 to 3.
         */
        private const val PAGER_VIDEOWALL = 0
        private const val PAGER_SCREENSHGARE = 1
        private const val PAGER_MEDIASHGARE = 2
        private const val PAGER_WHITEBOARD = 3
        private const val RESTART_TAG = "recvBrakroomTip"

        /**
         * Companion fields outlive any single activity instance, so a new MeetingActivity starts
         * with the values the previous one left behind.
         */
        var enterMeetInfo: EnterMeetInfo = EnterMeetInfo()
        var svrMixerID = ""
        private const val SVRREC_MIXER_ID = "SvrMeetRec"
        private const val ERROR_EXIT_RECORD = 1006
        var selectCaptionsLanguage="bypass"
        var captionsOpen = false

        /**
         * Message codes for the main handler, kept distinct from each other and from
         * ERROR_EXIT_RECORD (1006) so one code cannot be taken for another.
         */
        private const val MSG_HIDE_OPTION = 1002
        private const val MSG_AUTO_RELOGIN = 1003
        private const val MSG_GET_USR_STATUS = 1004

        private const val MSG_HIDE_MAX_SPEAKER = 1005
    }

    /**
     * Bound to the main looper, so posted runnables may touch views from any calling thread.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    private var voteCount = 0
    var showWaitMemberDialog = false
    internal var reLoginTimer: CountDownTimer? = null
    internal var floatVideoCtrlTimer: CountDownTimer? = null
    internal var floatingView: View? = null

    private val ivMember: AppCompatImageView? by lazy { findViewById(R.id.iv_member) }
    private var mainMeetID = 0

    private var silenceReLogin = false
    private val rvContainer: RecyclerView? by lazy { findViewById(R.id.rv_container) }
    private val tvSysInfo: TextView? by lazy { findViewById(R.id.tv_sys_info) }

    private val mFloatTopBar: View? by lazy { findViewById(R.id.float_top_bar) }
    private val mFloatBottomBar: View? by lazy { findViewById(R.id.float_bottom_bar) }

    // Page fragments shown in rvContainer
    private val mFragArray: ArrayList<Fragment> by lazy { ArrayList() }
    private val mMeetShareDialog by lazy { MeetShareDialog(this) }
    private val mUpdateDialog by lazy { TipDialog(this) }

    private val mMgrCallback: CRMeetingMgrCallback = object : CRMeetingMgrCallback() {}
    private val mMeetingCallback: CRMeetingCallback = object : CRMeetingCallback() {}
    private var hasInitMeeting = false
    private var hasExitMeeting = false
    private var votePop: VotePop? = null
    private var moreDialog: MeetingMoreDialog? = null
    private var mSharingType = 0

    private var bottomBarHeight = 0
    private var topBarHeight = 0
    private var bottomTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    private var topTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    private var breakroomTipDialog: TipDialog? = null
    private var breakroomTipTimer: CountDownTimer? = null
    private var captionsTimer: CountDownTimer? = null
    private var chatCount = 0
    private var docBoardFragment: DocBoardFragment? = null
    private var getOverlayPermissionFirst = false
    private var gobackMainDialog: TipDialog? = null
    private var gobackMainTimer: CountDownTimer? = null
    private var meetHour = 0
    private var meetMinute = 0
    private var meetSecond = 0
    private var recvBreakroomInfo: BreakoutRoomInfo? = null
    private var startMeetTime = false
    private var stopShare2Breakroom = false
    private var touchDownPoint: PointF? = null
    private var waitMemberDialog: WaitMemberDialog? = null
    private var mCurFragment = 0
    private var mMixerState: MIXER_STATE? = null
    private var breakroomCrmt = ""
    private var locShareState: ShareState? = null
    private var captionsList = ArrayList<CaptionsBean>()
    private var captionsRealShowList = ArrayList<CaptionsBean>()
    private var breakroomIDList = ArrayList<Int>()
    private var meetingPermissions = ArrayList<String>()
    private var updateDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * One plain TextView per caption; rows are read from captionsRealShowList, not captionsList,
     * so only that list decides what is displayed.
     */
    private val captionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = captionsRealShowList[position].toString()
            }

            override fun getItemCount(): Int = captionsRealShowList.size
        }

    /**
     * Each row is a bare FrameLayout and the item count follows mFragArray, so the page count
     * equals the number of fragments held.
     */
    private val mMeetingAdapter: RecyclerView.Adapter<*> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(FrameLayout(parent.context)) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            }

            override fun getItemCount(): Int = mFragArray.size
        }

    private val updateMaxSpeakerRun = Runnable { }

    private var mExitRunnable: ExitRunnable? = null

    /**
     * Stays null until assigned; every read has to handle null.
     */
    private var sp: SharedPreferences? = null

    /**
     * Nested class rather than inner, so a posted or delayed instance holds only its four
     * arguments and not the activity; the activity is reached through meetingActivity at run time.
     */
    private class ExitRunnable(
        private var showStr: String,
        private var canCancel: Boolean,
        private var countDown: Int = 0,
        private var cancelable: Boolean = true
    ) : Runnable {
        override fun run() {
            // Reads the static meetingActivity when the runnable runs, not when it is built, so a
            // posted exit does nothing once the reference has been set to null.
            meetingActivity?.let {
                it.showExitDialog(showStr, canCancel, countDown, cancelable)
            }
        }
    }
}
