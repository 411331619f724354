/*
 * Keeps one process-wide list of the VideoView tiles currently attached to a window and fans
 * meeting events out to each of them. Tiles add and remove themselves on attach and detach, and
 * clearVideoView destroys every tile and empties the list.
 */
package com.norravo.meeting.kvideoui;

import java.util.ArrayList;

public class VideoViewMgr {

    private static VideoViewMgr mInstance = null;
    /**
     * Created lazily on first use, with no locking.
     */
    public static VideoViewMgr getInstance(){
        if(mInstance == null){
            mInstance = new VideoViewMgr();
        }
        return mInstance;
    }

    private VideoViewMgr(){

    }

    private ArrayList<VideoView> mVideoViewList = new ArrayList<>();

    public void addVideoView(VideoView videoView){
        mVideoViewList.add(videoView);
    }

    public void removeVideoView(VideoView videoView){
        mVideoViewList.remove(videoView);
    }

    public void onConfigurationChanged(){
        for(VideoView view : mVideoViewList){
            view.onConfigurationChanged();
        }
    }

    public void updateVideoView(){
        for (VideoView view:mVideoViewList){
            view.updateView();
        }
    }

    /**
     * Each tile ignores the call unless it shows that member.
     */
    public void updateVideoView(short termID){
        for (VideoView view:mVideoViewList){
            view.updateView(termID);
        }
    }

    public void clearVideoView(){
        for (VideoView view:mVideoViewList){
            view.destroy();
        }
        // Emptied after the loop; later detach calls then find nothing to remove, which
        // ArrayList.remove treats as a no-op.
        mVideoViewList.clear();
    }

    public void clearVideoSub(){
        for(VideoView view:mVideoViewList){
            view.setSubCamInfo(null);
        }
    }

    public void nicknameChanged(short termID){
        for(VideoView videoView:mVideoViewList){
            videoView.nicknameChanged(termID);
        }
    }

    public void memberActorChanged() {
        for(VideoView videoView:mVideoViewList){
            videoView.memberActorChanged();
        }
    }
}
