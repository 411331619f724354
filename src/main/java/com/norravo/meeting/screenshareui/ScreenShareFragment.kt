/*
 * Shows the screen a member shares as one page of the meeting's tabs. updateView reads
 * CRMeetingSync.isShare to choose between the preparing text and the share view, and refreshes the
 * watermark from the meeting options. It runs on init, when the page is shown again, on login and
 * on every share state callback. Separately, init starts a handler message that rewrites the
 * shared picture size every second and reschedules itself until onDestroy removes it.
 */
package com.norravo.meeting.screenshareui

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ScreenShareUIView
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.TabID
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_controls.MeetPageFragment

/**
 * Page that shows a member's shared screen, with a "preparing" text until the share runs and a
 * watermark when that option is on.
 */
class ScreenShareFragment : MeetPageFragment() {

    override fun bHaveSubPages(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_screenshare_view
    }

    override fun init() {
        requireView().findViewById<TextView>(R.id.tv_size).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<ScreenShareUIView>(R.id.view_yuv_screenshare).setBackgroundColor(resources.getColor(R.color.video_bg))
        updateView()
        // Starts the once-a-second size loop; updateVideoSize reschedules itself on each run.
        mMainHandler.sendEmptyMessage(UPDATE_VIDEO_SIZE)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Hiding set the share view to GONE, so this makes it visible again when a share is
            // running.
            updateView()
        } else {
            // Clears the last frame on hide so a stale screen is not shown when the page returns.
            requireView().findViewById<ScreenShareUIView>(R.id.view_yuv_screenshare).clear()
            requireView().findViewById<ScreenShareUIView>(R.id.view_yuv_screenshare).visibility = View.GONE
        }
    }

    private fun updateView() {
        // Callbacks can come before the view is built; init shows the state then.
        val root = view ?: return
        val sharing = CRMeetingSync.isShare()
        root.findViewById<TextView>(R.id.tv_screenshare_preparing).visibility = if (sharing) View.GONE else View.VISIBLE
        root.findViewById<ScreenShareUIView>(R.id.view_yuv_screenshare).visibility = if (sharing) View.VISIBLE else View.GONE
        // Refreshes the option cache first, because getOption reads only the cache.
        MeetingOption.updateOptionState()
        val waterMark = root.findViewById<View>(R.id.llWaterMark)
        if (MeetingOption.getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)) {
            // The viewer's own nickname is stamped, so a screenshot carries who took it.
            waterMark.visibility = View.VISIBLE
            val curUserName = CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
            waterMark.findViewById<TextView>(R.id.tvName1).text = curUserName
            waterMark.findViewById<TextView>(R.id.tvName2).text = curUserName
        } else {
            waterMark.visibility = View.GONE
        }
    }

    override fun getTabPageID(): TabID {
        val id = TabID()
        // Together, termID -1 and the fixed screen-share type as localID form this page's tab id.
        id.termID = -1
        id.localID = FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value().toShort()
        return id
    }

    override fun getCurSubTabID(): TabID {
        val id = TabID()
        id.termID = -1
        // This page has no sub pages (bHaveSubPages is false), so both fields of the sub tab id
        // are -1.
        id.localID = -1
        return id
    }

    override fun createMeetingCallBack(): CRMeetingCallback? {
        return object : CRMeetingCallback() {
            override fun notifyShareStateChanged(bShare: Boolean, termID: Short) {
                // A share starting or stopping on any terminal refreshes the page; termID is not
                // checked.
                updateView()
            }
        }
    }

    override fun loginSuccess() {
        updateView()
    }

    private val mMainHandler: Handler = Handler { msg ->
        when (msg.what) {
            UPDATE_VIDEO_SIZE -> updateVideoSize()
            else -> {}
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing
        // here.
        false
    }

    /**
     * Shows the shared picture size each second while the "showVSpeedInfo" ini flag is on.
     */
    private fun updateVideoSize() {
        // Rescheduled before the view check, so the loop keeps going while there is no view; only
        // onDestroy stops it.
        mMainHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_SIZE, 1000)
        val root = view ?: return
        val screenView = root.findViewById<ScreenShareUIView>(R.id.view_yuv_screenshare)
        val tvSize = root.findViewById<TextView>(R.id.tv_size)
        // For example, a 1920 by 1080 picture shows "1920X1080".
        tvSize.text = "${screenView.picWidth}X${screenView.picHeight}"
        // The ini flag is read on every tick, so changing it shows or hides the size within a
        // second.
        tvSize.visibility = if (CRIniFileHelper.GetInifileBool("showVSpeedInfo")) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // Drops the pending size message, so the loop cannot run after the fragment is gone.
        mMainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun pageScrollEnable(): Boolean {
        return true
    }

    companion object {
        private const val UPDATE_VIDEO_SIZE = 0
    }
}
