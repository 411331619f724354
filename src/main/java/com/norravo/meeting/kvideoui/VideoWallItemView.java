package com.norravo.meeting.kvideoui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norravo.crminterface.CRMLog;
import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VIDEO_WALL_MODE;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One page of a video wall: a VideoView per slot of the layout mode, placed by percent
 * constraints. The page's cameras and the mode come from the wall through ItemCallback.
 */
public class VideoWallItemView extends ConstraintLayout {

    public interface ItemCallback {
        /**
         * Cameras of the page shown at this adapter position, in slot order.
         */
        List<SubCamInfo> getCamInfos(int position);

        VIDEO_WALL_MODE getLayoutMode();
    }

    private final ItemCallback mCallback;
    private final String LOG_TAG;
    private final ArrayList<VideoView> mVideoViews = new ArrayList<>();
    private final ArrayList<SubCamInfo> mCamInfos = new ArrayList<>();
    private VIDEO_WALL_MODE mMode = null;
    private boolean mLandscape = false;

    public VideoWallItemView(Context context, ItemCallback callback, String logTag) {
        super(context);
        mCallback = callback;
        LOG_TAG = logTag;
    }

    /**
     * Binds the page at an adapter position. Tiles are reused while the mode and orientation stay
     * the same, and only the tail of the list grows or shrinks, so earlier tiles keep their
     * cameras.
     */
    public void setData(int position) {
        List<SubCamInfo> cams = mCallback.getCamInfos(position);
        VIDEO_WALL_MODE mode = mCallback.getLayoutMode();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        CRMLog.d("%s setData position:%d mode:%s cams:%d", LOG_TAG, position, mode, cams.size());
        // A new mode or orientation rebuilds the tiles, so no tag or fixed size of the old layout
        // is left on them.
        if (mode != mMode || landscape != mLandscape) {
            for (VideoView view : mVideoViews) {
                view.setSubCamInfo(null);
                view.setAutoFixedFrameSize(null);
            }
            removeAllViews();
            mVideoViews.clear();
            mCamInfos.clear();
            mMode = mode;
            mLandscape = landscape;
        }
        int count = slotCount(mode, cams.size());
        // Surplus tiles go from the end, keeping mVideoViews and mCamInfos the same length and
        // index for index.
        while (mVideoViews.size() > count) {
            VideoView view = mVideoViews.remove(mVideoViews.size() - 1);
            mCamInfos.remove(mCamInfos.size() - 1);
            view.setSubCamInfo(null);
            removeView(view);
        }
        while (mVideoViews.size() < count) {
            VideoView view = new VideoView(getContext());
            mVideoViews.add(view);
            // A new slot starts with no camera. If the page has none for it either, the loop below
            // only updates it.
            mCamInfos.add(null);
            addView(view);
            placeTile(mVideoViews.size() - 1, count, view);
        }
        for (int i = 0; i < count; i++) {
            // Slots past the page's cameras get null, e.g. 4 slots and 3 cameras leave the fourth
            // empty.
            SubCamInfo cam = i < cams.size() ? cams.get(i) : null;
            VideoView view = mVideoViews.get(i);
            // The same camera keeps its subscription; only a change resubscribes the tile.
            if (Objects.equals(cam, mCamInfos.get(i))) {
                view.updateView();
            } else {
                mCamInfos.set(i, cam);
                view.setSubCamInfo(cam, true);
            }
        }
        // In tile mode the count follows the cameras, so every tile is placed again.
        if (mode == VIDEO_WALL_MODE.VLO_TILE) {
            for (int i = 0; i < count; i++) {
                placeTile(i, count, mVideoViews.get(i));
            }
        }
    }

    /**
     * Slots of a mode: the members on the page in tile mode, two in 1v1, else the number in the
     * mode's name (VLO_WALL4_M has 4).
     */
    private static int slotCount(VIDEO_WALL_MODE mode, int camCount) {
        // Tile mode with no cameras still keeps one tile on the page.
        if (mode == VIDEO_WALL_MODE.VLO_TILE) return Math.max(camCount, 1);
        if (mode == VIDEO_WALL_MODE.VLO_1v1_M) return 2;
        // Any other mode name must contain digits, or parseInt throws NumberFormatException.
        return Integer.parseInt(mode.name().replaceAll("\\D", ""));
    }

