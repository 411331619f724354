/*
 * Logs a user in against an AD server typed on screen. Three text watchers keep the login button's
 * color matched to whether server, account and password are all filled. The login tap sends these
 * values to CRMeetingMgr. mMgrCallback later opens the navigation screen and stores the login in
 * UserConfig and MgrDataCache, or shows a toast with the translated error. The callback is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.norravo.meetingmgr.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.NavigationActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.AESUtils
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import kotlinx.android.synthetic.main.activity_ad_login.*

class ADLoginActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ad_login)
        // Registration comes before any login can be sent, so the result of loginByAd reaches
        // mMgrCallback.
        CRMeetingMgr.registerCallback(mMgrCallback)

        // Each field's watcher runs checkEmpty again after every edit, so the button color follows
        // the latest contents of all three fields.
        etServer.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etAccount.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etPwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    // Receives the login outcome from CRMeetingMgr; both branches call dismissLoading before doing
    // anything else.
    private val mMgrCallback: CRMeetingMgrCallback =
        object : CRMeetingMgrCallback() {
            /*
         * AD账号登录成功回调
         * @param rsp     登录成功返回信息
         * cookie        external传入的标识
         * */
            override fun loginSuccess(rsp: LoginRsp, cookie: String) {
                dismissLoading()
                startActivity(NavigationActivity::class.java)
                finish()
                UserConfig.isLogin(true)
                // Server, account and password are read again from the fields when the callback
                // runs, not kept from the moment of the tap, and the password is saved encrypted.
                UserConfig.setADServer(etServer.text.toString().trim())
                UserConfig.saveUser(etAccount.text.toString().trim(),AESUtils.encrypt("<AD_USER_AES_KEY>",etPwd.text.toString().trim()))
                // The response is cached first, then its account is overwritten with the trimmed
                // account text.
                MgrDataCache.loginRsp = rsp
                MgrDataCache.loginRsp.account = etAccount.text.toString().trim()
            }

            /*
        * 登录失败回调
        * @param errcode     错误枚举 MGR_ERR_DEF
        * @param errInfo     暂时无用
        * cookie             external传入的标识
        * */
            override fun loginFailed(errcode: MGR_ERR_DEF, errInfo: Map<String, String>, cookie: String) {
                dismissLoading()
                CRMLog.i("loginFailed errcode:" + errcode)
                // transMeetingErr turns errcode into text, which is placed into the login_error
                // format string.
                IconToast.getInstance().showToast(
                    getString(
                        R.string.login_error,
                        this@ADLoginActivity.transMeetingErr(errcode)
                    )
                )
            }
        }

    override fun onClick(v: View) {
        when (v.id) {

            com.cloudroom.SMAJMeeting.R.id.ivBack -> finish()
            com.cloudroom.SMAJMeeting.R.id.tvLogin -> {
                // checkEmpty recolors the button and returns true when any field is blank after
                // trimming, so such a tap sends nothing.
                if (checkEmpty()) return

                val serverAd = etServer.text.toString().trim()

                // The trimmed account, the AES-encrypted trimmed password and the trimmed server
                // are sent, and the answer arrives later through mMgrCallback.
                CRMeetingMgr.loginByAd(
                    etAccount.text.toString().trim(), AESUtils.encrypt(
                        "<LOGIN_AES_KEY>",
                        etPwd.text.toString().trim()
                    ), serverAd, "loginByAd"
                )
            }
        }
    }

    // True if any of the three fields is blank after trimming; for example, a password of only
    // spaces counts as empty. The pale color shows that something is missing, and base_color shows
    // that all fields are filled.
    private fun checkEmpty(): Boolean {
        val isEmpty =
            etServer.text.toString().trim().isEmpty() || etAccount.text.toString().trim().isEmpty()|| etPwd.text.toString().trim().isEmpty()
        if (isEmpty) {
            tvLogin.setBackgroundColor(Color.parseColor("#AECCFF"))
        } else {
            tvLogin.setBackgroundColor(resources.getColor(R.color.base_color))
        }
        return isEmpty
    }

    override fun onDestroy() {
        super.onDestroy()
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }

}
