/*
 * Shows one member camera's stream in a GL texture view and keeps a wait page and a statistics
 * line in step with it. setSubCamInfo picks the camera, resets the mirror flag and the loading
 * timer, and calls updateNativeUI, which swaps the native video UI handle created by
 * VideoSubMgr.newVideoUI with mCallback. mCallback supplies the camera id and size and receives
 * frame and statistics notifications. Those notifications restart the loading timer and feed
 * notifyFrameReady and the VideoUICallback listener. Frames are pulled through getFrame from
 * CRMeetingVideo.GetVideoImg, and all these paths share mSubCamInfo, mNativePtr and mLoading.
 */
package com.norravo.crminterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Size;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VSTATUS;
import com.norravo.crminterface.model.VideoFrame;
import com.norravo.crminterface.model.VideoStreamStatic;

public class VideoUIView extends CRGLTextureView {
    private static final String CLASS_NAME = "VideoUIView";
    /**
     * Delay used after each frame notification: if no later frame re-arms the timer within it, the
     * wait page shows.
     */
    private static final int LOADING_TIME = 5000;
    /**
     * Shorter delay (500 against 5000) used right after a camera change, so a new stream that
     * never delivers a frame brings up the wait page sooner.
     */
    private static final int FIRST_LOADING_TIME = 500;

    private SubCamInfo mSubCamInfo = null;//userid && camid
    /**
     * -1 means the front-camera state has not yet been read for the current camera; autoMirror
     * mirrors only when the value is above zero.
     */
    private int mBFrontCam = -1;//确保镜像显示，需要照顾到接口的刷新返回
    /**
     * Last wait-page state sent to the listener; setLoading compares against it so that only
     * changes are reported.
     */
    private boolean mLoading = false;
    private VideoUICallback mVideoUICallback = null;//java layer UI描述信息
    //视频流更新监听
    private VideoSubMgr.VideoUICallback mCallback = new VideoSubMgr.VideoUICallback() {
        @Override
        public int getVideoUISize() {
            if (UsrCamID.isVaild(mSubCamInfo)) {
                return mSubCamInfo.videoSize;
            }
            return 0;
        }

        @Override
        public UsrCamID getVideoCamInfo() {
            return mSubCamInfo;
        }

        @Override
        public UsrCamID getVideoSecondCamInfo() {
            return mSubCamInfo;
        }

        @Override
        public void notifyVideoUIFrame(UsrCamID videoid, long img_mills) {
            // Frames for any other camera are dropped, so a late notification for a previous
            // camera cannot restart this view's timer or trigger a redraw.
            if (!videoid.equals(mSubCamInfo)) {
                return;
            }

            // Read once per camera, on the first matching frame after setSubCamInfo reset the flag
            // to -1.
            if (mBFrontCam < 0) {
                mBFrontCam = CRMeetingVideo.getFrontCam(mSubCamInfo.termID, mSubCamInfo.camID);
            }
            // Each frame hides the wait page and pushes its appearance LOADING_TIME further out.
            resetLoading(LOADING_TIME);
            notifyFrameReady(videoid);
        }

        @Override
        public void notifyVideoSpeedStatic(VideoStreamStatic vss) {
            if (null == mVideoUICallback) {
                return;
            }
            // nBPS divided by 1000; for example 512000 becomes 512.0.
            float speed = ((float) (vss.nBPS)) / 1000;
            int nDlFramRate = getPicWidth();
            int nUlFramRate = getPicHeight();
            // nDlFramRate holds the picture width and nUlFramRate its height; with 1280x720, fps
            // 25.0, a locally counted 24.6, crf 23 and 512000 bps the text is 1280x720, a newline,
            // then fps:25.0-24.6 crf:23 512.0.
            String sVideoInfo = String.format("%dx%d\nfps:%.1f-%.1f crf:%d %.1f",
                                              nDlFramRate, nUlFramRate, vss.fps, countUpdateFps(), vss.crf, speed);
            mVideoUICallback.notifyVideoInfo(sVideoInfo);
        }
    };
    /**
     * Handle of the native video UI; 0 means none exists, and deleteNativeVideoUI resets it to 0
     * after releasing it.
     */
    private long mNativePtr = 0;

