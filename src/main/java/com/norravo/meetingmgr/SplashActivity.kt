/*
 * Entry screen that, after an optional privacy-consent dialog, initializes the meeting SDK and
 * crash reporting once per process and then decides where the user goes next. doMain registers the
 * manager and update callbacks, then lets initAppStartData handle a launch URI, a running meeting,
 * Account/Password extras or a MeetID extra. Only when none of these applies does it wait 500 ms
 * and then either auto-login with the last saved user or open HomeActivity. Login results arrive
 * through mMgrCallback, which caches the response in MgrDataCache and moves on to
 * NavigationActivity or HomeActivity. The callback is unregistered in onDestroy.
 */
package com.norravo.meetingmgr

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRUpdateCallBack
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.SdkInitDat
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.NetworkHelper
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.ShareSDKHelper
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback
import com.tencent.bugly.crashreport.CrashReport.UserStrategy
import me.jessyan.autosize.AutoSizeConfig

/**
 * 闪屏页
 */
class SplashActivity : BaseActivity() {

    /**
     * Set only by the loginSuccess callback and read by updateFail to pick the next screen.
     */
    private var loginSuccess = false
    /**
     * Receives the manager's asynchronous login results after doMain registers it, and each login
     * outcome finishes this activity.
     */
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun logCfgInfo(logServerAddr: String) {
            // Cached so that loginSuccess can later pass this address to beginLogreport.
            MgrDataCache.logServerAddr = logServerAddr
        }
        override fun loginFailed(
            errcode: MGR_ERR_DEF,
            errInfo: MutableMap<String, String>,
            cookie: String
        ) {
            dismissLoading()
            CRMLog.i("loginFailed:${errcode}")
            // The login_error string is filled with the text transMeetingErr gives for the error
            // code.
            IconToast.getInstance()
                .showToast(getString(R.string.login_error,this@SplashActivity.transMeetingErr(errcode)))
            // A failed login falls back to HomeActivity rather than retrying.
            startActivity(HomeActivity::class.java)
            finish()
        }

