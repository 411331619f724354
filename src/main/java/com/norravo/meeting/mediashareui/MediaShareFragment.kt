/*
 * Shows shared media playback as a meeting page with no sub-pages. Meeting callbacks record the
 * playback state (started flag, total and current milliseconds, picture size) and call updateView.
 * updateView derives the visibility of the toolbar, the preparing text, the video view, the pause
 * icon and the watermark from that state. init shows the first state, restores the toolbar if
 * media already started and starts a one-second loop that refreshes the size label. onDestroy
 * stops that loop.
 */
package com.norravo.meeting.mediashareui

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMedia
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.MediaUIView
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.MEDIA_STATE
import com.norravo.crminterface.model.MEDIA_STOP_REASON
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.Size
import com.norravo.crminterface.model.TabID
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_controls.MeetPageFragment

class MediaShareFragment: MeetPageFragment() {

    /**
     * mediaOpened and mediaStart set this true and mediaStop sets it false; updateView bases most
     * visibility on it.
     */
    private var mediaStarted = false
    /**
     * The total and current play positions in milliseconds are kept so init can refill the toolbar
     * when the view is created after media opened.
     */
    private var mediaTotalMs = 0
    private var mediaPicSZ = Size(0, 0)
    private var mediaCurPlayMs = 0


    override fun bHaveSubPages(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_media_view
    }

    override fun init() {
        requireView().findViewById<TextView>(R.id.tv_size).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<MediaToolBar>(R.id.view_media_option).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).setBackgroundColor(resources.getColor(R.color.video_bg))
        updateView()
        // The first message runs updateVideoSize at once, and that method then reschedules itself.
        mMainHandler.sendEmptyMessage(UPDATE_VIDEO_SIZE)
        // Restores toolbar timing for media that opened before this view existed.
        if(mediaStarted){
            requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.initMediaInfo(this.mediaTotalMs, mediaCurPlayMs, mediaPicSZ)
        }
    }


    /**
     * Hiding clears and hides the video view. Showing again lets updateView decide visibility from
     * mediaStarted.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            updateView()
        }else{
            requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).clear()
            requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.visibility = View.GONE
        }
    }

    private fun updateView() {
        // Callbacks and loginSuccess can arrive while there is no view, where requireView would
        // throw.
        if (view == null) return
        val mediaInfo = CRMeetingMedia.getMediaInfo()
        // The playback toolbar appears only for the local member when they are the current sharer
        // and media has started.
        if (CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
            requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.visibility = if (mediaStarted) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_midia_preparing)?.visibility = if (mediaStarted) View.GONE else View.VISIBLE
        requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.visibility =
            if (mediaStarted) View.VISIBLE else View.GONE
        // The pause state is read from CRMeetingMedia, not from a field; when there is no media
        // info, the icon stays hidden.
        val bPause = mediaInfo != null && mediaInfo.state == MEDIA_STATE.MEDIA_PAUSE
        requireView().findViewById<ImageView>(R.id.ivStatus)?.visibility =
            if (bPause) View.VISIBLE else View.GONE
        requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.updateView()
        // Option states are refreshed before the watermark option is read.
        MeetingOption.updateOptionState()
        if (MeetingOption.getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)) {
            //显示水印
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility = View.VISIBLE
            // Both watermark labels show the local user's nickname.
            val curUserName = CRMeetingMember.getNicknameById(
                CRMeetingMember.getMyTermId()
            )
            requireView().findViewById<View>(R.id.llWaterMark)?.findViewById<TextView>(R.id.tvName1)?.text =
                curUserName
            requireView().findViewById<View>(R.id.llWaterMark)?.findViewById<TextView>(R.id.tvName2)?.text =
                curUserName
        } else {
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility = View.GONE
        }
    }

    override fun getTabPageID(): TabID {
        val id = TabID()
        id.termID = -1
        // termID -1 with the FIXED_MEDIA type marks this as the fixed media tab.
        id.localID = FIXED_TABTYPE_DEF.FIXED_MEDIA.value().toShort()
        return id
    }

    /**
     * Both IDs are -1, which matches bHaveSubPages returning false.
     */
    override fun getCurSubTabID(): TabID {
        val id = TabID()
        id.termID = -1
        id.localID = -1
        return id
    }


    override fun createMeetingCallBack(): CRMeetingCallback? {

        return object : CRMeetingCallback() {
            /**
             * Resets the position to 0 and stores the new length and picture size before
             * updateView. The toolbar then receives them.
             */
            override fun mediaOpened(totalTime: Int, picSZ: Size) {
                mediaTotalMs = totalTime
                mediaCurPlayMs = 0
                mediaStarted = true
                mediaPicSZ = picSZ
                view?.findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.clear()
                updateView()
               view?.findViewById<MediaToolBar>(R.id.view_media_option)
                    ?.initMediaInfo(mediaTotalMs, mediaCurPlayMs, mediaPicSZ)
            }

            /**
             * Only the flag changes here; the views follow at the next updateView call.
             */
            override fun mediaStop(operatorID: Short, reason: MEDIA_STOP_REASON) {
                mediaStarted = false
            }

            /**
             * Keeps the latest position so init can restore it, and moves the toolbar's time
             * display.
             */
            override fun memberMediaData(operatorID: Short, milliSeconds: Int) {
                mediaCurPlayMs = milliSeconds
                view?.findViewById<MediaToolBar>(R.id.view_media_option)?.updateTime(milliSeconds)
            }

            override fun mediaStart(operatorID: Short) {
                mediaStarted = true
                view?.findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.clear()
                updateView()
            }


            /**
             * bPause is not used, because updateView reads the pause state from the media info.
             */
            override fun mediaPause(operatorID: Short, bPause: Boolean) {
               updateView()
            }

        }
    }

    override fun loginSuccess() {
        updateView()
    }

    /**
     * Returning false lets the message also reach the Handler's own handleMessage.
     */
    private val mMainHandler: Handler = Handler { msg ->
        when (msg.what) {
            UPDATE_VIDEO_SIZE -> updateVideoSize()
            else -> {}
        }
        false
    }

    private fun updateVideoSize() {
        // Reschedule itself so the size label is refreshed every second
        mMainHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_SIZE, 1000)
        // The reschedule above runs before this check, so the loop continues even while the label
        // is hidden.
        if (requireView().findViewById<TextView>(R.id.tv_size).visibility != View.VISIBLE) {
            return
        }
        val width: Int = requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).picWidth
        val height: Int = requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).picHeight
        // A 1280 by 720 picture reads "1280X720".
        requireView().findViewById<TextView>(R.id.tv_size).text = "${width}X${height}"
        // Visibility follows the ini flag showVSpeedInfo.
        requireView().findViewById<TextView>(R.id.tv_size).visibility = if (CRIniFileHelper.GetInifileBool("showVSpeedInfo")) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // Removes the pending UPDATE_VIDEO_SIZE message so the one-second loop stops with the
        // fragment.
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
