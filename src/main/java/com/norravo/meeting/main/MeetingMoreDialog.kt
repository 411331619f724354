/*
 * Builds the in-meeting "more" menu. init reads live meeting state to relabel and hide entries:
 * the server mixer, the broadcast, unread chat, the user's role and room, cached feature flags,
 * the OEM build and UI-parameter switches. onClick sends a tap to the caller's listener, toggles
 * the local video list or opens the chat screen, then closes the dialog. Callers configure it
 * through setClickListener and setVoteCount, which return the same instance so calls can be
 * chained. Most checks in init only hide entries, so a hide rule later in init overrides the few
 * VISIBLE assignments made before it.
 */
package com.norravo.meeting.main

import android.text.Html
import android.view.View

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.CAPTIONS_SHOW_TYPE
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.ShareState
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.imui.IMActivity
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.kvideoui.VideoListMgr
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import kotlinx.android.synthetic.main.dialog_meeting_more.*

class MeetingMoreDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_meeting_more, intArrayOf(R.id.tvCancel, R.id.tvRecord, R.id.tvInvite, R.id.tvLive, R.id.tvIM, R.id.tvSetting, R.id.tvFloatVideo, R.id.tvRollCall, R.id.tvVote, R.id.tvVirBg, R.id.tvCaptiion, R.id.tvFloatShow), width = 350.0, activity = activity) {

    // Pending vote count for the vote label. It is read only in init, so it changes the label only
    // if setVoteCount was called before init runs; 0 or less keeps the default label.
    private var voteCount = 0

    // Defaults to a no-op, so taps on listener-routed entries do nothing but close the dialog
    // until setClickListener is called.
    private var mListener: (Int) -> Unit = {}

    override fun init() {
        val mixerState = CRMeetingMixerMgr.GetSvrMixerState()
        // Both the starting and the recording mixer state count as recording, so the entry offers
        // to stop and turns red.
        if (mixerState == MIXER_STATE.MIXER_STARTING || mixerState == MIXER_STATE.MIXER_RECORDING) {
            tvRecord.text = getString(R.string.stop_rec)
            tvRecord.setTextColor(context.resources.getColor(R.color.wb_red))
        }
        val broadcastState = CRMeetingBroadCast.getBroadcastState()
        // Any broadcast state other than LS_NULL is treated as live, so the entry offers to end
        // it.
        if (broadcastState != LIVE_STATE.LS_NULL) {
            tvLive.text = getString(R.string.more_live_end)
            tvLive.setTextColor(context.resources.getColor(R.color.wb_red))
        }
        if (voteCount > 0)
            tvVote.text = Html.fromHtml(context.getString(R.string.more_vote1, voteCount))

        val unreadCount = IMMsgHelper.getUnreadCount()
        // The unread count is capped for display: 5 shows "5", 150 shows "99+", and 0 or a
        // negative count leaves the default chat label.
        if (unreadCount in 1..99)
            tvIM.text = Html.fromHtml(context.getString(R.string.more_chat1, unreadCount.toString()))
        else if (unreadCount > 99)
            tvIM.text = Html.fromHtml(context.getString(R.string.more_chat1, "99+"))

        // Record, live and roll call stay available only to the host or an assistant.
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
            tvLive.visibility = View.GONE
            tvRecord.visibility = View.GONE
            tvRollCall.visibility = View.GONE
        }

        // The mini video list toggle appears only while a local share is active, and its label
        // names the opposite of the list's current visibility, which onClick flips.
        tvFloatVideo?.visibility = if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) View.VISIBLE else View.GONE
        tvFloatVideo?.text = if (VideoListMgr.getInstance().getVideoListVisible()) getString(R.string.board_pop_list_hide) else getString(R.string.board_pop_list_show)
        // This is the only place tvVirBg is made visible; the OEM and UI-parameter rules below can
        // still hide it.
        if (BusinessUtil.bSupportVirtualBackground())
            tvVirBg.visibility = View.VISIBLE
        if (!MeetFuncCache.enableVideo) {
            tvRecord.visibility = View.GONE
            tvFloatVideo?.visibility = View.GONE
        }


        // In the UCON OEM build, these entries are hidden whatever the earlier checks decided.
        if (OEMInfo.isOEM(OEMDEF.UCON)) {
            tvFloatShow.visibility = View.GONE
            tvLive.visibility = View.GONE
            tvVirBg.visibility = View.GONE
        }
        val ccfgDetail = CRMeetingAudio.getCaptionsCfg()
        // The captions entry needs a captions config whose show type is not CST_HIDE, and the app
        // must not run as a UI library. Its label offers the opposite of
        // MeetingActivity.captionsOpen.
        if (ccfgDetail != null && ccfgDetail._showType != CAPTIONS_SHOW_TYPE.CST_HIDE && !MeetingAppImpl.getInstance().isUILibrary) {
            if (MeetingActivity.captionsOpen)
                tvCaptiion.text = getString(R.string.more_caption_close)
            else
                tvCaptiion.text = getString(R.string.more_caption_open)
        } else tvCaptiion.visibility = View.GONE
        // Live stays visible only when this meeting info value is exactly "1"; a missing or
        // different value hides it.
        if (CRMeetingMember.getMeetInfo("ccfg_show_live") != "1") {
            tvLive.visibility = View.GONE
        }

        // Outside the main room, recording, live and voting are hidden.
        if (!CRMeetingMember.isMainRoom()) {
            tvRecord.visibility = View.GONE
            tvLive.visibility = View.GONE
            tvVote.visibility = View.GONE
        }
        // The UI-parameter switches run last and only ever hide entries, so they override every
        // VISIBLE set above.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_mini_video)) {
            tvFloatVideo.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_invite)) {
            tvInvite.visibility = View.GONE
        }
        if (!MeetFuncCache.enableInvite) {
            tvInvite.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_start_server_record)) {
            tvRecord.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_live)) {
            tvLive.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_vote)) {
            tvVote.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_rollcall)) {
            tvRollCall.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_im)) {
            tvIM.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_vbg)) {
            tvVirBg.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_floating)) {
            tvFloatShow.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_start_captions)) {
            tvCaptiion.visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_setting)) {
            tvSetting.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // These entries pass the view's tag, parsed as an Int, to the listener. Each one needs
            // a numeric tag, or toInt throws.
            R.id.tvInvite,
            R.id.tvVirBg,
            R.id.tvFloatShow,
            R.id.tvRecord,
            R.id.tvLive,
            R.id.tvVote,
            R.id.tvRollCall,
            R.id.tvSetting,
            R.id.tvCaptiion -> mListener(v.tag.toString().toInt())
            // Flips the video list visibility directly, without going through the listener.
            R.id.tvFloatVideo -> VideoListMgr.getInstance().setVideoListVisible(!VideoListMgr.getInstance().getVideoListVisible())
            R.id.tvIM -> startActivity(IMActivity::class.java)

        }
        // Every tap, including cancel and any unmatched id, closes the dialog after it is handled.
        dismiss()
    }

    fun setClickListener(listener: (Int) -> Unit): MeetingMoreDialog {
        mListener = listener
        return this
    }

    fun setVoteCount(count: Int): MeetingMoreDialog {
        voteCount = count
        return this
    }
}
