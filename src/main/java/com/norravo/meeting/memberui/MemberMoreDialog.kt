/*
 * Shows a menu of actions on one meeting member: camera, mic, rename, kick out, assistant and host
 * roles, and sending back to the waiting room. setData stores the member, and init reads it to
 * pick the visible rows from the local user's role and the target's role. init also labels the
 * camera and mic rows from the member's current status and records those states in two flags that
 * onClick later reads. Each click runs its action through CRMeetingMember or CRMeetingAudio, or
 * opens a follow-up dialog, and then the menu dismisses itself.
 */
package com.norravo.meeting.memberui

import android.view.View
import android.widget.TextView

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_common.IconToast
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.InputDialog
import com.norravo.ui_controls.TipDialog

/**
 * The ids passed to BaseDialog are the rows onClick handles, plus tvCancel, which has no case of
 * its own and only reaches the final dismiss.
 */
class MemberMoreDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_member_more,
        intArrayOf(R.id.tvTransform, R.id.tvTobeAssistant, R.id.tvMic, R.id.tvCam, R.id.tvChangeName,
                R.id.tvKickout, R.id.tvTobeHost, R.id.tvGoBackWaiting, R.id.tvCancel),
        false, 350.0, activity = activity) {

    /**
     * Stays null until setData; init and every click action do nothing for the member while it is
     * null.
     */
    private var mData: LocMemberData? = null
    /**
     * True only when init saw a video status other than unknown, null or closed; the camera click
     * then closes instead of opens.
     */
    private var camStatus = false
    /**
     * Same rule as camStatus, applied to the audio status and the mic row.
     */
    private var micStatus = false

    override fun init() {
        val data = mData
        if (data != null) {
            // A host looking at another member gets transfer-host, kick-out, assistant and
            // waiting-room rows, while a non-host looking at themself only gets the claim-host
            // row.
            if (CRMeetingMember.IsHost() && data.termId != CRMeetingMember.getMyTermId()) {
                findViewById<TextView>(R.id.tvTransform).visibility = View.VISIBLE
                findViewById<View>(R.id.line1).visibility = View.VISIBLE
                findViewById<View>(R.id.line2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvKickout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTobeAssistant).visibility = View.VISIBLE
                findViewById<View>(R.id.line4).visibility = View.VISIBLE
                setGoBackWaitVisible()
                findViewById<View>(R.id.line5).visibility = View.VISIBLE

                // The same row serves both ways, because its click flips the member's current
                // assistant flag.
                if (CRMeetingMember.getMemberInfo(data.termId).isAssistant()) {
                    findViewById<TextView>(R.id.tvTobeAssistant).text = getString(R.string.member_more_remove_assistant)
                }
            } else if (data.termId == CRMeetingMember.getMyTermId() && !CRMeetingMember.IsHost()) {
                findViewById<View>(R.id.line3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTobeHost).visibility = View.VISIBLE
            }

            // An assistant may kick out or send back any other non-host, but gets no role rows; if
            // the user is both host and assistant, this re-shows rows the host branch already made
            // visible.
            if (CRMeetingMember.IsAssistant() && !CRMeetingMember.getMemberInfo(data.termId).IsHost()
                    && data.termId != CRMeetingMember.getMyTermId()) {
                findViewById<View>(R.id.line2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvKickout).visibility = View.VISIBLE
                setGoBackWaitVisible()
                findViewById<View>(R.id.line5).visibility = View.VISIBLE
            }

            // For example, VCLOSE keeps camStatus false and shows the open label, while any other
            // status, such as an open camera, sets it true.
            when (data.videoStatus) {
                VSTATUS.VUNKNOWN, VSTATUS.VNULL, VSTATUS.VCLOSE -> {
                    findViewById<TextView>(R.id.tvCam).text = getString(R.string.member_more_open_camera)
                }
                else -> {
                    camStatus = true
                    findViewById<TextView>(R.id.tvCam).text = getString(R.string.member_more_close_camera)
                }
            }

            when (data.audioStatus) {
                ASTATUS.AUNKNOWN, ASTATUS.ANULL, ASTATUS.ACLOSE -> {
                    findViewById<TextView>(R.id.tvMic).text = getString(R.string.member_more_open_mic)
                }
                else -> {
                    micStatus = true
                    findViewById<TextView>(R.id.tvMic).text = getString(R.string.member_more_close_mic)
                }
            }

            // These checks run after the labels are set, so a disabled feature hides the row
            // whatever the role.
            if (!MeetFuncCache.enableMic) {
                findViewById<TextView>(R.id.tvMic).visibility = View.GONE
            }
            if (!MeetFuncCache.enableVideo) {
                findViewById<TextView>(R.id.tvCam).visibility = View.GONE
            }
        }
    }

    /**
     * Shared by both role branches; the row stays hidden unless the meeting has a waiting room and
     * the feature is enabled.
     */
    private fun setGoBackWaitVisible() {
        if (CRMeetingMember.isHaveWaitingRoom() && MeetFuncCache.enableWaitingRoom) {
            findViewById<TextView>(R.id.tvGoBackWaiting).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        // Every id, handled or not, falls through to dismiss at the end.
        super.onClick(v)
        when (v.id) {
            R.id.tvCam -> {
                mData?.let {
                    // Closing needs no permission check, but opening first refreshes the options
                    // and is allowed only for the host or when OPTID_CAN_OPENCLOSE_CAMERA is on;
                    // otherwise a toast explains the refusal.
                    if (camStatus) {
                        activity.openOrCloseCamera(false, it.termId)
                    } else {
                        MeetingOption.updateOptionState()
                        if (CRMeetingMember.IsHost() || MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA)) {
                            activity.openOrCloseCamera(true, it.termId)
                        } else {
                            IconToast.getInstance().showToast(getString(R.string.more_camera_reject))
                        }
                    }
                }
            }
            R.id.tvChangeName -> {
                mData?.let {
                    MeetingOption.updateOptionState()
                    // Renaming is allowed for the host, an assistant, or anyone when
                    // OPTID_ALLOW_MODIFY_NICKNAME is on. The input is prefilled with the current
                    // nickname, capped at 30 characters, and sent only when confirmed.
                    if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() || MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME)) {
                        InputDialog(activity)
                                .setInputTitle(getString(R.string.member_more_change_name))
                                .setConfirmStr(getString(R.string.complete))
                                .setInputMaxCount(30)
                                .setInputHint(getString(R.string.member_tip))
                                .setInputText(it.nickname)
                                .setListener { ok, inputStr ->
                                    if (ok) {
                                        CRMeetingMember.setNickname(it.termId, inputStr)
                                    }
                                }
                                .show()
                    } else {
                        IconToast.getInstance().showToast(getString(R.string.member_nickname_tip))
                    }
                }
            }
            R.id.tvGoBackWaiting -> {
                mData?.let {
                    CRMeetingMember.gobackToWaitRoom(it.termId, "")
                }
            }
            R.id.tvKickout -> {
                // The kick-out waits for confirmation and reads mData only then.
                TipDialog(activity).setTitle(getString(R.string.member_tip2))
                        .setClickListener { result ->
                            if (result) {
                                mData?.let {
                                    CRMeetingMember.kickout(it.termId)
                                }
                            }
                        }
                        .show()
            }
            R.id.tvMic -> {
                mData?.let {
                    // Unlike the camera, mic changes go straight to CRMeetingAudio with no option
                    // check.
                    if (micStatus) {
                        CRMeetingAudio.closeMic(it.termId)
                    } else {
                        CRMeetingAudio.openMic(it.termId)
                    }
                }
            }
            R.id.tvTobeAssistant -> {
                mData?.let {
                    // The new value comes from the member's assistant state at click time, not
                    // from the row label.
                    CRMeetingMember.setAssistantSync(it.termId, !CRMeetingMember.getMemberInfo(it.termId).isAssistant())
                }
            }
            R.id.tvTobeHost -> {
                // The user claims the host role for themself with a numeric password of up to 6
                // digits.
                InputDialog(activity)
                        .setInputHint(getString(R.string.please_input_password))
                        .setInputTitle(getString(R.string.host_pwd_text))
                        .setNumberInput()
                        .setInputMaxCount(6)
                        .setListener { ok, inputStr ->
                            if (ok) {
                                CRMeetingMember.setHostActorSync(CRMeetingMember.getMyTermId(), inputStr)
                            }
                        }.show()
            }
            R.id.tvTransform -> {
                mData?.let {
                    // Hand over the host role using the meeting's stored host password
                    CRMeetingMember.setHostActorSync(it.termId, CRMeetingMember.getAllMeetInfo()["hostpwd"] as String?)
                }
            }
        }
        // The menu closes right after any follow-up dialog is shown, and that dialog carries its
        // own callback.
        dismiss()
    }

    /**
     * Returns the same instance for chaining; it must run before init for any row to be
     * configured.
     */
    fun setData(data: LocMemberData): MemberMoreDialog {
        mData = data
        return this
    }
}
