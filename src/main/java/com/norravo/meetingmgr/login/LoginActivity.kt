/*
 * Logs in with an account and an MD5-hashed password through CRMeetingMgr, and caches update info
 * that the manager reports. When Build.MODEL is KD852X, onCreate logs in without a tap. doLogin
 * first fills the fields from a JSON file, and after blank fields or a failed login it reposts
 * mAutoLoginRun on the main handler. A successful login removes that pending retry and saves the
 * account and hash in UserConfig and the response in MgrDataCache.
 */
package com.norravo.meetingmgr.login

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRUpdateCallBack
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.meetingmgr.HomeActivity
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.NavigationActivity
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import java.io.FileInputStream
import java.nio.charset.Charset
import org.json.JSONObject

class LoginActivity : BaseActivity(), View.OnClickListener {
    private var mAccount = ""
    /**
     * Account and hash of the latest attempt, kept so loginSuccess saves the same values that were
     * sent.
     */
    private var mMD5Pwd = ""
    private var mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Retry delay in milliseconds: 1000 * 10 = 10 000, that is ten seconds.
     */
    private val AUTO_CHECK_RATE:Long = 1000 * 10
    /**
     * Posted on mMainHandler, so each retry runs doLogin on the main thread.
     */
    private var mAutoLoginRun = Runnable {
        doLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment())
            return

        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.login_login))
        CRMeetingMgr.registerCallback(mMgrCallback)
        CRMeetingMgr.setUpdateCallBack(mUpdateCallback)
        if ("KD852X" == Build.MODEL) {
            doLogin()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> finish()
            com.cloudroom.SMAJMeeting.R.id.tvLogin -> doLogin()
            R.id.tvRegister -> {
                startActivity(RegisterActivity::class.java)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so instead of the default back handling this starts HomeActivity
        // and leaves this activity open.
        startActivity(HomeActivity::class.java)
    }

    private fun doLogin() {
        if ("KD852X" == Build.MODEL) {
            try {
                // The file is parsed as UTF-8 JSON with keys MeetID, Account, Password and Server.
                // A missing key or an unreadable file throws, and the catch only logs, so the
                // fields keep whatever was set before the error.
                val fis = FileInputStream("/storage/emulated/0/Android/data/com.ramy.minervue/files/pub/meeting.json")
                val len = fis.available()
                val buffer = ByteArray(len)
                fis.read(buffer)
                fis.close()
                val res = String(buffer, Charset.forName("UTF-8"))
                val jsonObject = JSONObject(res)
                MgrDataCache.regularMeetID = jsonObject.getInt("MeetID")

                findViewById<EditText>(R.id.etAccount).setText(jsonObject.getString("Account"))
                findViewById<EditText>(R.id.etPwd).setText(jsonObject.getString("Password"))
                val serverAddr = jsonObject.getString("Server")
                // An empty Server value leaves the server setting untouched; otherwise the custom
                // server is switched on, saved, and passed to CRMeetingMgr as the login address.
                if (!TextUtils.isEmpty(serverAddr)) {
                    UserConfig.openServerAddress(true)
                    UserConfig.setServerAddress(serverAddr)
                    CRMeetingMgr.setLoginServerAddr(UserConfig.getServerAddress())
                }
            } catch (ex: Exception) {
                CRLog.w("LoginActivity KD852X ex:" + ex.message)
                ex.printStackTrace();
            }
        }
        mAccount = findViewById<EditText>(R.id.etAccount).text.toString().trim()
        val strPwd = findViewById<EditText>(R.id.etPwd).text.toString().trim()
        // A blank account or password shows its own tip and sends nothing, with the account
        // checked first. A complete pair shows loading, hashes the password, sends the login and
        // returns before the retry step below.
        if (mAccount.isEmpty()) {
            IconToast.getInstance().showToast(getString(R.string.login_tip1))
        } else if (strPwd.isEmpty()) {
            IconToast.getInstance().showToast(getString(R.string.login_tip2))
        } else {
            this.showLoading(getString(R.string.login_ing))
            mMD5Pwd = MD5Util.MD5(strPwd)
            CRMeetingMgr.login(mAccount, mMD5Pwd, "login")
            return
        }
        // Reached only when a field was blank. On KD852X any pending retry is replaced by one ten
        // seconds later, so mAutoLoginRun is queued at most once.
        if ("KD852X" == Build.MODEL) {
            mMainHandler.removeCallbacks(mAutoLoginRun)
            mMainHandler.postDelayed(mAutoLoginRun, AUTO_CHECK_RATE)
        }
    }

    private val mMgrCallback: CRMeetingMgrCallback = object : CRMeetingMgrCallback() {
        override fun loginSuccess(rsp: LoginRsp, cookie: String) {
            dismissLoading()
            startActivity(NavigationActivity::class.java)
            finish()
            UserConfig.isLogin(true)
            UserConfig.saveUser(mAccount, mMD5Pwd)
            // A plain account login stores an empty AD server.
            UserConfig.setADServer("")
            MgrDataCache.loginRsp = rsp
            MgrDataCache.loginRsp.account = mAccount
            if ("KD852X" == Build.MODEL) {
                mMainHandler.removeCallbacks(mAutoLoginRun)
            }
        }

        override fun loginFailed(errcode: MGR_ERR_DEF, errInfo: Map<String, String>, cookie: String) {
            dismissLoading()
            CRMLog.i("loginFailed errcode:" + errcode)
            IconToast.getInstance().showToast(getString(R.string.login_error, this@LoginActivity.transMeetingErr(errcode)))
            // After a failure on KD852X the retry is rescheduled the same way as for blank fields.
            if ("KD852X" == Build.MODEL) {
                mMainHandler.removeCallbacks(mAutoLoginRun)
                mMainHandler.postDelayed(mAutoLoginRun, AUTO_CHECK_RATE)
            }
        }
    }

    private val mUpdateCallback: CRUpdateCallBack =
        CRUpdateCallBack { strNewVer, strUpdateServerHttpIP ->
            MgrDataCache.updateServers = strUpdateServerHttpIP
            MgrDataCache.newVer = strNewVer
            CRMLog.i("UpdateCallback updateServers:$strUpdateServerHttpIP newVer:$strNewVer")
            return@CRUpdateCallBack false
        }

    override fun onDestroy() {
        super.onDestroy()
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }

}
