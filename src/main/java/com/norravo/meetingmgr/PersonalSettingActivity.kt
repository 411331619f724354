/*
 * Lets the signed-in user view and edit the settings of their personal meeting room: password,
 * auto-record mode, whether mic and camera open on entry, attendee permissions, entry voice
 * prompt, waiting hall and watermark. onCreate registers a manager callback, wires up the controls
 * and requests the meeting's info. The getMeetingInfo callback stores the reply in
 * MgrDataCache.personalMeetInfo, and updateMeetInfo copies it into the views. Tapping the right
 * title button checks the password, reads every control back into the shared info object and calls
 * modifyMeeting. The success callback copies the new password into the cache and closes the
 * screen, and onDestroy unregisters the callback.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.AUTO_OPEN_TYPE
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.simple.SimpleTextWatcher
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.MultiSwitch

/**
 * onClick dispatches on the tapped view's id to handle back, save, copy, the mic and camera option
 * groups, and the permission toggles.
 */
class PersonalSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * One request object is reused for every save; onClick overwrites the fields it sends, and
     * modifyMeetingSuccess reads meetPswd back from it to update the cache.
     */
    private val info = NetMeetCreateInfo()
    /**
     * Holds the three microphone mode buttons in local, open, close order, filled in onCreate;
     * onClick walks this list so the tapped button is the only one selected.
     */
    private val micList = ArrayList<MultiBtnText>()
    /**
     * Same role as micList, for the three camera mode buttons.
     */
    private val camList = ArrayList<MultiBtnText>()

    /**
     * Holds the last mic mode picked by tap, written by setConfigSelect; the save path reads the
     * buttons' selection instead of this field.
     */
    private var autoOpenMic = AUTO_OPEN_TYPE.AOT_USELOCAL
    /**
     * Holds the last camera mode picked by tap, written by setConfigSelect; saving also reads the
     * buttons rather than this field.
     */
    private var autoOpenCam = AUTO_OPEN_TYPE.AOT_USELOCAL
    /**
     * Holds the auto-record mode chosen in the dialog or loaded from the meeting; it is sent as
     * meetAttrs.autoRecord on save, and 1 and 2 get their own labels in setAutoRecordTypeTxt.
     */
    var autoRecordType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the environment check fails, nothing is laid out or registered and no request is
        // made.
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_personal_setting)

        // Registered before getMeetingInfo is called below, so the reply reaches mMgrCallback;
        // onDestroy removes it.
        CRMeetingMgr.registerCallback(mMgrCallback)

        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.personal_setting_title)
        findViewById<TextView>(R.id.tvRight).text = getString(R.string.personal_setting_finish)
        findViewById<TextView>(R.id.tvId).text = MgrDataCache.loginRsp.personalMeetID.toString()
        // The switch only shows or hides the field; the typed password is kept while hidden, but
        // it is ignored on save unless the switch is on.
        findViewById<MultiSwitch>(R.id.btnPwd).setClickListener { open ->
            if (open) {
                findViewById<EditText>(R.id.etPwd).visibility = View.VISIBLE
            } else {
                findViewById<EditText>(R.id.etPwd).visibility = View.GONE
            }
        }
        // Keep the password at most 6 characters long
        findViewById<EditText>(R.id.etPwd)?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let { s ->
                    val toString = s.toString()
                    // Dropping the last character with setText re-enters this watcher, so pasted
                    // text of 9 characters is cut to 8, then 7, then 6, with a toast on each pass.
                    if (toString.length > 6) {
                        findViewById<EditText>(R.id.etPwd)?.let { editText ->
                            editText.setText(
                                toString.substring(
                                    0,
                                    toString.length - 1
                                )
                            )
                        }
                        // setText puts the cursor back at the start, so it is moved to the end of
                        // the shortened text.
                        findViewById<EditText>(R.id.etPwd)
                            ?.let { editText -> editText.setSelection(findViewById<EditText>(R.id.etPwd)?.length() ?: 0) }
                        IconToast.getInstance()
                            .showToast(getString(R.string.personal_setting_tip2))
                    }
                }
            }
        })


        findViewById<MultiBtnText>(R.id.btnAutoRecord).setOnClickListener {

            // The dialog opens on the current type; on confirm, the chosen value is stored for the
            // save request and its label is shown on the button.
            AutoRecordDialog(this)
                .setType(autoRecordType)
                .setConfirmListener {
                    autoRecordType = it
                    setAutoRecordTypeTxt(it.toString())
                }
                .show()
        }
        // The lists hold the same view instances that onClick receives, so the reference
        // comparison there finds the tapped button.
        micList.add(findViewById<MultiBtnText>(R.id.btnMicLocal))
        micList.add(findViewById<MultiBtnText>(R.id.btnMicOpen))
        micList.add(findViewById<MultiBtnText>(R.id.btnMicClose))

        camList.add(findViewById<MultiBtnText>(R.id.btnCamLocal))
        camList.add(findViewById<MultiBtnText>(R.id.btnCamOpen))
        camList.add(findViewById<MultiBtnText>(R.id.btnCamClose))
        // The loading indicator stays up until getMeetingInfo or getMeetingInfoEx dismisses it.
        showLoading()
        // The cookie string is passed through to the callbacks, which do not inspect it here.
        CRMeetingMgr.getMeetingInfo(
            MgrDataCache.loginRsp.personalMeetID,
            "PersonalSettingActivity"
        )
    }

    /**
     * Maps the auto-record type, given as text, to the button's label: "1" and "2" get their own
     * strings, while "0" and any other value, such as "3", show the close label.
     */
    fun setAutoRecordTypeTxt(type: String) {
        var autoRecordTxt = getString(R.string.close)
        when (type) {
            "0" -> {
                autoRecordTxt = getString(R.string.close)
            }
            "1" -> {
                autoRecordTxt = getString(R.string.appointment_auto_record_type1)
            }
            "2" -> {
                autoRecordTxt = getString(R.string.appointment_auto_record_type2)
            }
        }
        findViewById<MultiBtnText>(R.id.btnAutoRecord).setDefaultType(autoRecordTxt)
    }

    /**
     * Copies the cached personal meeting into the views, and does nothing while the cache is null;
     * both info callbacks call it.
     */
    private fun updateMeetInfo() {
        MgrDataCache.personalMeetInfo?.let { item ->
            if (item.pswd.isNotEmpty()) {
                findViewById<EditText>(R.id.etPwd).setText(item.pswd)
                findViewById<EditText>(R.id.etPwd).setSelection(item.pswd.length)
            }

            setAutoRecordTypeTxt(item.meetAttrs.autoRecord.toString())
            // Kept in step with the label, so a save made without opening the dialog sends back
            // the loaded value.
            autoRecordType = item.meetAttrs.autoRecord

            findViewById<MultiSwitch>(R.id.btnPwd).setSwitchState(!TextUtils.isEmpty(item.pswd))
            if (findViewById<MultiSwitch>(R.id.btnPwd).getSwitchState()) {
                findViewById<EditText>(R.id.etPwd).visibility = View.VISIBLE
            } else {
                findViewById<EditText>(R.id.etPwd).visibility = View.GONE
            }

            // All three buttons are cleared first so only the matching one ends up selected; a
            // value matching no branch leaves none selected, and a later save then falls to the
            // else branch and sends AOT_CLOSE.
            findViewById<MultiBtnText>(R.id.btnMicLocal).showSingleSelect(false)
            findViewById<MultiBtnText>(R.id.btnMicOpen).showSingleSelect(false)
            findViewById<MultiBtnText>(R.id.btnMicClose).showSingleSelect(false)
            when (item.meetAttrs.autoOpenMic) {
                AUTO_OPEN_TYPE.AOT_USELOCAL -> {
                    findViewById<MultiBtnText>(R.id.btnMicLocal).showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_OPEN -> {
                    findViewById<MultiBtnText>(R.id.btnMicOpen).showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_CLOSE -> {
                    findViewById<MultiBtnText>(R.id.btnMicClose).showSingleSelect(true)
                }
            }
            findViewById<MultiBtnText>(R.id.btnCamLocal).showSingleSelect(false)
            findViewById<MultiBtnText>(R.id.btnCamOpen).showSingleSelect(false)
            findViewById<MultiBtnText>(R.id.btnCamClose).showSingleSelect(false)
            when (item.meetAttrs.autoOpenCam) {
                AUTO_OPEN_TYPE.AOT_USELOCAL -> {
                    findViewById<MultiBtnText>(R.id.btnCamLocal).showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_OPEN -> {
                    findViewById<MultiBtnText>(R.id.btnCamOpen).showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_CLOSE -> {
                    findViewById<MultiBtnText>(R.id.btnCamClose).showSingleSelect(true)
                }
            }
            // Permission and attribute flags are stored as ints, and only 1 turns a switch on, so
            // 0 or any other value shows it off.
            findViewById<MultiSwitch>(R.id.btnAllowMic).setSwitchState(
                item.meetPerms.allowOpenMic == 1)
            findViewById<MultiSwitch>(R.id.btnAllowCam).setSwitchState(
                item.meetPerms.allowOpenCam == 1)
            findViewById<MultiSwitch>(R.id.btnAllowName).setSwitchState(
                item.meetPerms.allowModifyName == 1)
            findViewById<MultiSwitch>(R.id.btnAllowShare).setSwitchState(
                item.meetPerms.allowShare == 1)
            findViewById<MultiSwitch>(R.id.btnTipVoice).setSwitchState(
                item.meetAttrs.loginIvr == 1)
            findViewById<MultiSwitch>(R.id.btnWait).setSwitchState(item.meetAttrs.waitHall == 1)
            findViewById<MultiSwitch>(R.id.btnWaterMarkPersonal).setSwitchState(
                item.meetAttrs.waterMark == 1)
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> {
                finish()
            }
            com.cloudroom.SMAJMeeting.R.id.tvRight -> {
                // pwd stays empty when the switch is off, so saving with the switch off sends an
                // empty password.
                var pwd = ""
                if (findViewById<MultiSwitch>(R.id.btnPwd).getSwitchState()) {
                    pwd = findViewById<EditText>(R.id.etPwd).text.toString().trim()
                    if (pwd.isEmpty()) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_pwd_tip))
                        return
                    }
                    // Accepted lengths are 4 to 6 after trimming: "123" and "1234567" are
                    // rejected, while "12345" passes.
                    if (pwd.length < 4 || pwd.length >= 7) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_pwd_tip))
                        return
                    }
                }
                info.meetPswd = pwd
                // Without a cached meeting, nothing is sent and no loading is shown; the ID and
                // subject come from the cache, so the info must have loaded first.
                MgrDataCache.personalMeetInfo?.let { item ->
                    info.isOrder = 0
                    info.meetSubject = item.subject
                    info.meetingID = item.ID
                    info.meetAttrs.autoRecord = autoRecordType
                    // The mode is read from the buttons' selection, checking local and then open;
                    // if neither is selected, the result is AOT_CLOSE.
                    info.meetAttrs.autoOpenCam =
                        if (findViewById<MultiBtnText>(R.id.btnCamLocal).isSelect()) {
                            AUTO_OPEN_TYPE.AOT_USELOCAL
                        } else if (findViewById<MultiBtnText>(R.id.btnCamOpen).isSelect()) {
                            AUTO_OPEN_TYPE.AOT_OPEN
                        } else {
                            AUTO_OPEN_TYPE.AOT_CLOSE
                        }

                    info.meetAttrs.autoOpenMic =
                        if (findViewById<MultiBtnText>(R.id.btnMicLocal).isSelect()) {
                            AUTO_OPEN_TYPE.AOT_USELOCAL
                        } else if (findViewById<MultiBtnText>(R.id.btnMicOpen).isSelect()) {
                            AUTO_OPEN_TYPE.AOT_OPEN
                        } else {
                            AUTO_OPEN_TYPE.AOT_CLOSE
                        }

                    // Switch states become 1 or 0, the same encoding that updateMeetInfo reads.
                    info.meetPerms.allowOpenMic =
                        if (findViewById<MultiSwitch>(R.id.btnAllowMic).getSwitchState()) 1 else 0
                    info.meetPerms.allowOpenCam =
                        if (findViewById<MultiSwitch>(R.id.btnAllowCam).getSwitchState()) 1 else 0
                    info.meetPerms.allowModifyName =
                        if (findViewById<MultiSwitch>(R.id.btnAllowName).getSwitchState()) 1 else 0
                    info.meetPerms.allowShare =
                        if (findViewById<MultiSwitch>(R.id.btnAllowShare).getSwitchState()) 1 else 0
                    info.meetAttrs.loginIvr =
                        if (findViewById<MultiSwitch>(R.id.btnTipVoice).getSwitchState()) 1 else 0
                    info.meetAttrs.waitHall =
                        if (findViewById<MultiSwitch>(R.id.btnWait).getSwitchState()) 1 else 0


                    info.meetAttrs.waterMark =
                        if (findViewById<MultiSwitch>(R.id.btnWaterMarkPersonal).getSwitchState()) 1 else 0
                    showLoading()
                    // Only info carries data, and the three maps are sent empty; the outcome
                    // arrives in modifyMeetingSuccess or modifyMeetingFailed, and both hide the
                    // loading.
                    CRMeetingMgr.modifyMeeting(
                        info,
                        HashMap(),
                        HashMap(),
                        HashMap(),
                        "PersonalSettingActivity"
                    )
                }
            }

            // Hands tvId's text, the personal meeting ID set in onCreate, to
            // BusinessUtil.clipTextData.
            R.id.btnCopy -> {
                BusinessUtil.clipTextData(
                    this,
                    findViewById<TextView>(R.id.tvId).text.toString(),
                    getString(R.string.personal_meet)
                )

            }
            // A tap first records the mode, then marks the tapped button and clears the other two,
            // so one mic mode is selected at a time.
            com.cloudroom.SMAJMeeting.R.id.btnMicLocal, com.cloudroom.SMAJMeeting.R.id.btnMicOpen, com.cloudroom.SMAJMeeting.R.id.btnMicClose -> {
                setConfigSelect(p0)
                micList.forEach { item ->
                    if (item == p0) {
                        item?.showSingleSelect(true)
                    } else {
                        item?.showSingleSelect(false)
                    }
                }
            }
            // Same single-selection handling as the mic group, applied to the camera buttons
            // through camList.
            com.cloudroom.SMAJMeeting.R.id.btnCamLocal, com.cloudroom.SMAJMeeting.R.id.btnCamOpen, com.cloudroom.SMAJMeeting.R.id.btnCamClose -> {
                setConfigSelect(p0)
                camList.forEach { item ->
                    if (item == p0) {
                        item?.showSingleSelect(true)
                    } else {
                        item?.showSingleSelect(false)
                    }
                }
            }

            // Each toggle flips its switch's current state, and the save step reads these states
            // back.
            com.cloudroom.SMAJMeeting.R.id.btnAllowMic -> {
                findViewById<MultiSwitch>(R.id.btnAllowMic).setSwitchState(
                    !findViewById<MultiSwitch>(R.id.btnAllowMic).getSwitchState())
            }
            com.cloudroom.SMAJMeeting.R.id.btnAllowCam -> {
                findViewById<MultiSwitch>(R.id.btnAllowCam).setSwitchState(
                    !findViewById<MultiSwitch>(R.id.btnAllowCam).getSwitchState())
            }
            com.cloudroom.SMAJMeeting.R.id.btnAllowName -> {
                findViewById<MultiSwitch>(R.id.btnAllowName).setSwitchState(
                    !findViewById<MultiSwitch>(R.id.btnAllowName).getSwitchState())
            }
            com.cloudroom.SMAJMeeting.R.id.btnAllowShare -> {
                findViewById<MultiSwitch>(R.id.btnAllowShare).setSwitchState(
                    !findViewById<MultiSwitch>(R.id.btnAllowShare).getSwitchState())
            }
            com.cloudroom.SMAJMeeting.R.id.btnTipVoice -> {
                findViewById<MultiSwitch>(R.id.btnTipVoice).setSwitchState(
                    !findViewById<MultiSwitch>(R.id.btnTipVoice).getSwitchState())
            }

        }
    }

    /**
     * Compares the view against each of the six mode buttons and stores the matching
     * AUTO_OPEN_TYPE; a view that matches none of them changes nothing.
     */
    private fun setConfigSelect(p0: View?) {
        when (p0) {
            findViewById<MultiBtnText>(R.id.btnMicLocal) -> {
                autoOpenMic = AUTO_OPEN_TYPE.AOT_USELOCAL
            }
            findViewById<MultiBtnText>(R.id.btnMicOpen) -> {
                autoOpenMic = AUTO_OPEN_TYPE.AOT_OPEN
            }
            findViewById<MultiBtnText>(R.id.btnMicClose) -> {
                autoOpenMic = AUTO_OPEN_TYPE.AOT_CLOSE
            }
            findViewById<MultiBtnText>(R.id.btnCamLocal) -> {
                autoOpenCam = AUTO_OPEN_TYPE.AOT_USELOCAL
            }
            findViewById<MultiBtnText>(R.id.btnCamOpen) -> {
                autoOpenCam = AUTO_OPEN_TYPE.AOT_OPEN
            }
            findViewById<MultiBtnText>(R.id.btnCamClose) -> {
                autoOpenCam = AUTO_OPEN_TYPE.AOT_CLOSE
            }
        }
    }

    /**
     * Handles the manager's replies for this screen; every handler hides the loading that onCreate
     * or the save started.
     */
    private val mMgrCallback = object : CRMeetingMgrCallback() {


        // Stays on the screen so the user can change the input and try again; transMeetingErr
        // turns the error code into the text shown.
        override fun modifyMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            dismissLoading()

            IconToast.getInstance().showToast(
                getString(
                    R.string.appointment_modify_fail,
                    this@PersonalSettingActivity.transMeetingErr(errcode)
                )
            )
        }

        // Only the password is written back to the cached meeting; the other settings in the cache
        // keep their loaded values.
        override fun modifyMeetingSuccess(cookie: String) {
            dismissLoading()
            MgrDataCache.personalMeetInfo?.let { item ->
                item.pswd = info.meetPswd
            }
            IconToast.getInstance().showToast(getString(R.string.appointment_modify_success))
            finish()
        }

        // Replies for any other meeting ID leave the cache and views untouched, though the loading
        // is still hidden.
        override fun getMeetingInfo(info: MeetInfo, cookie: String) {
            dismissLoading()
            if (info.ID == MgrDataCache.loginRsp.personalMeetID) {
                MgrDataCache.personalMeetInfo = info
                updateMeetInfo()
            }

        }

        // Shows the error if there is one, then fills the views from a cache left by an earlier
        // load, if one exists.
        override fun getMeetingInfoEx(err: MGR_ERR_DEF?, cookie: String?) {
            dismissLoading()
            if (err != null) {
                IconToast.getInstance().showToast(this@PersonalSettingActivity.transMeetingErr(err))
            }
            if (MgrDataCache.personalMeetInfo != null) {
                updateMeetInfo()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerCallback in onCreate so the callback no longer reaches this finished
        // activity.
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
