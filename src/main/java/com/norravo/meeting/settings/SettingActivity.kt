/*
 * Builds the in-meeting settings screen, where each switch starts from a meeting option, the room
 * lock state or a local UserConfig value and writes changes back through MeetingOption.setConfig,
 * CRMeetingMember or UserConfig. Rows are then hidden by the user's role, the OEM, the feature
 * cache, the captions config and the UI params. A meeting callback is registered in onCreate and
 * removed in onDestroy, and it closes the screen when the local user stops being host or
 * assistant. The float window switch may send the user to the system overlay permission screen,
 * and onActivityResult flips the stored flag when they come back.
 */
package com.norravo.meeting.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.CAPTIONS_SHOW_TYPE
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.settings.MeetingOption.getOption
import com.norravo.meeting.settings.MeetingOption.setConfig
import com.norravo.meetingmgr.FeedbackActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.MultiSwitch

class SettingActivity : MeetingBaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the environment check fails, onCreate returns before the callback is registered and
        // before any view is inflated.
        if (!super.checkEnvironment()) return

        CRMeeting.registerCallback(mMeetingCallback)
        setContentView(R.layout.activity_setting)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.setting_set)
        // Runs before the getOption reads below, so every switch is seeded after this refresh.
        MeetingOption.updateOptionState()
        findViewById<MultiSwitch>(R.id.btnGroupChat).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT))
        findViewById<MultiSwitch>(R.id.btnGroupChat).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_PUBLIC_CHAT)
        }

        findViewById<MultiSwitch>(R.id.btnPrivateChat).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_PRIVATE_CHAT))
        findViewById<MultiSwitch>(R.id.btnPrivateChat).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_PRIVATE_CHAT)
        }

        findViewById<MultiSwitch>(R.id.btnChangeName).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME))
        findViewById<MultiSwitch>(R.id.btnChangeName).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME)
        }

        findViewById<MultiSwitch>(R.id.btnMemberMic).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO))
        findViewById<MultiSwitch>(R.id.btnMemberMic).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO)
        }

        findViewById<MultiSwitch>(R.id.btnMemberCam).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA))
        findViewById<MultiSwitch>(R.id.btnMemberCam).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA)
        }

        findViewById<MultiSwitch>(R.id.btnPhone).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_PSTN_CALL))
        findViewById<MultiSwitch>(R.id.btnPhone).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_PSTN_CALL)
        }

        findViewById<MultiSwitch>(R.id.btnTipVoice).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_PLAY_ENTRANCEANDEXITTONE))
        findViewById<MultiSwitch>(R.id.btnTipVoice).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_PLAY_ENTRANCEANDEXITTONE)
        }

        findViewById<MultiSwitch>(R.id.btnWaterMark).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK))
        findViewById<MultiSwitch>(R.id.btnWaterMark).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)
        }

        // This switch is inverted. It shows on when OPTID_CAN_SEE_EACH_OTHER is false, and the
        // click passes !it. For example, turning the switch on (it = true) stores false.
        findViewById<MultiSwitch>(R.id.btnSeeEachOther).setSwitchState(!getOption(MEET_OPTID_DEF.OPTID_CAN_SEE_EACH_OTHER))
        findViewById<MultiSwitch>(R.id.btnSeeEachOther).setClickListener {
            setConfig(!it, MEET_OPTID_DEF.OPTID_CAN_SEE_EACH_OTHER)
        }

        // Lock state comes from CRMeetingMember rather than MeetingOption, and toggling the switch
        // locks or unlocks the room directly.
        findViewById<MultiSwitch>(R.id.btnLock).setSwitchState(CRMeetingMember.isRoomLocked())
        findViewById<MultiSwitch>(R.id.btnLock).setClickListener {
            CRMeetingMember.lockRoom(it)
        }

        findViewById<MultiSwitch>(R.id.btnFloatWindow).setSwitchState(UserConfig.getFloatOpen())
        findViewById<MultiSwitch>(R.id.btnFloatWindow).run {
            setClickListener {
                // With overlay permission, the switch value is stored at once. Without it, nothing
                // is stored here, and the flag is changed later in onActivityResult.
                if (BusinessUtil.hasFloatWindowPermission(this@SettingActivity)) {
                    UserConfig.setFloatOpen(it)
                } else {
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    // The "package:" URI opens the overlay settings page for this app only, not
                    // the general list.
                    intent.data = Uri.parse("package:$packageName")
                    startActivityForResult(intent, REQUEST_CODE_FLOAT)
                }
            }
        }

        findViewById<MultiSwitch>(R.id.btnRecord).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_MEET_RECORD))
        findViewById<MultiSwitch>(R.id.btnRecord).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_MEET_RECORD)
        }
        findViewById<MultiSwitch>(R.id.btnMark).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK))
        findViewById<MultiSwitch>(R.id.btnMark).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_ALLOW_MARK)
            // Besides saving the meeting option, this pushes the same value to DocBoardControl so
            // the whiteboard marking state follows the switch.
            DocBoardControl.setAllowMark(it)
        }
        findViewById<MultiSwitch>(R.id.btnSaveOthers).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_WB_SAVE))
        findViewById<MultiSwitch>(R.id.btnSaveOthers).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_WB_SAVE)
        }

        findViewById<MultiSwitch>(R.id.btnLaunchShare).setSwitchState(getOption(MEET_OPTID_DEF.OPTID_ALLOW_SHARE))
        findViewById<MultiSwitch>(R.id.btnLaunchShare).setClickListener {
            setConfig(it, MEET_OPTID_DEF.OPTID_ALLOW_SHARE)
        }

        // This and the next three switches change only local UserConfig values, not meeting-wide
        // options.
        findViewById<MultiSwitch>(R.id.btnHideMember).setSwitchState(UserConfig.hideMember())
        findViewById<MultiSwitch>(R.id.btnHideMember).setClickListener {
            UserConfig.hideMember(it)
        }

        findViewById<MultiSwitch>(R.id.btnMeetTime).setSwitchState(UserConfig.showMeetTime())
        findViewById<MultiSwitch>(R.id.btnMeetTime).setClickListener {
            UserConfig.showMeetTime(it)
        }
        findViewById<MultiSwitch>(R.id.btnMic2).setSwitchState(UserConfig.openMic())
        findViewById<MultiSwitch>(R.id.btnMic2).setClickListener {
            UserConfig.setMicState(it)
        }
        findViewById<MultiSwitch>(R.id.btnCam2).setSwitchState(UserConfig.openCamera())
        findViewById<MultiSwitch>(R.id.btnCam2).setClickListener {
            UserConfig.setCameraState(it)
        }
        // The llNormalMember rows are hidden for anyone who is neither host nor assistant. If the
        // role is lost later, mMeetingCallback finishes the screen.
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
            findViewById<LinearLayout>(R.id.llNormalMember).visibility = View.GONE
        }

        // The feedback entry is kept only for the CLOUDROOM OEM.
        if (!OEMInfo.isOEM(OEMDEF.CLOUDROOM)) {
            findViewById<MultiBtnText>(R.id.btnFeedback).visibility = View.GONE
        }


        findViewById<MultiSwitch>(R.id.btnSummary).setSwitchState(UserConfig.getSpeechText())
        findViewById<MultiSwitch>(R.id.btnSummary).setClickListener {
            // Turning the summary on is saved only when the meeting info "ccfg_speech_text" equals
            // "1". Otherwise a tip is shown and the switch is set back to off without saving.
            // Turning it off always saves false.
            if (it) {
                val flag = CRMeetingMember.getMeetInfo("ccfg_speech_text")
                if (flag == "1") {
                    UserConfig.setSpeechText(true)
                } else {
                    IconToast.getInstance().showToast(getString(R.string.setting_summary_tip))
                    findViewById<MultiSwitch>(R.id.btnSummary).setSwitchState(false)
                }
            } else {
                UserConfig.setSpeechText(false)
            }
        }

        // Either this feature-cache check or the UCON OEM check below is enough on its own to hide
        // the summary switch.
        if (!MeetFuncCache.enableSummary) {
            findViewById<MultiSwitch>(R.id.btnSummary).visibility = View.GONE
        }

        if (OEMInfo.isOEM(OEMDEF.UCON)) {
            findViewById<MultiSwitch>(R.id.btnSummary).visibility = View.GONE
        }

        var captionsCfg = CRMeetingAudio.getCaptionsCfg();
        // There are three cases. A config with show type CST_HIDE, or a config while running as a
        // UI library, hides the heading and the button. Any other non-null config wires the button
        // to CaptioningActivity. A null config also hides both.
        if (captionsCfg != null && (captionsCfg._showType === CAPTIONS_SHOW_TYPE.CST_HIDE || MeetingAppImpl.getInstance().isUILibrary())) {
            findViewById<TextView>(R.id.tvGenSetting).visibility = View.GONE
            findViewById<MultiBtnText>(R.id.btnCaptioning).visibility = View.GONE
        }else if (captionsCfg != null ){
            findViewById<MultiBtnText>(R.id.btnCaptioning).setOnClickListener{
                startActivity(Intent(this, CaptioningActivity::class.java))
            }
        }else {
            findViewById<TextView>(R.id.tvGenSetting).visibility = View.GONE
            findViewById<MultiBtnText>(R.id.btnCaptioning).visibility = View.GONE
        }

        // These UI-param checks come after the captions branch, so a hidden param removes the rows
        // even when that branch left them visible.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.pstn)) {
            findViewById<MultiSwitch>(R.id.btnPhone).visibility = View.GONE
        }

        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_start_captions)) {
            findViewById<TextView>(R.id.tvGenSetting).visibility = View.GONE
            findViewById<MultiBtnText>(R.id.btnCaptioning).visibility = View.GONE
        }

        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_floating)) {
            findViewById<MultiSwitch>(R.id.btnFloatWindow).visibility = View.GONE
        }

    }


    /**
     * Handles the back and feedback clicks, matched against ids from com.cloudroom.SMAJMeeting.R.
     * Any other view, or a null view, is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> {
                finish()
            }
            com.cloudroom.SMAJMeeting.R.id.btnFeedback -> {
                // The "meeting" extra is set to true when FeedbackActivity is opened from this
                // screen.
                startActivity(Intent(this, FeedbackActivity::class.java).also {
                    it.putExtra("meeting", true)
                })
            }

        }
    }

    /**
     * Only REQUEST_CODE_FLOAT results are handled, and resultCode is not checked; the permission
     * itself is queried again instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FLOAT) {
            try {
                if (BusinessUtil.hasFloatWindowPermission(this)) {
                    // The stored flag is flipped rather than set to true. For example, a stored
                    // false becomes true when permission is now granted.
                    UserConfig.setFloatOpen(!UserConfig.getFloatOpen())
                } else {
                    IconToast.getInstance().showToast("Permission denied")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private val mMeetingCallback = object : CRMeetingCallback() {
        // Fires on any member's role change, but only the local user's host or assistant status
        // decides whether to close this screen.
        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
            if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the callback cannot call finish on a destroyed
        // activity.
        CRMeeting.unregisterCallback(mMeetingCallback)
        super.onDestroy()
    }

    /**
     * REQUEST_CODE_FLOAT links the overlay permission request to its result in onActivityResult.
     */
    companion object {
        // Request code for the overlay permission screen
        private const val REQUEST_CODE_FLOAT = 179
    }
}
