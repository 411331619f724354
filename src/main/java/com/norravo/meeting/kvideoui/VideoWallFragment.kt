/*
 * Hosts two video wall views, a normal wall and a monitor wall, and keeps exactly one of them
 * attached to the root layout through setCurMonitor. init builds both walls, registers a callback
 * with VideoListMgr, and applies the hide-no-video setting from the ini file, re-reading it on
 * each "hideNoVideoMember" bus message. While the fragment is shown, a one-second timer polls the
 * current speaker and passes it to both walls. Meeting callbacks forward nickname and role changes
 * to VideoViewMgr, and switch back to the normal wall when the local member is not host after a
 * role change. destroy stops the timer and releases both walls and the list manager.
 */
package com.norravo.meeting.kvideoui

import android.content.res.Configuration
import android.os.CountDownTimer
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.meeting.MeetingActivity
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_controls.MeetPageFragment
import kotlinx.android.synthetic.main.fragment_video_wall.*

class VideoWallFragment : MeetPageFragment() {
    // Created in init only when still null, so a wall assigned from outside before init is kept;
    // destroy resets it to null.
    var monitorWallView: VideoWallView? = null
    // Always refers to the wall currently attached to mRoot, and only setCurMonitor assigns it.
    var curVideoWall : VideoWallView? = null
        private set
    private var videoWallView : VideoWallView? = null
    // Passes every touch on either wall to the hosting MeetingActivity and returns false, so the
    // wall still receives the event itself.
    private var mWallTouchListener = View.OnTouchListener { v, event ->
        activity?.run {
            (activity as MeetingActivity).onTouchEvent(event)
        }
        false
    }
    // Returns true only when this page is not the current video page or is hidden, and neither
    // wall reports showVideoView as true; in every other case it returns false.
    private  var mVideoListMgrCallback = VideoListMgr.VideoListMgrCallback {
        var notCurView = false
        activity?.run{
            notCurView = !(activity as MeetingActivity).isCurrentVideoFragment()
        } //不是当前页
        if(notCurView || isHidden){
            if(!videoWallView!!.showVideoView()){
                if(!monitorWallView!!.showVideoView()){
                    return@VideoListMgrCallback true
                }
            }
        }
        false
    }
    override fun init() {
        //底下浮动暴露的窗体
        val layout = activity?.findViewById<FloatVideoLayout>(R.id.videoListFloatContainer)
        // layout is null when the fragment has no activity or the container is not found in its
        // layout.
        VideoListMgr.getInstance().init(context,layout,null,mVideoListMgrCallback)
        // A new normal wall is built on every init, unlike the monitor wall.
        videoWallView = VideoWallView(context, true)
        if (monitorWallView == null) {
            monitorWallView =
                VideoWallView(context, false).apply {
                    visibility = View.GONE
                }
        }

        videoWallView?.setOnTouchListener(mWallTouchListener)
        monitorWallView?.setOnTouchListener(mWallTouchListener)
        // Attaches the normal wall first, so mRoot must already exist when init runs.
        setCurMonitor(false)
        VideoListMgr.getInstance().updateVideoList() //更新视频列表
        // The posted Boolean is ignored; the handler re-reads the ini value instead.
        LiveDataBus.getLiveDataBus().with("hideNoVideoMember",Boolean::class.java).observe(this)
        {
            reflushHideNoVideoMemberInTile()
        }
        reflushHideNoVideoMemberInTile()
    }

