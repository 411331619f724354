/*
 * Shows a name field prefilled with the cached nickname from MgrDataCache.loginRsp. The only click
 * handled is the back icon, which finishes the activity.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity

class ChangeNameActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When checkEnvironment fails, the layout is never set and the cache is not read.
        if(!checkEnvironment()){
            return
        }
        setContentView(R.layout.activity_change_name)
        findViewById<TextView>(R.id.tvTitle).text=getString(R.string.change_title)
        findViewById<EditText>(R.id.etName).setText(MgrDataCache.loginRsp.nickName)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack->{
                finish()
            }
            else->{}
        }
    }
}
