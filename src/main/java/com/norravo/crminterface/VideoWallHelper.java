/*
 * Exposes a native video-wall controller through static native methods: newJNIObject returns a
 * handle, and every other method takes that handle as self. Through it the caller sets the layout
 * mode, moves between pages of SubCamInfo lists, starts and stops polling, and switches, locks or
 * assigns single tiles by index. Changes come back through the VideoWallCallback registered with
 * setVideoWallCallback.
 */
package com.norravo.crminterface;

import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VIDEO_WALL_MODE;

import java.util.List;

public class VideoWallHelper {
    /**
     * Settings handed to init; any field the caller leaves alone keeps the default shown, for
     * example partialCount 50 and layoutWhenLogin -1.
     */
    public static class VideoWallInitParams{
        public boolean isVideoWall = true;
        public boolean hideNoVideoInTile = false;
        public int partialCount = 50;
        public int layoutWhenLogin = -1;
    }

    /**
     * Implemented by the caller; the current page's camera list always arrives together with the
     * polling flag.
     */
    public interface VideoWallCallback {
        void notifyCurPageCamIDs(List<SubCamInfo> list, boolean bPolling);
        void notifyPageInfoChanged(int allPageCount, boolean bFirstPage, boolean bLastPage);
        void notifyPollingStateChanged(boolean bPolling, int pollingCount, short tileNumberWhenStartPolling);
        void notifyCurLayoutModeChanged(VIDEO_WALL_MODE mode);
    }


    public static native long newJNIObject(boolean isVW);
    public static native void init(long self,VideoWallInitParams params);
    //是否拥有主界面
    public static native boolean bHaveMainVideoUI(long self);
    public static native void uninit(long self);
    public static native void setVideoWallCallback(long self, VideoWallCallback cb);

    public static native void setCurLayoutMode(long self, VIDEO_WALL_MODE mode);
    public static native VIDEO_WALL_MODE getCurLayoutMode(long self);
    public static native void setHideNoVideoMemberInTile(long self,boolean hide);
    public static native void startPolling(long self, int interval, List<Integer> avgArrHiddenPos);
    public static native void stopPolling(long self);

    public static native void switchVideoUI(long self,int idx1, int idx2);
    public static native void lockVideoUI(long self,int idx);
    public static native void unlockVideoUI(long self,int idx);
    public static native boolean isVideoUILocked(long self, int idx);

    public static native void nextPage(long self);
    public static native void prevPage(long self);

    public static native int getPageCount(long self);
    public static native boolean isFirstPage(long self);
    public static native boolean isLastPage(long self);

    public static native boolean isPolling(long self);

    public static native List<SubCamInfo> getCurPageCamInfos(long self);
    public static native List<SubCamInfo> getNextPageCamInfos(long self);
    public static native List<SubCamInfo> getPrevPageCamInfos(long self);

    public static native void setVideoUICamID(long self,int idx, UsrCamID camid);
}
