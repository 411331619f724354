package com.norravo.meeting

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.SdkInitDat
import com.norravo.crminterface.model.VSTATUS
import com.norravo.crminterface.model.WEBPROTOCOL
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.MeetingShareDialog
import com.norravo.meetingmgr.SplashActivity
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.MeetingUITool
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MeetPageFragment
import com.norravo.ui_controls.UpdateDialog
import java.util.Locale

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {
    private val mFloatTopBar: ConstraintLayout by
    lazy { findViewById(R.id.clMeetTopBarFloat) }
    private val mFloatBottomBar: ConstraintLayout by
    lazy { findViewById(R.id.clBottomBarFloat) }
    private val tvSysInfo: TextView by
    lazy { findViewById<View>(R.id.tvSysInfo) as TextView }
    private var topTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    private var bottomTreeListener: ViewTreeObserver.OnPreDrawListener? = null
    private var docBoardFragment: DocBoardFragment? = null
    private var meetingPermissions: ArrayList<String> = arrayListOf()
    private val ivMember: ImgTextView
    by lazy { findViewById(R.id.ivMember) }

    //内置视频\窗口管理器，由pager管理器管理其列表项数据及显示顺序
    private val rvContainer: PagerRecyclerView
    by lazy { findViewById(R.id.rvContainer) }
    private val mFragArray: ArrayList<MeetPageFragment> by lazy { arrayListOf() }
    private var mCurFragment = 0
    private val mMeetShareDialog: MeetingShareDialog
    by lazy { MeetingShareDialog() }
    private val mUpdateDialog by lazy { UpdateDialog() }
    /**
     * Dismissing the update dialog, whichever way it closes, goes on to join the meeting, so an
     * offered update never blocks entry.
     */
    private var updateDismissListener = DialogInterface.OnDismissListener {
        val showStr = getString(R.string.meet_enter_tip)
        joinMeeting(showStr)
    }

    private lateinit var mMgrCallback: CRMeetingMgrCallback
    private lateinit var mMeetingCallback: CRMeetingCallback
    private lateinit var mMeetingAdapter: RecyclerView.Adapter<*>
    private lateinit var captionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    companion object{
        // Holds the only live meeting screen; isInMeeting() depends on it being non-null, so a
        // second launch while one exists finishes at once.
        var meetingActivity: MeetingActivity? = null
        var enterMeetInfo = EnterMeetInfo()
        fun isInMeeting(): Boolean {
            return meetingActivity != null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        // Runs before any state is touched, so a duplicate instance leaves the running meeting's
        // caches and callbacks alone.
        if (isInMeeting()) {
            CRMLog.i("MeetingActivity onCreated, aready in meeting:$meetingActivity")
            finish()
            return
        }

        // In the standalone app, a launch without an initialised SDK is sent to the splash screen,
        // carrying any CRMT from this intent as the data URI.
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

        // Marked in the meeting before the companion reference is set and the layout is built.
        MeetDataCache.setInMeeting(true)
        if (OEMInfo.isOEM(OEMDEF.DMB)) {
            //默认关闭视频和麦克风
            MeetFuncCache.setEnableVideo(false)
            MeetFuncCache.setEnableMic(false)
        }
        // Set only after every early return above, so an instance that finished during redirection
        // is never reported as in a meeting.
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
        // Reset so no doc-page sync happens before a share begins.
        mSharingType = 0
        initViews()
        //诊断信息回调监控
        if (CRIniFileHelper.GetInifileBool("showVSpeedInfo")) {
            tvSysInfo.visibility = View.VISIBLE
        }

        LiveDataBus.getLiveDataBus().with("MSG_MONITOR_PAGE_UPDATE", Int::class.java).observe(
            this, Observer { updateMeetingScrollEnable() })

        LiveDataBus.getLiveDataBus().with("MSG_VISIBILITY_CHANGED", Int::class.java).observe(
            this, Observer { updateMeetingScrollEnable() })
        recordErrorExitMeeting()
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
        val deniedPermissions = PermissionManager.getInstance().findDeniedPermissions(meetingPermissions)
        if (deniedPermissions.isEmpty()) { //全部有授权
            val showStr = getString(R.string.meet_enter_tip)
            joinMeeting(showStr)
        } else { //申请权限，结果在回调里处理
            // Only the first denied permission is requested per round with code 181;
            // onRequestPermissionsResult drops it and calls back here until the list is empty.
            applyHWSpecialPermission(deniedPermissions[0], 181)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CRLog.i(
            "MeetingActivity:onRequestPermissionsResult:" + permissions.get(0) + ":grantResults:" + grantResults[0]
        )
        when (requestCode) {
            // Saving the board as a picture goes ahead only if every requested permission was
            // granted; any refusal returns silently.
            167 -> {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return
                    }
                }
                //权限获取成功，申请保存文件
                docBoardFragment?.saveAsPicClick()
            }
            181 -> {
                // Permissions are removed whether granted or not, so the loop always ends and
                // joinMeeting runs even after a refusal.
                meetingPermissions.removeAll(permissions)
                requestMeetingPermissions()
            }
        }
    }

    private var hasInitMeeting = false
    //SDK初始化
    private fun initMeeting() {
        // Guards against a second SDK init and a second callback registration if this is called
        // again.
        if (hasInitMeeting)
            return
        MeetDataCache.setAppPath(CRMeetingBase.GetAppPath())
        val sdkInitDat = SdkInitDat()
        sdkInitDat.oemID = OEMInfo.getOEMName()
        sdkInitDat.curLanguage = AndroidTool.getLanguage(applicationContext)
        sdkInitDat.sdkDatDir = CRMeetingBase.GetAppPath()
        sdkInitDat.clientVer = AndroidTool.getVersion(applicationContext)
        sdkInitDat.cfgFileName = "UserCfg.ini"
        sdkInitDat.productType = "net"
        // Screens measuring 6.8 or more count as "pad"; for example 6.5 gives "phone" and 7.0
        // gives "pad".
        sdkInitDat.deviceType = if (AndroidTool.deviceScreenSize(applicationContext) >= 6.8) "pad" else "phone"
        sdkInitDat.supportPortrait = true
        CRMeeting.init(applicationContext, sdkInitDat, DocBoardControl.mShareMgrHelper)
        var webServers = getString(R.string.BK_WEBSVRS)
        var webProtocol = WEBPROTOCOL.WEBP_HTTP.ordinal
        // Server address precedence: a CRMT that parses, then the configured address if enabled,
        // else the built-in BK_WEBSVRS with plain HTTP.
        if (!TextUtils.isEmpty(enterMeetInfo.crmt) && initMeetingParam(enterMeetInfo.crmt)) {
            webServers = CRMeetingParameter.GetWebServers()
            webProtocol = CRMeetingParameter.GetWebProtocol()
        } else if (UserConfig.isOpenServerAddress()) { //取配置文件中的服务器地址
            webServers = UserConfig.getServerAddress()
            webProtocol = UserConfig.webProtocol()
        }
        CRMeetingLogin.setWebServer(webServers, webProtocol)
        // Marked before the callbacks are registered; the early return above keeps them from being
        // registered twice.
        hasInitMeeting = true
        CRMeeting.registerCallback(mMeetingCallback)
        CRMeetingMgr.registerCallback(mMgrCallback)
        //客户端入会有升级操作
        if (!MeetingAppImpl.getInstance().isUILibrary())
            // Only the standalone client checks for updates; the UI library build joins without
            // this prompt.
            CRMeetingLogin.setUpdateCallBack { newVersion, updateUrl ->
                mUpdateDialog.setOnDismissListener(updateDismissListener)
                    .showUpdate(supportFragmentManager, applicationContext, updateUrl, newVersion, !enterMeetInfo.noLogin)
            }
    }

    private fun initMeetingParam(crmt: String): Boolean {
        if (!TextUtils.isEmpty(crmt)) {
            // The prefix test is case-insensitive because the input is upper-cased, but the
            // original string, not the upper-cased copy, is what gets passed on.
            val trim = crmt.uppercase(Locale.getDefault())
            if (trim.startsWith(getCRMTString())) {
                return CRMeetingParameter.SetCRMTStr(crmt.replace("://", ":"))
            }
        }
        // An empty string or a foreign prefix returns false, which makes initMeeting fall back to
        // the other server sources.
        return false
    }

    private var mSharingType: Int = 0
    private fun initViews() {
        // Stable ids must be set before the adapter is attached; RecyclerView rejects the change
        // once observers are registered.
        mMeetingAdapter.setHasStableIds(true)
        rvContainer.adapter = mMeetingAdapter
        rvContainer.setNestedScrollingEnabled(false)
        rvContainer.setLogTAG("rvContainer")
        //页变更监听
        rvContainer.setPagerListener { position, _ ->
            //监听文档共享页的翻页
            if (mSharingType == 3) {
                docBoardFragment?.scrollPage(position)
            }
        }
        rvContainer.getPagerLayoutManager()
            .setPagerManagerCallback(object : PagerLayoutManager.PagerManagerCallback {
                override fun isScrollEnable(): Boolean {
                    // Scrolling is disabled for DMB; with no fragments or no current index it is
                    // allowed, otherwise the current fragment decides.
                    if (OEMInfo.isOEM(OEMDEF.DMB)) return false //不能翻页
                    if (mFragArray.size <= 0) return true
                    if (mCurFragment < 0) return true
                    return mFragArray.get(mCurFragment).pageScrollEnable()
                }

                override fun zoomEnable(): Boolean {
                    // Indexes without the checks isScrollEnable makes, so mFragArray must be
                    // non-empty and mCurFragment valid whenever a zoom is attempted.
                    return mFragArray[mCurFragment].zoomEnable()
                }
            })

        rvContainer.setZoomActionListener { event -> dispatchMotionEvent(event) }

        findViewById<RecyclerView>(R.id.rvCaptions).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCaptions).adapter = captionAdapter
        findViewById<RecyclerView>(R.id.rvCaptions).setOnClickListener { v ->
            findViewById<RecyclerView>(R.id.rvCaptions).visibility = View.GONE
        }
        //成员数变化刷新
        LiveDataBus.getLiveDataBus().with("MSG_COUNT_CHANGE", Int::class.java)
            .observe(this, Observer<Int> { integer ->
                updateMemberCount()
            })
        //kw刷新批注按钮
        LiveDataBus.getLiveDataBus().with("MARK_STATE_CHANGED", Boolean::class.java).observe(this, Observer { state->
            if(state){
                findViewById<ImgTextView>(R.id.ivMark).setImageResource(R.drawable.btn_mark_green)
            }else{
                findViewById<ImgTextView>(R.id.ivMark).setImageResource(R.drawable.btn_mark_white)
            }
        })

        mFloatTopBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        mFloatBottomBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Runs once on the first pre-draw to push the top bar below the status bar, then removes
        // itself; returning true lets that frame draw.
        topTreeListener = ViewTreeObserver.OnPreDrawListener {
            val lp =
                mFloatTopBar.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = StatusBarDef.statusBarHeight
            mFloatTopBar.layoutParams = lp
            mFloatTopBar.viewTreeObserver.removeOnPreDrawListener(topTreeListener)
            true
        }
        // Returning false skips the current frame so the bar first appears with its updated
        // visibility instead of flashing in its layout default.
        bottomTreeListener = ViewTreeObserver.OnPreDrawListener {
            updateFloatBarVisibility()
            mFloatBottomBar.viewTreeObserver.removeOnPreDrawListener(bottomTreeListener)
            false
        }
        mFloatTopBar.viewTreeObserver.addOnPreDrawListener(topTreeListener)
        mFloatBottomBar.viewTreeObserver.addOnPreDrawListener(bottomTreeListener)
        //浮动工具栏
        BusinessUtil.setMicImgState(findViewById<ImgTextView>(R.id.ivMic), ASTATUS.ACLOSE)
        BusinessUtil.setMicImgState(findViewById<ImgTextView>(R.id.ivFloatMic), ASTATUS.ACLOSE)
        BusinessUtil.setCameraImgState(findViewById<ImgTextView>(R.id.ivCam), VSTATUS.VCLOSE)
        updateMemberCount()
        updateReverse(VSTATUS.VCLOSE)
        if ("KD852X" == Build.MODEL)        //KD852X机型先隐藏主页面
            rvContainer.visibility = View.INVISIBLE
    }

}
