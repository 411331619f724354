package com.norravo.meeting.kvideoui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norravo.cloudmeeting.R;
import com.norravo.crminterface.model.SubCamInfo;

import java.util.List;

/**
 * Container over the shared content holding the floating strip of video tiles. The strip starts
 * at the right edge and can be dragged inside the container; VideoListMgr fills it.
 */
public class FloatVideoLayout extends FrameLayout {
    private final LinearLayout mListView;
    private float mLastX = 0;
    private float mLastY = 0;

    public FloatVideoLayout(Context context) {
        this(context, null);
    }

    public FloatVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new LinearLayout(context);
        mListView.setOrientation(LinearLayout.VERTICAL);
        mListView.setOnTouchListener(this::onDrag);
        // Starts at the right edge, centred vertically. Dragging only changes the translation from
        // that spot.
        addView(mListView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * One tile per camera, in order; tiles already there are reused.
     */
    void setVideos(List<SubCamInfo> cams) {
        // Extra tiles are taken from the end and detached from their camera before removal.
        while (mListView.getChildCount() > cams.size()) {
            VideoView view = (VideoView) mListView.getChildAt(mListView.getChildCount() - 1);
            view.setSubCamInfo(null);
            mListView.removeView(view);
        }
        int width = getResources().getDimensionPixelSize(R.dimen.float_video_width);
        int height = getResources().getDimensionPixelSize(R.dimen.float_video_height);
        for (int i = 0; i < cams.size(); i++) {
            // Tiles are created only past the current count. Existing ones get the new camera.
            if (i >= mListView.getChildCount()) {
                mListView.addView(new VideoView(getContext()), width, height);
            }
            ((VideoView) mListView.getChildAt(i)).setSubCamInfo(cams.get(i));
        }
    }

    /**
     * Puts the strip back where it started.
     */
    void clearPosition() {
        // Zero translation returns the strip to its gravity position.
        mListView.setTranslationX(0);
        mListView.setTranslationY(0);
    }

    /**
     * Raw screen coordinates are used because the view itself moves under the finger. Returning
     * true consumes every touch.
     */
    private boolean onDrag(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The strip stays inside the container.
            float tx = v.getTranslationX() + ev.getRawX() - mLastX;
            float ty = v.getTranslationY() + ev.getRawY() - mLastY;
            // The translation is clamped to the range -left to width-right. For example, a 1080
            // wide container with the strip at 880 to 1080 allows -880 to 0.
            v.setTranslationX(Math.max(-v.getLeft(), Math.min(getWidth() - v.getRight(), tx)));
            v.setTranslationY(Math.max(-v.getTop(), Math.min(getHeight() - v.getBottom(), ty)));
        }
        // Updated on every event, including DOWN, so the first MOVE is measured from the touch
        // point.
        mLastX = ev.getRawX();
        mLastY = ev.getRawY();
        return true;
    }
}
