/*
 * Shows the meeting settings screen with four switches: microphone, camera, speaker and automatic
 * call response. Each switch starts from the value UserConfig holds and writes its new state back
 * through the matching setter, so the screen keeps no state of its own.
 */
package com.norravo.meetingmgr.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiSwitch

class MgrSettingActivity : BaseActivity(), View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the environment check fails, onCreate returns before any layout is set, so none of
        // the switch lookups below run.
        if (!super.checkEnvironment()){
            return
        }
        setContentView(R.layout.activity_mgr_setting)

        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.setting_set)

        findViewById<MultiSwitch>(R.id.btnMic).setSwitchState(UserConfig.openMic())
        findViewById<MultiSwitch>(R.id.btnMic).setClickListener{
            UserConfig.setMicState(it)
        }
        findViewById<MultiSwitch>(R.id.btnCam).setSwitchState(UserConfig.openCamera())
        findViewById<MultiSwitch>(R.id.btnCam).setClickListener{
            UserConfig.setCameraState(it)
        }
        findViewById<MultiSwitch>(R.id.btnSpeaker).setSwitchState(UserConfig.openSpeaker())
        findViewById<MultiSwitch>(R.id.btnSpeaker).setClickListener{
            UserConfig.setSpeakerState(it)
        }
        findViewById<MultiSwitch>(R.id.btnRspAuto).setSwitchState(UserConfig.getAutoRspCall())
        findViewById<MultiSwitch>(R.id.btnRspAuto).setClickListener{
            UserConfig.setAutoRspCall(it)
        }
    }

    override fun onClick(v: View?) {
        // Only the back view is handled, and it closes the screen; a null view or any other id
        // does nothing.
        when(v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> finish()
        }
    }
}
