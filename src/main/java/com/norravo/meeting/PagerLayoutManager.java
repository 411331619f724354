/*
 * Lays out pager pages in a horizontal row, with every child matching the list's size, and gates
 * horizontal scrolling. An optional callback can turn all scrolling on or off and reports whether
 * zoom is allowed. Separate flags block movement toward earlier or later pages. scrollWidth adds
 * up the dx of one gesture. A move is refused when the running total would point in a blocked
 * direction. PagerRecyclerView resets the total when scrolling goes idle and shifts it by one page
 * width after each page change.
 */
package com.norravo.meeting;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagerLayoutManager extends LinearLayoutManager {
    private String LOG_TAG = "PagerLayoutManager";
    public PagerLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    public void setLogTAG(String logTAG) {
        LOG_TAG = logTAG;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // -1 is MATCH_PARENT for both dimensions, so each item fills the visible area.
        return new RecyclerView.LayoutParams(-1, -1);
    }

    private PagerManagerCallback mPagerManagerCallback = null;
    public void setPagerManagerCallback(PagerManagerCallback callback) {
        this.mPagerManagerCallback = callback;
    }

    /**
     * Scrolling is allowed when no callback is set; zoom, in getZoomEnable, is not.
     */
    public boolean isScrollEnable() {
        if(mPagerManagerCallback != null) {
            return mPagerManagerCallback.isScrollEnable();
        }
        return true;
    }

    public boolean getZoomEnable() {
        if(mPagerManagerCallback != null) {
            return mPagerManagerCallback.zoomEnable();
        }
        return false;
    }

    private boolean enableScrollPrev = true;
    private boolean enableScrollNext = true;

    public boolean isEnableScrollPrev() {
        return enableScrollPrev;
    }

    public boolean isEnableScrollNext() {
        return enableScrollNext;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnable();
    }

    public void setEnableScrollPrev(boolean enableScrollPrev) {
        this.enableScrollPrev = enableScrollPrev;
    }

    public void setEnableScrollNext(boolean enableScrollNext) {
        this.enableScrollNext = enableScrollNext;
    }

    private int scrollWidth = 0;
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Net negative means movement toward earlier items and net positive toward later ones.
        // With prev disabled and a total of 0, dx = -10 makes the total -10, so it is rolled back
        // to 0 and a zero dx is passed on, which moves nothing. A total of exactly 0 is never
        // blocked.
        int scrollDX = dx;
        if(!canScrollHorizontally()) {
            scrollDX = 0;
        } else {
            scrollWidth += dx;
            if((scrollWidth<0 && !enableScrollPrev) ||
                    (scrollWidth>0 && !enableScrollNext)) {
                scrollWidth -= dx;
                scrollDX = 0;
            }
        }
        return super.scrollHorizontallyBy(scrollDX, recycler, state);
    }

    public void resetScrollWidth() {
        scrollWidth = 0;
    }

    /**
     * Adds one width when isNext is true and subtracts one otherwise, so the total is measured
     * from the newly snapped page.
     */
    public void scrollPage(boolean isNext) {
        if(isNext) {
            scrollWidth += getWidth();
        } else {
            scrollWidth -= getWidth();
        }
    }


    public static interface PagerManagerCallback {
        boolean isScrollEnable();
        boolean zoomEnable();
    }
}