    //显示等待页（视频已打开但迟迟没有新帧时）
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked when the timer fires rather than when it was posted, so a video closed in
            // the meantime never shows the wait page.
            if (!isVideoOpen()) {
                return;
            }
            setLoading(true);
        }
    };
    private Size mSurfacePreSize = null;

    public VideoUIView(Context context) {
        super(context);
        init();
    }

    public VideoUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        updateLogTag(CLASS_NAME);
        setScaleType(-1);
    }

    public void setVideoInfoCallback(VideoUICallback callback) {
        mVideoUICallback = callback;
    }

    @Override
    protected void onLayoutTureView(int l, int t, int r, int b) {
    }

    @Override
    protected void onTextureVisibilityChanged(int visibity) {
        updateNativeUI();
    }

    /**
     * True only with a valid camera, an initialised meeting, and the member's video status VOPEN
     * or VOPENING; any other status gives false.
     */
    public boolean isVideoOpen() {
        if (!UsrCamID.isVaild(mSubCamInfo)) {
            return false;
        }

        if (!CRMeeting.hasInit()) {
            return false;
        }
        VSTATUS vs = CRMeetingMember.getVideoStatus(mSubCamInfo.termID);
        return vs == VSTATUS.VOPEN || vs == VSTATUS.VOPENING;
    }

    private void setLoading(boolean loading) {
        if (mLoading == loading) {
            return;
        }
        SubCamInfo subcaminfo = mSubCamInfo;
        CRMLog.w("%s %s wait-page", subcaminfo == null ? "" : subcaminfo.toString(), loading ? "show" : "hide");
        mLoading = loading;
        VideoUICallback videoUICallback = mVideoUICallback;
        if (null != videoUICallback) {
            videoUICallback.notifyVideoLoading(loading);
        }
    }

    /**
     * Hides the wait page now and replaces any pending show with one after delay; removing first
     * keeps at most one pending runnable.
     */
    private void resetLoading(int delay) {
        setLoading(false);
        mMainHandler.removeCallbacks(mLoadingRunnable);
        mMainHandler.postDelayed(mLoadingRunnable, delay);//delay loading
    }

    public SubCamInfo getSubCamInfo() {
        return mSubCamInfo;
    }

    public void setSubCamInfo(SubCamInfo subCamInfo) {
        CRMLog.i(TAG + ":setSubCamInfo mSubCamInfo:" + mSubCamInfo);
        // Setting the same camera again, or null over null, returns before the timer and the
        // native UI are touched.
        if ((mSubCamInfo == null && subCamInfo == null) ||
            (mSubCamInfo != null && mSubCamInfo.equals(subCamInfo))) {
            return;
        }
        boolean bvalidCamID1 = UsrCamID.isVaild(subCamInfo);

        StringBuffer sbBuf = new StringBuffer(CLASS_NAME);
        if (subCamInfo != null) {
            sbBuf.append("-");
            sbBuf.append(subCamInfo.toString());
            if (bvalidCamID1) {
                sbBuf.append("-");
                sbBuf.append(CRMeetingMember.getNicknameById(subCamInfo.termID));
            }
        }
        updateLogTag(sbBuf.toString());
        CRMLog.i(TAG + ":setSubCamInfo subCamInfo:" + subCamInfo);
        // clear runs when the new camera is invalid or replaces a different existing one; a first
        // valid camera after null skips it, and the validity test comes first so equals is never
        // reached for an invalid value.
        if (!bvalidCamID1 ||
            (!subCamInfo.equals(mSubCamInfo) && mSubCamInfo != null)) {
            clear();
        }
        mSubCamInfo = subCamInfo;
        mBFrontCam = -1;
        // An invalid camera is stored as null, so later validity checks and equals comparisons see
        // no camera at all.
        if (!bvalidCamID1) {
            mSubCamInfo = null;
        }
        // Starts the short first-frame timer; the native UI is then rebuilt for the new camera,
        // and the empty info text clears the old camera's statistics.
        resetLoading(FIRST_LOADING_TIME);
        updateNativeUI();
        if (null != mVideoUICallback) {
            mVideoUICallback.notifyVideoInfo("");
        }
    }

    @Override
    protected boolean autoMirror() {
        return mBFrontCam > 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mSubCamInfo = null;
        updateNativeUI();
    }

    private void updateNativeUI() {
        boolean bvalid = UsrCamID.isVaild(mSubCamInfo);
        boolean showTextureView = showTextureView();
        if (bvalid && showTextureView) {
            // Any old handle is released before a new one is created, so each view holds at most
            // one native UI.
            deleteNativeVideoUI();
            mNativePtr = VideoSubMgr.newVideoUI(mCallback);
        } else {
            deleteNativeVideoUI();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        // A fresh surface with an open video gets a synthetic frame notification stamped with the
        // current time, which restarts the LOADING_TIME timer and calls notifyFrameReady without
        // waiting for the next native frame.
        if (isVideoOpen()) {
            mCallback.notifyVideoUIFrame(mSubCamInfo, System.currentTimeMillis());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return super.onSurfaceTextureDestroyed(surface);
    }

    public void deleteNativeVideoUI() {
        if (0 != mNativePtr) {
            VideoSubMgr.deleteVideoUI(mNativePtr);
            mNativePtr = 0;
        }

        // Also cancels a pending wait-page show, so a view whose native UI was released does not
        // report loading afterwards.
        mMainHandler.removeCallbacks(mLoadingRunnable);
    }

    @Override
    protected Bitmap getDrawingBitmap() {
        if (mSubCamInfo == null) {
            return null;
        }
        Bitmap bitmap = null;
        int picWidth = getPicWidth();
        int picHeight = 0;
        if (picWidth > 0) {
            picHeight = getPicHeight();
        }

        return bitmap;
    }

    @Override
    protected RawFrame getFrame(Object object) {
        VideoFrame videoFrame = new VideoFrame();
        if (!CRMeetingVideo.GetVideoImg(mSubCamInfo, videoFrame)) {
            return null;
        }
        return videoFrame;
    }

    /**
     * Listener for this view: notifyVideoInfo gets the formatted statistics line, or an empty
     * string on a camera change, and notifyVideoLoading gets each show or hide of the wait page.
     */
    public interface VideoUICallback {
        void notifyVideoInfo(String info);

        void notifyVideoLoading(boolean b);
    }
}
