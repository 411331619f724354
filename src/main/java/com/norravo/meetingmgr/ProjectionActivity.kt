/*
 * Opens the meeting screen with a projection code the user types. The code is trimmed first. An
 * empty code shows a hint and keeps this screen open.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_controls.BaseActivity

/**
 * 投屏码投屏
 * The meeting screen asks the manager for the meeting of the projection code and shares into it.
 */
class ProjectionActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_projection)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.projection_title)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnEnter -> {
                val code = findViewById<EditText>(R.id.etCode).text.toString().trim()
                if (code.isEmpty()) {
                    IconToast.getInstance().showToast(getString(R.string.projection_tip))
                    return
                }
                // Meeting id 0 is passed along with the code and the login nickname from
                // MgrDataCache. Finishing right after means backing out of the meeting does not
                // return to the code entry.
                startMeetingActivity(0, MgrDataCache.loginRsp.nickName, projectionCode = code)
                finish()
            }
        }
    }
}
