/*
 * Sets the call layout only after the base environment check passes, and a tap on the exit icon
 * opens a confirm-only tip dialog with a call-timeout message that dismisses itself when
 * confirmed.
 */
package com.norravo.meetingmgr.call

import android.os.Bundle
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.TipDialog

class CallActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }

        setContentView(R.layout.activity_call)

    }

    fun onClick(v: View) {
        if (v.id == R.id.iv_exit){
            val dialog = TipDialog(this)
            dialog.setTitle("呼叫超时，请稍后再次尝试").onlyConfirm(true).setClickListener { dialog.dismiss() }.show()
        }
    }

}
