/*
 * Lets the user switch between a custom login server address and the default one, and applies the
 * choice when the screen stops. onCreate loads the saved switch state and address from UserConfig.
 * The switch listener shows or hides the address field. onStop reads the live switch and field,
 * passes either the custom address or the default string resource to CRMeetingMgr, and records in
 * UserConfig whether the custom address is active.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import kotlinx.android.synthetic.main.activity_server_setting.*

class ServerSettingActivity : BaseActivity(), View.OnClickListener {

    // Set only from UserConfig in onCreate; onStop reads the live switch state instead of this
    // field.
    private var openServer = false
    // Turning the switch on refills the field with this saved value, so unsaved edits are
    // replaced.
    private var customAddress = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView when the check fails, so none of the views below are
        // touched.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_server_setting)
        tvTitle.text = getString(R.string.server_title)

        serverSwitch.setClickListener {
            if (it) {
                etAddress.visibility = View.VISIBLE
                etAddress.setText(customAddress)
            } else {
                etAddress.visibility = View.GONE
            }
        }


        openServer = UserConfig.isOpenServerAddress()
        customAddress = UserConfig.getServerAddress()

        if (openServer) {
            serverSwitch.setSwitchState(true)
            etAddress.setText(customAddress)
            // Puts the cursor after the restored address.
            etAddress.setSelection(etAddress.length())
            etAddress.visibility = View.VISIBLE
        } else {
            serverSwitch.setSwitchState(false)
            etAddress.visibility = View.GONE
        }

        // The phone button keeps its layout visibility unless the OEM name matches exactly.
        if (OEMInfo.getOEMName() == "SMAJ") {
            btnPhone.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Trimming makes an all-space entry empty, so "   " with the switch on takes the default
        // branch.
        var address: String = etAddress.text.trim().toString()
        if (serverSwitch.getSwitchState() && address.isNotEmpty()) {
            //设置自定义请求服务器地址
            CRMeetingMgr.setLoginServerAddr(address);
            UserConfig.setServerAddress(address)
            UserConfig.openServerAddress(true)
        } else {
            // Only the flag is cleared; the saved address stays in UserConfig and comes back when
            // the switch is turned on again.
            UserConfig.openServerAddress(false)
            //设置默认请求服务器地址
            CRMeetingMgr.setLoginServerAddr(getString(R.string.BK_WEBSVRS))
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> {
                finish()
            }
            R.id.btnAbout -> {
                startActivity(AboutActivity::class.java)
            }
            com.cloudroom.SMAJMeeting.R.id.btnPhone -> {
                CallDialog(this).show()
            }
        }
    }
}
