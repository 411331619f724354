/*
 * Draws the shared screen in a texture view by polling. While the view is visible, a main-thread
 * runnable calls notifyFrameReady every FRAME_INTERVAL ms. getFrame fills a fresh RawFrame from
 * the native share image.
 */
package com.norravo.crminterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.norravo.crminterface.model.RawFrame;

/**
 * Shows the shared screen: while the view is shown it fetches the current shared image at the
 * frame rate; an image already drawn (same frame time) is skipped.
 */
public class ScreenShareUIView extends CRGLTextureView {
    private static final String CLASS_NAME = "ScreenShareUIView";
    /**
     * Milliseconds between polls; 40 ms gives 25 polls a second.
     */
    private static final int FRAME_INTERVAL = 40;

    private final Runnable mFrameTimer = new Runnable() {
        @Override
        public void run() {
            notifyFrameReady(CLASS_NAME);
            // Reposting itself keeps the loop alive until onTextureVisibilityChanged removes it.
            mMainHandler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public ScreenShareUIView(Context context) {
        super(context);
        updateLogTag(CLASS_NAME);
    }

    public ScreenShareUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateLogTag(CLASS_NAME);
    }

    @Override
    protected RawFrame getFrame(Object frameKeyObj) {
        RawFrame frame = new RawFrame();
        // Returns null when GetShareImg reports no image.
        return CRMeetingScreenShare.GetShareImg(frame) ? frame : null;
    }

    @Override
    protected Bitmap getDrawingBitmap() {
        return null;
    }

    @Override
    protected void onTextureVisibilityChanged(int visibility) {
        // Removing first means repeated VISIBLE calls never start a second polling loop.
        mMainHandler.removeCallbacks(mFrameTimer);
        if (visibility == VISIBLE) {
            mMainHandler.post(mFrameTimer);
        }
    }

    @Override
    protected void onLayoutTureView(int offsetX, int offsetY, int textureWidth, int textureHeight) {
    }
}
