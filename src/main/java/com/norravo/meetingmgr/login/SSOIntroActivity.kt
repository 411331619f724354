/*
 * Shows the SSO login introduction screen and sets its title from a string resource; the back
 * control closes it.
 */
package com.norravo.meetingmgr.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity

/**
 * SSO登录说明
 */
class SSOIntroActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_intro)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.sso_intro_title)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the back button is handled; clicks on other views do nothing.
            R.id.ivBack -> finish()
        }
    }
}
