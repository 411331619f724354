/*
 * Shows a two-step registration screen once the base environment check passes. Continue hides the
 * first layout and shows the second, and back finishes the activity.
 */
package com.norravo.meetingmgr.login

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity

class RegisterActivity : BaseActivity(),View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }

        setContentView(R.layout.activity_register)
        findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.register_title))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> finish()
            R.id.tvContinue -> {
                // onClick has no case that switches back to registerLayout1; back finishes the
                // whole screen instead.
                findViewById<LinearLayout>(R.id.registerLayout1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.registerLayout2).visibility = View.VISIBLE
            }
        }

    }
}
