package com.norravo.meeting.kvideoui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.norravo.crminterface.CRMLog;
import com.norravo.crminterface.VideoWallHelper;
import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.VIDEO_WALL_MODE;
import com.norravo.meeting.PagerRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wall of member video tiles laid out by a VIDEO_WALL_MODE and paged sideways. The native
 * VideoWallHelper object decides which cameras each page shows; the pages are items of an
 * endless adapter, the current page sitting at mCurPosition. A double tap shows one tile alone.
 */
public class VideoWallView extends FrameLayout {
    /**
     * The adapter is used as endless. Starting in the middle (1073741823) leaves room to page
     * either way.
     */
    private static final int START_POSITION = Integer.MAX_VALUE / 2;

    private final String LOG_TAG;
    private final long mHandle;
    private final PagerRecyclerView mPager;
    private final VideoView mSingleVideoView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PagerRecyclerView mContainerPager = null;
    private int mCurPosition = START_POSITION;
    private List<SubCamInfo> mCurCams = new ArrayList<>();
    private boolean mFirstPage = true;
    private boolean mLastPage = true;

    /**
     * @param isVideoWall true for the meeting's video wall, false for the host's monitor wall
     */
    public VideoWallView(Context context, boolean isVideoWall) {
        super(context);
        LOG_TAG = isVideoWall ? "VideoWallView" : "MonitorWallView";
        // Every VideoWallHelper call takes mHandle. destroy() uninits it, and no call may follow
        // that.
        mHandle = VideoWallHelper.newJNIObject(isVideoWall);
        VideoWallHelper.VideoWallInitParams params = new VideoWallHelper.VideoWallInitParams();
        params.isVideoWall = isVideoWall;
        VideoWallHelper.init(mHandle, params);
        VideoWallHelper.setVideoWallCallback(mHandle, mWallCallback);

        mPager = new PagerRecyclerView(context);
        mPager.setLogTAG(LOG_TAG);
        mPager.setItemAnimator(null);
        mPager.setAdapter(new VideoWallAdapter(mItemCallback, LOG_TAG));
        mPager.scrollToPosition(START_POSITION);
        // Only the direction is passed on: the native wall turns one page, then this view reads
        // the current page again.
        mPager.setPagerListener((position, oldPosition) -> {
            if (position > oldPosition) {
                VideoWallHelper.nextPage(mHandle);
            } else {
                VideoWallHelper.prevPage(mHandle);
            }
            mCurPosition = position;
            updateVideoWall();
        });
        addView(mPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mSingleVideoView = new VideoView(context);
        mSingleVideoView.setVisibility(GONE);
        // Takes the touches, so the pages below it do not move.
        mSingleVideoView.setClickable(true);
        addView(mSingleVideoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private final VideoWallItemView.ItemCallback mItemCallback = new VideoWallItemView.ItemCallback() {
        @Override
        public List<SubCamInfo> getCamInfos(int position) {
            List<SubCamInfo> cams = null;
            // Only the pages beside the current one are known; they are shown while swiping.
            if (position == mCurPosition) {
                cams = mCurCams;
            } else if (position == mCurPosition + 1 && !mLastPage) {
                cams = VideoWallHelper.getNextPageCamInfos(mHandle);
            } else if (position == mCurPosition - 1 && !mFirstPage) {
                cams = VideoWallHelper.getPrevPageCamInfos(mHandle);
            }
            // Never null, because setData calls size() on it. An unknown position gets an empty
            // page.
            return cams != null ? cams : new ArrayList<>();
        }

        @Override
        public VIDEO_WALL_MODE getLayoutMode() {
            return getCurLayoutMode();
        }
    };

    private final VideoWallHelper.VideoWallCallback mWallCallback = new VideoWallHelper.VideoWallCallback() {
        @Override
        public void notifyCurPageCamIDs(List<SubCamInfo> list, boolean bPolling) {
            // Handed to the main thread, since refreshPages touches views, which Android allows
            // only there.
            mHandler.post(() -> {
                mCurCams = list != null ? list : new ArrayList<>();
                refreshPages();
            });
        }

        @Override
        public void notifyPageInfoChanged(int allPageCount, boolean bFirstPage, boolean bLastPage) {
            mHandler.post(() -> setPageInfo(bFirstPage, bLastPage));
        }

        @Override
        public void notifyPollingStateChanged(boolean bPolling, int pollingCount, short tileNumberWhenStartPolling) {
            // Polling changes are only logged here. The new cameras arrive through
            // notifyCurPageCamIDs.
            CRMLog.i("%s polling:%b count:%d", LOG_TAG, bPolling, pollingCount);
        }

        @Override
        public void notifyCurLayoutModeChanged(VIDEO_WALL_MODE mode) {
            // setData reads the mode again and rebuilds the tiles when it differs.
            mHandler.post(() -> refreshPages());
        }
    };

    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap while one tile is shown alone goes back to the wall.
            if (showVideoView()) {
                mSingleVideoView.setSubCamInfo(null);
                mSingleVideoView.setVisibility(GONE);
        // Takes the touches, so the pages below it do not move.
        mSingleVideoView.setClickable(true);
                return true;
            }
            View page = mPager.findSnapView();
            SubCamInfo cam = page instanceof VideoWallItemView ? ((VideoWallItemView) page).getCamInfoAt(e.getX(), e.getY()) : null;
            if (cam != null) {
                mSingleVideoView.setSubCamInfo(cam, true);
                mSingleVideoView.setVisibility(VISIBLE);
            }
            // The tap is consumed only when a tile with a valid camera was found.
            return cam != null;
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pager of pages around this wall leaves a drag to the wall while the wall has a page
        // in that direction, so the wall's first and last pages lead on to the outer pages.
        PagerRecyclerView container = getContainerPager();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && container != null) {
            container.setIgnoreDragEvent(!mFirstPage, !mLastPage);
        }
        // The detector sees every event, but dispatch still goes on to the pager, so single
        // touches keep paging.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setContainerPager(PagerRecyclerView container) {
        mContainerPager = container;
    }

    private PagerRecyclerView getContainerPager() {
        // A wall that was given no pager uses the nearest one it sits in.
        for (ViewParent p = getParent(); mContainerPager == null && p != null; p = p.getParent()) {
            if (p instanceof PagerRecyclerView) {
                mContainerPager = (PagerRecyclerView) p;
            }
        }
        return mContainerPager;
    }

    /**
     * Whether one tile is shown alone over the wall.
     */
    public boolean showVideoView() {
        return mSingleVideoView.getVisibility() == VISIBLE;
    }

    public VIDEO_WALL_MODE getCurLayoutMode() {
        VIDEO_WALL_MODE mode = VideoWallHelper.getCurLayoutMode(mHandle);
        // A null mode from the native wall counts as tile mode.
        return mode != null ? mode : VIDEO_WALL_MODE.VLO_TILE;
    }

    public void setCurLayoutMode(VIDEO_WALL_MODE mode) {
        VideoWallHelper.setCurLayoutMode(mHandle, mode);
    }

    public void setHideNoVideoMemberInTile(boolean hide) {
        VideoWallHelper.setHideNoVideoMemberInTile(mHandle, hide);
    }

    /**
     * Reads the current page and its neighbours again from the native wall.
     */
    public void updateVideoWall() {
        List<SubCamInfo> cams = VideoWallHelper.getCurPageCamInfos(mHandle);
        mCurCams = cams != null ? cams : new ArrayList<>();
        // setPageInfo ends in refreshPages, so the shown pages get the new cameras.
        setPageInfo(VideoWallHelper.isFirstPage(mHandle), VideoWallHelper.isLastPage(mHandle));
    }

    private void setPageInfo(boolean firstPage, boolean lastPage) {
        mFirstPage = firstPage;
        mLastPage = lastPage;
        // The pager cannot scroll past the native wall's first or last page.
        mPager.getPagerLayoutManager().setEnableScrollPrev(!firstPage);
        mPager.getPagerLayoutManager().setEnableScrollNext(!lastPage);
        refreshPages();
    }

    private void refreshPages() {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            View child = mPager.getChildAt(i);
            ((VideoWallItemView) child).setData(mPager.getChildAdapterPosition(child));
        }
    }

    public boolean isFistPage() {
        return mFirstPage;
    }

    public void notifySpeakerChanged(short termID) {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            ((VideoWallItemView) mPager.getChildAt(i)).notifySpeakerChanged(termID);
        }
        mSingleVideoView.notifySpeakerChanged(termID);
    }

    /**
     * Tiles follow the new orientation.
     */
    public void onConfigurationChanged() {
        refreshPages();
        mSingleVideoView.onConfigurationChanged();
    }

    /**
     * Releases the native wall; the view is not used afterwards.
     */
    public void destroy() {
        // Posted work and the callback are dropped before uninit, so no refresh reaches a released
        // handle.
        mHandler.removeCallbacksAndMessages(null);
        VideoWallHelper.setVideoWallCallback(mHandle, null);
        VideoWallHelper.uninit(mHandle);
        mPager.setAdapter(null);
        mSingleVideoView.setSubCamInfo(null);
    }
}
