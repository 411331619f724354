/*
 * Draws media frames on a texture view: a self-reposting timer on mMainHandler signals a frame
 * through notifyFrameReady every tick while the view is visible, and getFrame answers with a fresh
 * RawFrame filled by CRMeetingMedia.GetMediaImg, or null when that call returns false.
 */
package com.norravo.crminterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.norravo.crminterface.model.RawFrame;

/**
 * Shows the shared media: while the view is shown it fetches the current media image at the
 * frame rate; an image already drawn (same frame time) is skipped.
 */
public class MediaUIView extends CRGLTextureView {
    private static final String CLASS_NAME = "MediaUIView";
    /**
     * Milliseconds between ticks: 1000 / 40 gives 25 frame signals a second.
     */
    private static final int FRAME_INTERVAL = 40;

    private final Runnable mFrameTimer = new Runnable() {
        @Override
        public void run() {
            notifyFrameReady(CLASS_NAME);
            mMainHandler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public MediaUIView(Context context) {
        super(context);
        updateLogTag(CLASS_NAME);
    }

    public MediaUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateLogTag(CLASS_NAME);
    }

    @Override
    protected RawFrame getFrame(Object frameKeyObj) {
        RawFrame frame = new RawFrame();
        return CRMeetingMedia.GetMediaImg(frame) ? frame : null;
    }

    @Override
    protected Bitmap getDrawingBitmap() {
        return null;
    }

    @Override
    protected void onTextureVisibilityChanged(int visibility) {
        // Removing first keeps repeated VISIBLE calls from stacking a second timer at double rate;
        // any other visibility leaves the timer stopped.
        mMainHandler.removeCallbacks(mFrameTimer);
        if (visibility == VISIBLE) {
            mMainHandler.post(mFrameTimer);
        }
    }

    @Override
    protected void onLayoutTureView(int offsetX, int offsetY, int textureWidth, int textureHeight) {
    }
}