        override fun loginSuccess(rsp: LoginRsp, cookie: String) {
            loginSuccess = true
            dismissLoading()
            MgrDataCache.loginRsp = rsp
            // The account of the last saved user replaces the one in rsp, and log reporting starts
            // only when such a saved user exists.
            val userData = UserConfig.readLastLoginUser()
            if (null != userData) {
                MgrDataCache.loginRsp.account = userData.account
                CRMeetingMgr.beginLogreport(MgrDataCache.logServerAddr, MgrDataCache.loginRsp.account)
            }
            // Read from the activity's intent; it is 0 when no MeetID extra was given, and it is
            // forwarded unchanged.
            val intExtra = intent.getIntExtra("MeetID", 0)
            CRLog.i("loginSuccess account:${rsp.account} meetID:${intExtra}")
            Log.i(TAG, "loginSuccess initAppStartData meetID:" + intExtra)

            // This local shadows the activity's intent property, which is why MeetID was read
            // above first.
            val intent = Intent(applicationContext, NavigationActivity::class.java)
            intent.putExtra("MeetID", intExtra)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Only caches the update info and server list for other screens; false is the value handed
     * back to the SDK.
     */
    private val mUpdateCallback = CRUpdateCallBack { updateInfo, updateServers ->
        MgrDataCache.updateServers = updateServers
        MgrDataCache.newVer = updateInfo
        CRMLog.i("UpdateCallback updateServers:${updateServers} newVer:${updateInfo}")
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate")
        setContentView(R.layout.activity_splash)

        // On this device model, the consent check is skipped and doMain runs at once.
        if (Build.MODEL == "KD852X") {
            doMain()
            return
        }
        val sp = getSharedPreferences("meeting", Context.MODE_PRIVATE)
        // The dialog is shown only when consent has not been stored and the app is not running as
        // a UI library. doMain then runs when the dialog is dismissed, or at once if show returns
        // false.
        if (!sp.getBoolean(
                "AgreeSecret",
                false
            ) && !MeetingAppImpl.getInstance().isUILibrary
        ) {
            val dlg = SecretDialog(this)
                .setOnDismissListener_2 {
                    doMain()
                }
            if (!dlg.show(applicationContext)) {
                doMain()
            }
        } else {
            doMain()
        }
    }

    private fun doMain() {
        // Guarded by hasInit, so a second launch in the same process keeps the existing SDK setup
        // and login server address.
        if (!CRMeetingBase.hasInit()) {
            AutoSizeConfig.getInstance().setCustomFragment(true)
            initBugly()
            ShareSDKHelper.submitPolicyGrantResult() //添加share sdk完成隐私审批
            MeetingAppImpl.getInstance().initMeetingBase();
            val initdat = SdkInitDat()
            initdat.oemID = OEMInfo.getOEMName()
            initdat.productType = "net"
            initdat.supportCallServer = true
            CRMeetingMgr.init(applicationContext, initdat)
            // When a custom server is enabled in the user config, its address is used; otherwise
            // the BK_WEBSVRS resource is used.
            if (UserConfig.isOpenServerAddress() == true) {
                CRMeetingMgr.setLoginServerAddr(UserConfig.getServerAddress())
            } else {
                CRMeetingMgr.setLoginServerAddr(getString(R.string.BK_WEBSVRS))
            }
        }
        // Registered before initAppStartData runs, so any login it starts reports back to
        // mMgrCallback.
        CRMeetingMgr.registerCallback(mMgrCallback)
        CRMeetingMgr.setUpdateCallBack(mUpdateCallback)
        // A true result means navigation or a login has already been taken over, so the delayed
        // auto-login below is skipped.
        if (initAppStartData()) {
            return
        }
        mainhandler.postDelayed({
            var userData = UserConfig.readLastLoginUser()
            // Clearing userData on this model always routes to HomeActivity instead of auto-login.
            if (Build.MODEL == "KD852X") {
                userData = null
            }
            if (UserConfig.isLogin() == true && userData != null) {
                showLoading(getString(R.string.logining))
                // An empty AD server selects plain login; otherwise the same stored MD5 password
                // is sent together with the AD server.
                if (UserConfig.getADServer().isEmpty()) {
                    CRMeetingMgr.login(userData.account, userData.md5Pswd, "login")
                }else{
                    CRMeetingMgr.loginByAd(userData.account, userData.md5Pswd, UserConfig.getADServer(),"loginByAd")

                }
            } else {
                startActivity(HomeActivity::class.java)
                finish()
            }
        }, 500)
    }

    override fun onNewIntent(intent: Intent?) {
        // The intent is replaced first so that initAppStartData reads the new extras and not those
        // of the original launch.
        setIntent(intent)
        initAppStartData()
        super.onNewIntent(intent)
    }

    /**
     * Returns true once it has taken over navigation, checking in order: a URI, an active meeting,
     * credentials, then a meet ID. Example: with Account "a", Password "p" and an existing
     * session, it logs out and logs in 10 ms later with the MD5 of "p". With MeetID 5, no
     * credentials and no login, it opens JoinMeetActivity with MeetID 5, sets noLogin and resets
     * AppStartParam.meetID to 0.
     */
    private fun initAppStartData(): Boolean {
        val uriStr = readCRMTString(intent)
        if (!TextUtils.isEmpty(uriStr)) {
            CRMLog.i("uriStr:${uriStr}")
            MeetingActivity.startMeetingActivity(this, uriStr)
            finish()
            return true
        }
        var serverList = ""
        var account = ""
        var pswd = ""
        val meetid = intent.getIntExtra("MeetID", 0)
        if (intent.hasExtra("ServerList")) {
            serverList = intent.getStringExtra("ServerList").toString()
        }
        if (intent.hasExtra("Account")) {
            account = intent.getStringExtra("Account").toString()
        }
        if (intent.hasExtra("Password")) {
            pswd = intent.getStringExtra("Password").toString()
        }
        // While a meeting is running, this screen just closes and leaves that meeting as it is.
        if (MeetingActivity.isInMeeting()) {
            finish()
            return true
        }
        CRLog.i("${TAG} initAppStartData account:${account} meetID:${meetid}")
        Log.i(TAG, "initAppStartData account:${account}")
        Log.i(TAG, "initAppStartData meetID:$meetid")
        // Stored with autoEnterMeeting for a later screen to act on; the value is reset below when
        // routing to JoinMeetActivity.
        if (meetid > 0) {
            AppStartParam.meetID = meetid
            AppStartParam.autoEnterMeeting = true
        }
        var isLogin = (CRMeetingMgr.getLoginState()==LOGIN_STATE.LOGIN_SUCCESS)
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pswd)) {
            var delayTm = 0L
            // An existing session is logged out first, and the new login is posted 10 ms later
            // instead of running at once.
            if (isLogin == true) {
                CRMeetingMgr.logout()
                delayTm = 10
            }
            mainhandler.postDelayed({
                showLoading(getString(R.string.logining))
                CRMeetingMgr.login(account, MD5Util.MD5(pswd), "login")
            }, delayTm)
            return true
        } else {
            if (meetid > 0) {
                var intent = Intent(applicationContext, JoinMeetActivity::class.java)
                // When already logged in, NavigationActivity gets no MeetID extra and relies on
                // AppStartParam.meetID, which was set above.
                if (isLogin) {
                    intent = Intent(applicationContext, NavigationActivity::class.java)
                } else {
                    JoinMeetActivity.noLogin = !isLogin
                    intent.putExtra("MeetID", meetid)
                    AppStartParam.meetID = 0
                }
                startActivity(intent)
                finish()
                return true
            }
        }
        return false;
    }

    /**
     * Configures crash reporting, with the channel set to the OEM name and crash-time extra data
     * attached through the callback.
     */
    private fun initBugly() {
        /* 配置Bugly  */
        val strategy = UserStrategy(
            applicationContext
        ) // 获取APP自定义注册渠道标识
        strategy.appChannel = OEMInfo.getOEMName()
        strategy.setCrashHandleCallback(object : CrashHandleCallback() {
            override fun onCrashHandleStart(
                crashType: Int,
                errorType: String,
                errorMessage: String,
                errorStack: String
            ): Map<String, String> {
                return HashMap<String, String>()
            }

            override fun onCrashHandleStart2GetExtraDatas(
                crashType: Int,
                errorType: String,
                errorMessage: String,
                errorStack: String
            ): ByteArray? {
                // On a crash, this calls terminalApp with 500 and builds a UTF-8 text block from:
                // version, time, IP and meet ID; PCID and the last SDK log when the SDK is
                // initialized; and the nickname when a login response is cached. Any exception
                // yields null instead.
                Log.i(
                    TAG,
                    "onCrashHandleStart2GetExtraDatas==" + MeetingActivity.getMeetID()
                )
                MeetingAppImpl.getInstance().terminalApp(500)
                return try {
                    val str = StringBuilder()
                    str.append("MeetVer:${AndroidTool.getVersion(applicationContext)}\n")
                    str.append("DumpTime:${AndroidTool.getCurTimeStr("yyyy-MM-dd HH:mm:ss")}\n")
                    if (CRMeetingBase.hasInit()) {
                        str.append("PCID:${CRMeetingBase.GetUsrPCID()}\n")
                    }
                    str.append("IP:${NetworkHelper.getIPAddress(applicationContext)}\n")
                    str.append("MeetID:${MeetingActivity.getMeetID()}\n")
                    val loginRsp = MgrDataCache.loginRsp
                    if (loginRsp != null) {
                        str.append("Client:${loginRsp.nickName}\n")
                    }
                    if (CRMeetingBase.hasInit()) {
                        str.append(
                            "LastLogData:\n${
                                String(
                                    CRMeetingBase.GetLastLogData(),
                                    Charsets.UTF_8
                                )
                            }"
                        )
                    }
                    str.toString().toByteArray(Charsets.UTF_8)
                } catch (ex: Exception) {
                    Log.w(TAG, "onCrashHandleStart2GetExtraDatas ex:" + ex.message)
                    null
                }
            }
        })
        CrashReport.initCrashReport(
            applicationContext,
            "YOUR_BUGLY_APP_ID",
            false,
            strategy
        ) // 初始化Bugly
        CrashReport.startCrashReport() // 开启bugly定义的CrashReport捕获的异常日志
    }

    /**
     * Goes to NavigationActivity when a login has succeeded, otherwise to HomeActivity.
     */
    private fun updateFail() {
        if (loginSuccess) {
            startActivity(NavigationActivity::class.java);
            finish()
            var userData = UserConfig.readLastLoginUser()
            if (null != userData) {
                MgrDataCache.loginRsp.account = userData.account
            }
        } else {
            startActivity(HomeActivity::class.java)
            finish()
        }
    }

    companion object {
        private val TAG = "SplashActivity"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the manager from calling into this destroyed activity; the update callback stays
        // set.
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
