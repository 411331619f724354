/*
 * Base for renderers that keeps the video format, the surface size and a background color held as
 * four GL-ready floats between 0 and 1. Drawing, clearing, teardown, frame upload and
 * show-rectangle updates are left to subclasses.
 */
package com.norravo.crminterface;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.SizeF;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.VIDEO_FORMAT;

abstract class CRGLBaseRender {
    private final static String CLASS_NAME = "CRGLBaseRender";

    protected static final int NULL_VALUE = -1;

    protected String TAG = CLASS_NAME;

    protected VIDEO_FORMAT mFormat;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;

    protected float mBGColorRed;
    protected float mBGColorGreen;
    protected float mBGColorBlue;
    protected float mBGColorAlpha;

    public CRGLBaseRender(){
        mFormat = VIDEO_FORMAT.VFMT_UNKNOW;
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;

        mBGColorRed = 0;
        mBGColorGreen = 0;
        mBGColorBlue = 0;
        mBGColorAlpha = 1.0f;
    }

    protected abstract void requestRender();
    protected abstract void clearRender();
    protected abstract void destroyRender();
    protected abstract  void updateShowRect(SizeF frameSize, RectF showRect, float frameRate, RectF viewRect);
    protected abstract  void updateFrame(RawFrame frame, SurfaceTexture texture);

    void onSurfaceChanged(int width, int height){
        // This uses the previous size, so the first call, while the size is still zero, only
        // records the size and draws nothing.
        boolean needRender = (mSurfaceHeight > 0 && mSurfaceWidth > 0);

        mSurfaceWidth = width;
        mSurfaceHeight = height;

        if(needRender) {
            requestRender();
            requestRender();
        }
    }

    void updateLogTag(String peer){
        // For a peer of "cam1" the tag becomes "cam1-Render".
        TAG = String.format("%s-Render", peer);
    }

    void setBGColor(int color) {
        // Example: 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha 128/255, about 0.5.
        mBGColorRed = Color.red(color)/255.0f;
        mBGColorGreen = Color.green(color)/255.0f;
        mBGColorBlue = Color.blue(color)/255.0f;
        mBGColorAlpha = Color.alpha(color)/255.0f;
    }
}
