/*
 * Lets the user start a meeting with either their personal meeting ID or 0, and change related
 * options. The personal-ID choice is read from and written back to the ini key USE_PERSON_MEETID,
 * so it persists across launches. refreshBtn keeps the switch image and settings link in step with
 * it. The camera switch saves each change through UserConfig.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiSwitch

class NewMeetActivity : BaseActivity(), View.OnClickListener {

    /**
     * Loaded from the ini file in onCreate. Each toggle flips it and saves it before refreshBtn
     * redraws.
     */
    private var personalOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_new_meet)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.new_title)
        val tvId = findViewById<TextView>(R.id.tvId)
        tvId.text = MgrDataCache.loginRsp.personalMeetID.toString()

        val camSwitch = findViewById<MultiSwitch>(R.id.camSwitch)
        camSwitch.setSwitchState(UserConfig.openCamera())
        camSwitch.setClickListener { isOn: Boolean ->
            //保存摄像头开关状态
            UserConfig.setCameraState(isOn)
        }
        personalOpen = CRIniFileHelper.GetInifileBool("USE_PERSON_MEETID")
        refreshBtn()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.btnPersonal -> {
                personalOpen = !personalOpen
                CRIniFileHelper.SetInifileBool("USE_PERSON_MEETID", personalOpen)
                refreshBtn()
            }
            R.id.btnSetting -> {
                startActivity(PersonalSettingActivity::class.java)
            }
            R.id.btnEnter -> {
                val role = MgrDataCache.loginRsp.userRole
                val webVer: Int = MgrDataCache.loginRsp.webVer
                // With webVer 0, only roles 1 and 2 may start a meeting; any other webVer allows
                // every role. For example, webVer 0 with role 3 shows the no-permission toast.
                val canOpenPersonalMeet = if (webVer == 0) role == 1 || role == 2 else true
                if (canOpenPersonalMeet) {
                    val name = MgrDataCache.loginRsp.nickName
                    // The personal ID is used only while the switch is on; otherwise 0 is passed.
                    val meetID = if (personalOpen) MgrDataCache.loginRsp.personalMeetID else 0
                    this.startMeetingActivity(meetID, name)
                } else {
                    IconToast.getInstance().showToast(getString(R.string.not_permission))
                }
                // The screen closes whether the meeting started or permission was refused.
                this.finish()
            }
            R.id.ivCopy -> {
                // Copies the text shown in tvId, which onCreate filled with personalMeetID.
                val id = findViewById<TextView>(R.id.tvId).text.toString()
                val label = getString(R.string.personal_meet)
                BusinessUtil.clipTextData(this, id, label)
            }
        }
    }

    /**
     * When off, the settings link uses GONE rather than INVISIBLE, so it takes no layout space.
     */
    private fun refreshBtn() {
        if (personalOpen) {
            val btnPersonal = findViewById<ImageView>(R.id.btnPersonal)
            btnPersonal.setImageResource(R.drawable.switch_on)
            val btnSetting = findViewById<TextView>(R.id.btnSetting)
            btnSetting.visibility = View.VISIBLE
        } else {
            val btnPersonal = findViewById<ImageView>(R.id.btnPersonal)
            btnPersonal.setImageResource(R.drawable.switch_off)
            val btnSetting = findViewById<TextView>(R.id.btnSetting)
            btnSetting.visibility = View.GONE
        }
    }
}
