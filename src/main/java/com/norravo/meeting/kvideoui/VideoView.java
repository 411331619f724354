/*
 * A tile showing one member camera's video with its overlays (nickname, mic level, host badge,
 * speaker frame, loading and stats text), driven by which camera is subscribed through
 * setSubCamInfo. Attaching to a window registers the tile for meeting audio callbacks and with
 * VideoViewMgr, and detaching undoes both. Visibility of the overlays is recomputed in updateView
 * from the member's video status and the view tag. Optionally it resizes an outside view to a 16:9
 * or 9:16 box sized from the current frame and that view's parent.
 */
package com.norravo.meeting.kvideoui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norravo.cloudmeeting.R;
import com.norravo.crminterface.CRGLTextureView;
import com.norravo.crminterface.CRIniFileHelper;
import com.norravo.crminterface.CRMLog;
import com.norravo.crminterface.CRMeeting;
import com.norravo.crminterface.CRMeetingCallback;
import com.norravo.crminterface.CRMeetingMember;
import com.norravo.crminterface.CRMeetingVideo;
import com.norravo.crminterface.VideoUIView;
import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VSTATUS;
import com.norravo.meeting.MeetFuncCache;
import com.norravo.meeting.memberui.MemberHelper;
import com.norravo.ui_cfgfiles.UserConfig;
import com.norravo.ui_common.BusinessUtil;
import com.norravo.ui_controls.ImgTextView;

public class VideoView extends ConstraintLayout {

    private VideoUIView mVideoUIView = null;
    private TextView mNickNameTV = null;
    private TextView mVideoInfoTV = null;
    private TextView mLoadingTV = null;
    private View mVideoBackView = null;
    private ImageView mIvHost = null;
    private ImgTextView ivMic = null;

    private TextView mCenterNicknameTV = null;
    private View mGroupVideo = null;
    private View mSpeakerView = null;
    private boolean mShowCenterNickname = false;
    private View mAutoFixedView = null;
    private boolean mAutoFixedLayout = false;
    private static final String TAG = "VideoView";