    private void placeTile(int index, int count, VideoView view) {
        if (mMode == VIDEO_WALL_MODE.VLO_1v1_M) {
            // 1v1: the first tile fills the page, the second is a small one in the corner that
            // sizes itself to its frame.
            if (index == 0) {
                view.setTag("1v1_full");
                place(view, 0, 0, 1, 1);
            } else {
                view.setTag("1v1_small");
                // x and y of 1 clamp the bias to 1, which puts the tile in the bottom-right
                // corner.
                place(view, 1, 1, 0.2f, 0.2f);
                view.setAutoFixedFrameSize(view);
            }
            return;
        }
        float x = 0, y = 0, w = 1, h = 1;
        int gridIndex = index, gridCount = count;
        // "_M" modes: the first tile is the main one (left 2/3 in landscape, top 2/3 in portrait),
        // the others share the rest as a grid.
        if (mMode.name().endsWith("_M") && count > 1) {
            if (index == 0) {
                place(view, 0, 0, mLandscape ? 2f / 3 : 1, mLandscape ? 1 : 2f / 3);
                return;
            }
            gridIndex = index - 1;
            gridCount = count - 1;
            if (mLandscape) {
                x = 2f / 3;
                w = 1f / 3;
            } else {
                y = 2f / 3;
                h = 1f / 3;
            }
        }
        // The longer side of the page gets the more tiles, e.g. 6 tiles are 3x2 in landscape.
        int major = (int) Math.ceil(Math.sqrt(gridCount));
        int minor = (int) Math.ceil(gridCount / (float) major);
        int cols = mLandscape ? major : minor;
        int rows = mLandscape ? minor : major;
        // E.g. VLO_WALL4_M in landscape, index 2: gridIndex 1 of 3, a 2x2 grid, x = 2/3 + 1/3 *
        // 1/2 = 5/6, y 0, w 1/6, h 1/2.
        place(view, x + w * (gridIndex % cols) / cols, y + h * (gridIndex / cols) / rows, w / cols, h / rows);
    }

    /**
     * Places a view at a rectangle given in fractions of the page.
     */
    private static void place(View view, float x, float y, float w, float h) {
        LayoutParams lp = new LayoutParams(0, 0);
        lp.startToStart = lp.endToEnd = lp.topToTop = lp.bottomToBottom = LayoutParams.PARENT_ID;
        lp.matchConstraintDefaultWidth = lp.matchConstraintDefaultHeight = LayoutParams.MATCH_CONSTRAINT_PERCENT;
        lp.matchConstraintPercentWidth = w;
        lp.matchConstraintPercentHeight = h;
        // With a percent size the bias moves the view over the free space: x / (1 - w).
        lp.horizontalBias = w < 1 ? Math.min(1f, x / (1 - w)) : 0.5f;
        lp.verticalBias = h < 1 ? Math.min(1f, y / (1 - h)) : 0.5f;
        view.setLayoutParams(lp);
    }

    /**
     * The camera of the top-most tile under a point of this page, or null.
     */
    SubCamInfo getCamInfoAt(float x, float y) {
        // Goes from the last tile so that the 1v1 corner tile, added after the full one, wins
        // where the two overlap.
        for (int i = mVideoViews.size() - 1; i >= 0; i--) {
            VideoView view = mVideoViews.get(i);
            if (view.getVisibility() == VISIBLE && x >= view.getLeft() && x < view.getRight()
                    && y >= view.getTop() && y < view.getBottom()) {
                SubCamInfo cam = mCamInfos.get(i);
                // A slot whose camera fails UsrCamID.isVaild gives null, so a double tap there
                // shows nothing.
                return UsrCamID.isVaild(cam) ? cam : null;
            }
        }
        return null;
    }

    void notifySpeakerChanged(short termID) {
        for (VideoView view : mVideoViews) {
            view.notifySpeakerChanged(termID);
        }
    }
}
