package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity

/**
 * 隐私政策页面
 * Shows assets/secret.html. It is also opened from the agreement dialog before the meeting manager
 * is set up, so it runs no environment check.
 */
class SecretActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.secret_title)
        // Bundled asset. SecretDialog hides its link to this page when the file is absent.
        findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/secret.html")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