    override fun loginSuccess() {
        VideoListMgr.getInstance().updateVideoList() //更新视频列表
        reflushHideNoVideoMemberInTile()
        // After login the monitor wall is forced into tile layout before both walls redraw.
        monitorWallView?.curLayoutMode = VIDEO_WALL_MODE.VLO_TILE
        videoWallView?.updateVideoWall()
        monitorWallView?.updateVideoWall()
        startSpeakerCheck()
    }
    override fun getTabPageID(): TabID {
        val tab = TabID()
        // termID -1 together with the fixed videos localID identifies this page, and
        // shareTabChanged compares against this value.
        tab.termID = -1
        tab.localID = FIXED_TABTYPE_DEF.FIXED_VIDEOS.value().toShort()
        return tab
    }
    override fun getCurSubTabID(): TabID {
        val tab = TabID()
        tab.termID = -1
        // Both ids are -1 because the page has no sub tabs, which matches bHaveSubPages returning
        // false.
        tab.localID = -1
        return tab
    }
    private fun reflushHideNoVideoMemberInTile()
    {
        val hideNoVideoMember = CRIniFileHelper.GetInifileBool("hideNoVideoMember")
        videoWallView?.setHideNoVideoMemberInTile(hideNoVideoMember)
        monitorWallView?.setHideNoVideoMemberInTile(hideNoVideoMember)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
    fun setCurMonitor(isMonitor: Boolean) {
        CRMLog.i("setCurVideoWall visibility isMonitor:" + isMonitor)
        // The previous wall is detached first, because Android throws when a view that already has
        // a parent is added again.
        if(this.curVideoWall != null){
            mRoot.removeView(curVideoWall)
            this.curVideoWall = null
        }
        if(isMonitor){
            this.curVideoWall = monitorWallView
        }
        else{
            this.curVideoWall = videoWallView
        }
        mRoot.addView(this.curVideoWall, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        updateVideoWall()
    }

    private fun updateVideoWall() {
        curVideoWall?.run{
            // Visibility follows the fragment's hidden flag, so a hidden fragment leaves its wall
            // GONE.
            this.visibility = (if(isHidden) View.GONE else View.VISIBLE)
            updateVideoWall()
        }
    }

    override fun destroy() {
        stopSpeakerCheck()
        videoWallView?.destroy()
        monitorWallView?.destroy()
        videoWallView = null
        monitorWallView = null
        VideoListMgr.getInstance().uninit()
        LiveDataBus.getLiveDataBus().removeData("hideNoVideoMember")
        CRMLog.i("$TAG destroy")
    }

    override fun bHaveSubPages(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_wall
    }

    override fun pageScrollEnable(): Boolean {
        // Paging is off while the normal wall shows a video view. If the monitor wall shows one,
        // paging is allowed only on its first page. Otherwise paging is allowed.
        if(videoWallView?.showVideoView() == true) return false
        if(monitorWallView?.showVideoView() == true){
            return monitorWallView!!.isFistPage()
        }
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateVideoWall()
        VideoListMgr.getInstance().updateVideoList()
        // Speaker polling runs only while the fragment is visible.
        if (hidden) {
            stopSpeakerCheck()
        } else {
            startSpeakerCheck()
        }
    }

    private var speakerTimer : CountDownTimer? = null

    private fun startSpeakerCheck() {
        // When a timer already exists, only an immediate check runs, so repeated calls never start
        // a second timer.
        if (speakerTimer != null) {
            speakerCheck()
            return
        }
        CRMLog.i("$TAG startSpeakerCheck")
        // A total of Long.MAX_VALUE with a 1000 ms interval makes the timer tick about once a
        // second until it is cancelled, so onFinish is effectively never reached.
        speakerTimer = object : CountDownTimer(Long.MAX_VALUE, 1 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                speakerCheck()
            }

            override fun onFinish() {

            }
        }
        speakerTimer?.start()
        // The first check runs at once instead of waiting a full second.
        speakerCheck()
    }

    private fun speakerCheck() {
        // Ticks before the SDK is initialised and logged in do nothing.
        if (CRMeeting.hasInit()) {
            if (CRMeetingLogin.getState() == MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) {
                val speakerId: Short = CRMeetingAudio.getSpeaker()
                monitorWallView?.notifySpeakerChanged(speakerId)
                videoWallView?.notifySpeakerChanged(speakerId)
            }
        }
    }

    private fun stopSpeakerCheck() {
        speakerTimer?.cancel()
        // Clearing the reference lets the next startSpeakerCheck build and start a new timer.
        speakerTimer = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes that arrive before init and login are ignored, so the walls are
        // not re-laid out for them.
        if (!CRMeeting.hasInit()) return
        if (CRMeetingLogin.getState() != MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) return
        videoWallView?.onConfigurationChanged()
        monitorWallView?.onConfigurationChanged()
        VideoViewMgr.getInstance().onConfigurationChanged()
    }

    override fun createMeetingCallBack(): CRMeetingCallback {
        return object : CRMeetingCallback() {
            override fun nicknameChanged(
                operID: Short, termID: Short,
                oldNickname: String?
            ) {
                VideoViewMgr.getInstance().nicknameChanged(termID)
            }

            override fun memberActorChanged(
                operID: Short, srcTermID: Short,
                dstTermID: Short, actorValue: Char
            ) {
                VideoViewMgr.getInstance().memberActorChanged()
            }

            override fun actorTypeChanged(termID: Short, oldActor: Char, newActor: Char) {
                // After a role change, a non-host viewing the monitor wall is moved back to the
                // normal wall; a host keeps the current wall.
                if (!CRMeetingMember.IsHost()) {
                    if (curVideoWall == monitorWallView) {
                        setCurMonitor(false)
                    }
                }
            }

            override fun shareTabChanged(mainID:TabID,operID:Short){
                //释放位置保留的数据
                if(mainID == this@VideoWallFragment.getTabPageID()){
                    VideoListMgr.getInstance().clearFloatPosition()
                }
            }
        }
    }
    companion object{
        /**
         * Prefix used in this fragment's log lines.
         */
        var TAG = "VideoWallFragment"
    }
}
