package com.norravo.meeting.kvideoui;

import android.content.Context;
import android.view.View;

import com.norravo.crminterface.CRMeeting;
import com.norravo.crminterface.CRMeetingCallback;
import com.norravo.crminterface.CRMeetingLogin;
import com.norravo.crminterface.CRMeetingMember;
import com.norravo.crminterface.CRMeetingVideo;
import com.norravo.crminterface.model.LocMemberData;
import com.norravo.crminterface.model.MEETING_LOGIN_STATE;
import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VSTATUS;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

/**
 * Lazily created singleton driving the floating strip of member videos that is shown over a
 * share. It assumes UI-thread use, like VideoViewMgr.
 */
public class VideoListMgr {

    public interface VideoListMgrCallback {
        /**
         * Whether the strip may show now, i.e. no wall is showing the videos.
         */
        boolean canShowVideoList();
    }

    private static VideoListMgr mInstance = null;
    public static VideoListMgr getInstance(){
        if(mInstance == null){
            mInstance = new VideoListMgr();
        }
        return mInstance;
    }

    private VideoListMgr(){

    }

    private FloatVideoLayout mLayout = null;
    private VideoListMgrCallback mCallback = null;
    /**
     * The singleton keeps this across init and uninit, so the strip's on/off choice survives.
     */
    private boolean mVideoListVisible = true;

    /**
     * Video and member changes refresh the strip while it is initialised.
     */
    private final CRMeetingCallback mMeetingCallback = new CRMeetingCallback() {
        @Override
        public void videoStatus(short operID, short termID, VSTATUS oldStatus, VSTATUS newStatus) {
            updateVideoList();
        }

        @Override
        public void left(short operId, LocMemberData member, String reason) {
            updateVideoList();
        }
    };

    /**
     * @param switchView optional view whose click shows or hides the strip
     */
    public void init(Context context, FloatVideoLayout layout, View switchView, VideoListMgrCallback callback){
        mLayout = layout;
        mCallback = callback;
        if(switchView != null){
            // Each click flips visibility and refreshes at once.
            switchView.setOnClickListener(v -> setVideoListVisible(!mVideoListVisible));
        }
        // Must be paired with uninit, which unregisters it.
        CRMeeting.registerCallback(mMeetingCallback);
    }

    public void uninit(){
        CRMeeting.unregisterCallback(mMeetingCallback);
        if(mLayout != null){
            // An empty list removes every tile and detaches its camera.
            mLayout.setVideos(new ArrayList<>());
        }
        mLayout = null;
        mCallback = null;
    }

    /**
     * Shows every member whose video is open (default camera), or hides the strip when it is
     * switched off, a wall shows the videos, or the meeting is not logged in.
     */
    public void updateVideoList(){
        // Does nothing before init and after uninit.
        if(mLayout == null) return;
        ArrayList<SubCamInfo> cams = new ArrayList<>();
        // All conditions must hold. If any fails, the list stays empty and the strip is hidden.
        boolean show = mVideoListVisible && mCallback != null && mCallback.canShowVideoList()
                && CRMeeting.hasInit() && CRMeetingLogin.getState() == MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS;
        if(show){
            Map<Short, LocMemberData> members = CRMeetingMember.getAllMembers(false);
            // Sorted by terminal id, so the order stays put between updates.
            for(short termID : new TreeSet<>(members.keySet())){
                VSTATUS status = CRMeetingMember.getVideoStatus(termID);
                UsrCamID cam = CRMeetingVideo.getDefCam(termID);
                // An opening video already gets a tile. A member with no valid default camera gets
                // none.
                if((status == VSTATUS.VOPEN || status == VSTATUS.VOPENING) && UsrCamID.isVaild(cam)){
                    SubCamInfo info = new SubCamInfo();
                    info.termID = cam.termID;
                    info.camID = cam.camID;
                    cams.add(info);
                }
            }
        }
        mLayout.setVideos(cams);
        // The strip is also hidden when nobody has video open.
        mLayout.setVisibility(cams.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public boolean getVideoListVisible(){
        return mVideoListVisible;
    }

    public void setVideoListVisible(boolean visible){
        mVideoListVisible = visible;
        updateVideoList();
    }

    /**
     * Forgets where the strip was dragged to.
     */
    public void clearFloatPosition(){
        if(mLayout != null){
            // Only the drag offset is reset. The tiles are untouched.
            mLayout.clearPosition();
        }
    }
}
