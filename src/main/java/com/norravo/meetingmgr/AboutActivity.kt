/*
 * Builds the about screen and routes its taps. onCreate fills the title and a version row prefixed
 * with "V". It shows the hotline, secret and feedback rows only when their conditions hold.
 * onClick finishes on back, opens CallDialog for the hotline row, and starts FeedbackActivity or
 * SecretActivity for the other two rows.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.FileUtil
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiBtnText

class AboutActivity :BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When checkEnvironment fails, no layout is set and nothing below runs.
        if(!super.checkEnvironment()){
            return
        }
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.tvTitle).text=getString(R.string.about_title)
        findViewById<MultiBtnText>(R.id.btnVersion).setDefaultType("V"+AndroidTool.getVersion(this))
        // The hotline resource is looked up by name at runtime. An id of 0 means it does not
        // exist, which gives an empty string and hides the phone row below.
        var hotlineId=AndroidTool.getResourceId(applicationContext,"R.string.HOTLINE")
        var hotline=if(hotlineId!=0){
            getString(hotlineId)
        }else{
            ""
        }
        findViewById<MultiBtnText>(R.id.btnPhone).setDefaultType(hotline)
        findViewById<MultiBtnText>(R.id.btnPhone).visibility=if(hotline.isEmpty()){ View.GONE }else{ View.VISIBLE }

        findViewById<MultiBtnText>(R.id.btnSecret).visibility=if(!FileUtil.isAssetFileExists(this,"secret.html")){
            View.GONE
        }else{
            View.VISIBLE
        }
        if(!OEMInfo.isOEM(OEMDEF.CLOUDROOM)){
            findViewById<MultiBtnText>(R.id.btnFeedback).visibility=View.GONE
        }
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.ivBack->{
                finish()
            }
            R.id.btnPhone->{
                CallDialog(this).show()
            }
            R.id.btnFeedback->{
                startActivity(FeedbackActivity::class.java)
            }
            R.id.btnSecret->{
                startActivity(SecretActivity::class.java)
            }
            else->{

            }
        }
    }
}
