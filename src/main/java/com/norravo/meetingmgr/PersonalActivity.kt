/*
 * Shows the logged-in user's nickname and account from the cached login response and offers back
 * and logout actions. Logout tells the meeting manager to log out and clears the login flag in
 * UserConfig. It then opens HomeActivity and closes this screen.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiBtnText

class PersonalActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_personal)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.personal_title)

        val nameText = findViewById<MultiBtnText>(R.id.btnName)
        nameText.setDefaultType(MgrDataCache.loginRsp.nickName)
        val accountText = findViewById<MultiBtnText>(R.id.btnAccount)
        accountText.setDefaultType(MgrDataCache.loginRsp.account)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvLogout -> {
                CRMeetingMgr.logout()
                // The flag is cleared after the manager logout and before the home screen opens,
                // so UserConfig no longer records a login there.
                UserConfig.isLogin(false)
                this.startActivity(HomeActivity::class.java)
                this.finish()
            }
        }
    }
}
