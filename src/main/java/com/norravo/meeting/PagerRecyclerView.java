/*
 * Horizontal RecyclerView that snaps page by page through a PagerSnapHelper and reports page
 * changes to a PagerListener. When scrolling state changes, the listener finds the snapped page,
 * compares it with the stored page index, and keeps PagerLayoutManager's drag total in step. Touch
 * handling first lets an optional zoom listener see each event, then skips paging interception
 * while a zoom is active, when the layout manager forbids scrolling, or when a horizontal drag
 * goes in an ignored direction.
 */
package com.norravo.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norravo.crminterface.CRMLog;

public class PagerRecyclerView extends RecyclerView {
    private String LOG_TAG = "PagerRecyclerView";
    public PagerRecyclerView(Context context) {
        super(context);
        init();
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setLogTAG(String logTAG) {
        LOG_TAG = logTAG;
        getPagerLayoutManager().setLogTAG(logTAG);
    }

    /**
     * Field initialisers run before this constructor body, so the snap helper and scroll listener
     * already exist when this is called.
     */
    private void init() {
        setLayoutManager(new PagerLayoutManager(getContext()));
        mPagerSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(mOnScrollListener);
    }

    /**
     * Assumes the layout manager set in init is still in place; any other manager makes this cast
     * throw.
     */
    public PagerLayoutManager getPagerLayoutManager() {
        return (PagerLayoutManager)getLayoutManager();
    }

    public View findSnapView() {
        return mPagerSnapHelper.findSnapView(getLayoutManager());
    }

    /**
     * Returns -1 when the snap helper finds no view, for example when there are no children.
     */
    public int findSnapViewPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View snapView = mPagerSnapHelper.findSnapView(layoutManager);
        if(snapView == null) {
            return -1;
        }
        return layoutManager.getPosition(snapView);
    }

    private PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private int mCurPagePosition = 0;
    private PagerListener mPagerListener = null;
    private RecyclerView.OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            PagerRecyclerView mRecyclerView = (PagerRecyclerView)recyclerView;
            int snapViewPosition = mRecyclerView.findSnapViewPosition();//当前滑动至哪一页
            if(snapViewPosition < 0) {
                return;
            }
            /** 滑动监听目前区分用户手指按下滑动和翻页后的惯性
             * 手指按下滑动时 newState状态值为SCROLL_STATE_DRAGGING，停止滑动时为SCROLL_STATE_IDLE*/

            PagerLayoutManager layoutManager = getPagerLayoutManager();
            // An idle state ends the gesture, so the layout manager's drag total is reset before
            // any page comparison.
            if(newState == SCROLL_STATE_IDLE) {
                layoutManager.resetScrollWidth();
            }
            if(mCurPagePosition == snapViewPosition) {
                return;
            }
            // True when the new page index is lower than the old one. It is also passed to
            // scrollPage, which then adds one width. Going from page 3 to page 2 therefore adds
            // one width to the negative total.
            boolean isSlote2Next = mCurPagePosition > snapViewPosition;
            int oPosit = mCurPagePosition;
            mCurPagePosition = snapViewPosition;
            // When the page changes while still dragging or settling, the drag total is shifted to
            // the new page. When the page changes on reaching idle, the total has already been
            // reset.
            if(newState != SCROLL_STATE_IDLE) {
                layoutManager.scrollPage(isSlote2Next);
            }
            if(mPagerListener != null) {
                // The listener receives the new position first and the old one second.
                mPagerListener.onPagerChanged(mCurPagePosition, oPosit);
            }
        }
    };
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Updates the stored page without notifying the listener, so a later settle on this same
        // position reports no change.
        mCurPagePosition = position;
    }

    public int getCurPagePosition() {
        return mCurPagePosition;
    }

    public interface PagerListener {
        void onPagerChanged(int position, int oldPosition);
    }

    public void setPagerListener(PagerListener listener) {
        this.mPagerListener = listener;
    }

    private boolean ignoreLeftDragEvent = false;
    private boolean ignoreRightDragEvent = false;
    /**
     * At least one flag must be set for onInterceptTouchEvent to check drag direction; with both
     * off it uses the default interception.
     */
    public void setIgnoreDragEvent(boolean ignoreLeft, boolean ignoreRight) {
        ignoreLeftDragEvent = ignoreLeft;
        ignoreRightDragEvent = ignoreRight;
        CRMLog.i("%s onInterceptTouchEvent ignoreLeftDragEvent:%d ignoreRightDragEvent:%d",
                LOG_TAG, ignoreLeftDragEvent?1:0, ignoreRightDragEvent?1:0);
    }

    private ZoomActionListener mZoomActionListener = null;

    public void setZoomActionListener(ZoomActionListener zoomActionListener) {
        this.mZoomActionListener = zoomActionListener;
    }

    public interface ZoomActionListener {
        boolean touchAction(MotionEvent ev);
    }

    private boolean performZoom = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before onInterceptTouchEvent for each event, so performZoom holds the zoom
        // listener's answer for the current event.
        if(getPagerLayoutManager().getZoomEnable()) {
            performZoom = setZoomAction(ev);
        } else {
            performZoom = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean setZoomAction(MotionEvent ev) {
        if(mZoomActionListener != null) {
            return mZoomActionListener.touchAction(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While the zoom listener claims the gesture, paging never takes over the touch stream.
        if(getPagerLayoutManager().getZoomEnable() && performZoom) {
            return false;
        }
        if(!getPagerLayoutManager().isScrollEnable()) {
            return false;
        }
        if(!ignoreLeftDragEvent && !ignoreRightDragEvent) {
            return super.onInterceptTouchEvent(e);
        }

        try {
            int action = e.getActionMasked();
            int actionIndex = e.getActionIndex();

            // Records the tracked pointer and its start position on down events so that each move
            // can be measured from them.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    scrollPointerId = e.getPointerId(0);
                    initialTouchX = (int) (e.getX() + 0.5f);
                    initialTouchY = (int) (e.getY() + 0.5f);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    scrollPointerId = e.getPointerId(actionIndex);
                    initialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                    initialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(e);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Find index of active pointer and check for starting scroll
                    int index = e.findPointerIndex(scrollPointerId);
                    int x = (int) (e.getX(index) + 0.5f);
                    int y = (int) (e.getY(index) + 0.5f);
                    // With a start of x = 300 and a move to 280, dx is -20. That returns false
                    // when right drags are ignored, and a positive dx returns false when left
                    // drags are ignored.
                    int dx = x - initialTouchX;
                    if(dx < 0 && ignoreRightDragEvent) {
                        return false;
                    }
                    if(dx > 0 && ignoreLeftDragEvent) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception ignore) {
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other pointer (index 1 if index 0
     * lifted, else 0) and the start point is reset to its current position.
     */
    private void onPointerUp(MotionEvent e) {
        try {
            int actionIndex = e.getActionIndex();
            if (e.getPointerId(actionIndex) == scrollPointerId) {
                // Pick a new pointer to pick up the slack.
                int newIndex = actionIndex == 0 ? 1 : 0;
                scrollPointerId = e.getPointerId(newIndex);
                initialTouchX = (int) (e.getX(newIndex) + 0.5f);
                initialTouchY = (int) (e.getY(newIndex) + 0.5f);
            }
        }catch (Exception ignore){
        }
    }

    private int initialTouchX;
    private int initialTouchY;
    @SuppressWarnings("FieldCanBeLocal")
    private int touchSlop;
    private int INVALID_POINTER = -1;
    /**
     * Holds -1 until the first down event records a real pointer id.
     */
    private int scrollPointerId = INVALID_POINTER;
}