    /**
     * Recomputes the fixed box whenever the decoded frame size changes, for example when the
     * camera switches from landscape to portrait.
     */
    private CRGLTextureView.FrameSizeListener mFrameSizeListener = new CRGLTextureView.FrameSizeListener() {
        @Override
        public void onFrameSizeChanged(int picWidth, int picHeight) {
            updateConstraintPercent();
        }
    };

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Relies on field initializers such as mVideoUICallback and mMeetingCallback, which Java runs
     * after super() and before this body.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_videoview, this);
        mVideoUIView = findViewById(R.id.view_yuv_video);
        mNickNameTV = findViewById(R.id.tv_nickname);
        mVideoInfoTV = findViewById(R.id.tv_video_info);
        mLoadingTV = findViewById(R.id.tv_loading);
        mVideoBackView = findViewById(R.id.view_video_back);
        mCenterNicknameTV = findViewById(R.id.tv_center_nickname);
        mGroupVideo = findViewById(R.id.group_video);
        mIvHost = findViewById(R.id.iv_host);
        ivMic = findViewById(com.cloudroom.SMAJMeeting.R.id.ivMic);
        mSpeakerView = findViewById(R.id.view_speaker);
        // Runs updateView once with no subscription so every child's visibility is set from the
        // start.
        setSubCamInfo(null);

        int color = getResources().getColor(R.color.video_bg);
        mVideoUIView.setBackgroundColor(color);
        mVideoUIView.setVideoInfoCallback(mVideoUICallback);
        mNickNameTV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findViewById(R.id.view_video_back).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mVideoUIView.setFrameSizeListener(mFrameSizeListener);
        mSpeakerView.setVisibility(View.GONE);
        // The mic icon is hidden for the tile's lifetime when the mic feature is off in the cache
        // at construction time.
        if(!MeetFuncCache.INSTANCE.getEnableMic()){
            ivMic.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null detaches the layout listener from the old view's parent and stops frame-size
     * updates, while a non-null view has its parent watched and is sized immediately.
     */
    public void setAutoFixedFrameSize(View view){
        boolean isNull = view == null;
        if(mAutoFixedView != null) {
            ((View) mAutoFixedView.getParent()).removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        mAutoFixedView = view;
        if(!isNull){
            ((View) mAutoFixedView.getParent()).addOnLayoutChangeListener(mOnLayoutChangeListener);
        }else{
            mVideoUIView.setFrameSizeListener(null);
        }
        if(mAutoFixedView != null) {
            updateConstraintPercent();
        }
    }

    /**
     * Mirrors this layout's visibility onto the video surface.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVideoUIView.setVisibility(visibility);
    }

    /**
     * Picks the centered name size from the tile height in pixels: 900 gives 20sp, 600 gives 16sp,
     * 400 gives 12sp and 200 gives 10sp.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(mCenterNicknameTV.getVisibility() == View.VISIBLE){
            int h = getHeight();
            if(h > 800){
                mCenterNicknameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            }else if(h > 500){
                mCenterNicknameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }else if(h > 300){
                mCenterNicknameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            }else{
                mCenterNicknameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            }
        }
    }

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener(){

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Skips the update while updateConstraintPercent is applying layout params itself, and
            // otherwise reacts only when the parent's bounds actually changed.
            if(!mAutoFixedLayout){
                if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom){
                    updateConstraintPercent();
                }
            }

        }
    };

    public void onConfigurationChanged(){
        mVideoUIView.onConfigurationChanged();
    }

    /**
     * Before a frame arrives the picture size is 0, so it falls back to 16:9 and is treated as
     * landscape. For a 1080x1920 parent showing a 1280x720 frame, maxWidthP is 1920*0.2=384 and
     * the width percent is 384/1080≈0.356; a portrait frame gives 1080*0.2=216, i.e. 0.2.
     */
    private void updateConstraintPercent(){
        if(mAutoFixedView == null) return;
        int picWidth = mVideoUIView.getPicWidth();
        int picHeight = mVideoUIView.getPicHeight();
        if(picWidth <= 0 || picHeight <= 0){
            picWidth = 16;
            picHeight = 9;
        }
        boolean landscape = picWidth > picHeight;
        View parent = (View) mAutoFixedView.getParent();
        int width = parent.getWidth();
        int height = parent.getHeight();
        // A parent not yet laid out reports 0 and is left alone until the next layout change.
        if(height > 0 && width > 0) {
            float maxWidthP;
            if (landscape) {
                //横屏
                maxWidthP = width < height ? height * 0.2f : width * 0.2f;
            } else {
                maxWidthP = width < height ? width * 0.2f : height * 0.2f;
            }

            ConstraintLayout.LayoutParams params = (LayoutParams) mAutoFixedView.getLayoutParams();
            String dimensionRatio = landscape ? "16:9" : "9:16";
            float pwidth = maxWidthP/width;
            // Params are rewritten only when the percent or ratio differ, which avoids a layout
            // pass when nothing changed.
            if(pwidth != params.matchConstraintPercentWidth || !dimensionRatio.equals(params.dimensionRatio)){
                params.dimensionRatio = landscape?"16:9":"9:16";
                params.matchConstraintPercentHeight = 1.0f;
                params.matchConstraintPercentWidth = pwidth;
                params.matchConstraintDefaultHeight = LayoutParams.MATCH_CONSTRAINT_SPREAD;
                params.matchConstraintDefaultWidth = LayoutParams.MATCH_CONSTRAINT_PERCENT;
                // The flag is true only during setLayoutParams so the parent's layout listener
                // skips its own recompute for that call.
                mAutoFixedLayout = true;
                mAutoFixedView.setLayoutParams(params);
                mAutoFixedLayout = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mVideoUIView.setVisibility(VISIBLE);
        // Registration here is paired with the removal in onDetachedFromWindow, so only attached
        // tiles receive meeting callbacks and manager broadcasts.
        CRMeeting.registerCallback(mMeetingCallback);
        VideoViewMgr.getInstance().addVideoView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVideoUIView.setVisibility(GONE);
        CRMeeting.unregisterCallback(mMeetingCallback);
        VideoViewMgr.getInstance().removeVideoView(this);
    }

    public void setSubCamInfo(SubCamInfo subCamInfo, boolean showCenterNickname){
        mShowCenterNickname = showCenterNickname;
        mVideoUIView.setSubCamInfo(subCamInfo);
        updateView();
        // The mic icon is set from the member's current audio status only when a camera is given;
        // a null keeps the previous icon.
        if (subCamInfo != null) BusinessUtil.INSTANCE.setMicImgState(ivMic, CRMeetingMember.getAudioStatus(subCamInfo.termID));
        postInvalidate();
    }

    public void setSubCamInfo(SubCamInfo subCamInfo){
        setSubCamInfo(subCamInfo,false);
    }

    /**
     * Refreshes only if the change concerns the member whose camera this tile shows.
     */
    protected void updateView(short termID){
        SubCamInfo subInfo = mVideoUIView.getSubCamInfo();
        if(subInfo != null && termID == subInfo.termID){
            updateView();
        }
    }

    boolean isVideoOpen(){
        return mVideoUIView.isVideoOpen();
    }

    /**
     * A missing tag becomes an empty string, so neither layout tag check below matches.
     */
    private String getViewTag(){
        Object tag = getTag();
        return tag != null?tag.toString():"";
    }

    /**
     * Video counts as showable only when the member's status is VOPEN or VOPENING.
     */
    protected void updateView() {
        SubCamInfo subinfo = mVideoUIView.getSubCamInfo();
        boolean validSub = UsrCamID.isVaild(subinfo);
        boolean canShowVideo = false;
        if(validSub) {
            VSTATUS videoStatus = CRMeetingMember.getVideoStatus(subinfo.termID);
            canShowVideo = videoStatus == VSTATUS.VOPEN || videoStatus == VSTATUS.VOPENING;
        }
        final String viewTag = getViewTag();
        //小视频窗口
        if("1v1_small".equals(viewTag)){
            // The small 1v1 tile disappears entirely when there is no video, instead of showing
            // the placeholder background.
            setVisibility(canShowVideo?VISIBLE:GONE);
        }
        if (canShowVideo) {
            mVideoBackView.setVisibility(GONE);
            mVideoUIView.setVisibility(VISIBLE);
            mCenterNicknameTV.setVisibility(GONE);
            mGroupVideo.setVisibility(VISIBLE);
            updateNickname(subinfo);
            mVideoInfoTV.setVisibility(VISIBLE);

            mVideoInfoTV.setVisibility(CRIniFileHelper.GetInifileBool("showVSpeedInfo")?VISIBLE:GONE);
            boolean showName = UserConfig.showNickName();
            mNickNameTV.setVisibility(showName ? View.VISIBLE : View.GONE);
        } else {

            mGroupVideo.setVisibility(GONE);
            mVideoUIView.setVisibility(GONE);
            mVideoInfoTV.setVisibility(GONE);
            mIvHost.setVisibility(GONE);
            if(subinfo != null){
                updateNickname(subinfo);
            }
            // The centered name replaces the placeholder only for a real member (termID not 0)
            // when the caller asked for it; the corner name is kept only for the full 1v1 tile.
            boolean showCenterName = subinfo != null && subinfo.termID != 0 && mShowCenterNickname;
            mVideoBackView.setVisibility(showCenterName ? GONE : VISIBLE);
            mCenterNicknameTV.setVisibility(showCenterName ? VISIBLE : GONE);
            boolean showFullName = !showCenterName && UserConfig.showNickName() && validSub && "1v1_full".equals(viewTag);
            mNickNameTV.setVisibility(showFullName ? View.VISIBLE : View.GONE);
            // A tile without video never keeps the speaker highlight.
            if(isSpeaker) {
                setLargeSpeaker(false);
            }
        }
        showIvHost(subinfo);
    }

    private void showIvHost(SubCamInfo subinfo) {
        boolean show = false;
        if (subinfo != null) {
            int actor = CRMeetingMember.getMemberActorByID(subinfo.termID);
            // bit 2 marks the host role
            boolean isShow = (actor & 2) != 0;
            if (isShow) {
                // Among the host's cameras, the badge appears only on the tile showing the
                // member's default camera.
                isShow = CRMeetingVideo.getDefCam(subinfo.termID).equals(subinfo);
            }
            show = isShow ;
        }
        mIvHost.setVisibility(show ? VISIBLE : GONE);
    }


    private final CRMeetingCallback mMeetingCallback = new CRMeetingCallback() {
        @Override
        public void audioStatus(short termID, short termID1, ASTATUS astatus, ASTATUS astatus1, boolean bSound) {
            if (mVideoUIView != null) {
                SubCamInfo subinfo = mVideoUIView.getSubCamInfo();
                if (subinfo != null && subinfo.termID == termID) {
                    BusinessUtil.INSTANCE.setMicImgState(ivMic, astatus1);
                }
            }
        }

        @Override
        public void inputEnergyUpdate(short termID, int levelRMS, int levelTotalRMS) {
            if (mVideoUIView != null) {
                SubCamInfo subinfo = mVideoUIView.getSubCamInfo();
                if (subinfo != null && subinfo.termID == termID) {
                    ASTATUS values = MemberHelper.INSTANCE.getAudioStatus(termID);
                    BusinessUtil.INSTANCE.setMicImgState(ivMic, values, levelTotalRMS);
                }
            }
        }
    };

    public void setScaleType(int scaleType) {
        mVideoUIView.setScaleType(scaleType);
    }

    private VideoUIView.VideoUICallback mVideoUICallback = new VideoUIView.VideoUICallback() {
        @Override
        public void notifyVideoInfo(String rsinfo) {
            // Statistics text is written only while its view is visible, which depends on the
            // showVSpeedInfo ini flag.
            if (mVideoInfoTV.getVisibility() == VISIBLE)
                mVideoInfoTV.setText(rsinfo);
        }

        @Override
        public void notifyVideoLoading(boolean loading) {
            mLoadingTV.setVisibility(loading ? VISIBLE : GONE);
        }
    };

    public void nicknameChanged(short setTermId){
        SubCamInfo info = mVideoUIView.getSubCamInfo();
        if(info != null && info.termID == setTermId){
            updateNickname(info);
        }
    }

    /**
     *
     * @param termID
     * @return 是否设置大speaker
     */
    public boolean notifySpeakerChanged(short termID){
        // A tile without open video keeps its current highlight and reports false.
        if(!mVideoUIView.isVideoOpen()) return false;
        SubCamInfo info = mVideoUIView.getSubCamInfo();
        boolean isSpeaker = info != null && termID == info.termID;
        setLargeSpeaker(isSpeaker);
        // Returns the field after the update, which equals the local result unless the video was
        // closed.
        return this.isSpeaker;
    }

    private boolean isSpeaker = false;
    public void setLargeSpeaker(boolean isSpeaker){
        // Repeated calls with the same value do nothing, so the log line appears only on the
        // switch to true.
        if(this.isSpeaker == isSpeaker) return;
        this.isSpeaker = isSpeaker;
        mSpeakerView.setVisibility(isSpeaker?VISIBLE:GONE);
        if(isSpeaker) CRMLog.i("show large speaker:"+mVideoUIView.getSubCamInfo());
    }

    public void memberActorChanged() {
        SubCamInfo info = mVideoUIView.getSubCamInfo();
        if (info != null)
            showIvHost(info);
    }

    /**
     * A positive camera show number is appended, turning nickname "Host" with number 2 into
     * "Host-2"; both name views get the same text.
     */
    private void updateNickname(UsrCamID subinfo){
        String nickName = CRMeetingMember.getNicknameById(subinfo.termID);
        int camShowNo = CRMeetingVideo.getCamShowNo(subinfo);
        if(camShowNo > 0){
            nickName = String.format("%s-%d",nickName,camShowNo);
        }
        mNickNameTV.setText(nickName);
        mCenterNicknameTV.setText(nickName);
    }

    /**
     * Clears the frame, hides the surface and releases the native renderer; called by
     * VideoViewMgr.clearVideoView before it empties its list.
     */
    void destroy(){
        mVideoUIView.clear();
        mVideoUIView.setVisibility(INVISIBLE);
        mVideoUIView.deleteNativeVideoUI();
    }
}
