/*
 * Serves as the entry screen before login and routes clicks to the login variants, server
 * settings, or joining a meeting without logging in. onCreate first runs the base class
 * environment check. Only if that passes does it inflate the layout, clear other activities and
 * pass the launch intent to the share helper. onNewIntent sends later intents to the same helper,
 * and a double back-key press exits through the base class.
 */
package com.norravo.meetingmgr

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.norravo.cloudmeeting.R
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meetingmgr.login.ADLoginActivity
import com.norravo.meetingmgr.login.LoginActivity
import com.norravo.meetingmgr.login.SSOLoginActivity
import com.norravo.ui_common.ShareSDKHelper
import com.norravo.ui_controls.BaseActivity

class HomeActivity : BaseActivity(), View.OnClickListener {


    companion object {
        private const val tag = "HomeActivity"
    }

    override fun onRequestPermissionsFinished() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the check fails, all later setup, including setContentView, is skipped.
        if (!super.checkEnvironment()) {
            return
        }

        setContentView(R.layout.activity_home)
        MeetingAppImpl.getInstance().clearOthersActivity()

        ShareSDKHelper.initShareSDK(applicationContext)
        ShareSDKHelper.handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ShareSDKHelper.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // 该机型终端直接跳转登录界面
        if (Build.MODEL == "KD852X") {
            startActivity(LoginActivity::class.java)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLogin -> startActivity(LoginActivity::class.java)
            R.id.ivAD -> startActivity(ADLoginActivity::class.java)
            R.id.ivSSO -> startActivity(SSOLoginActivity::class.java)
            R.id.setting -> startActivity(ServerSettingActivity::class.java)
            R.id.flClose -> findViewById<LinearLayout>(R.id.llWarning).visibility = View.GONE

            R.id.tvEnter -> {
                // This static flag is read by the join page, and HomeFragmemt sets it to false for
                // the logged-in path. Each entry point must therefore set it before starting the
                // page.
                JoinMeetActivity.noLogin = true
                startActivity(JoinMeetActivity::class.java)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (doubleClickExit(keyCode, event)) return true
        return super.onKeyDown(keyCode, event)
    }
}
