/*
 * Draws video frames into a SurfaceTexture with OpenGL ES 2.0, through one shader program that the
 * constructor chooses by video format. The first updateFrame creates the EGL context on the given
 * surface. After that, updateFrame hands frames to the program, and requestRender clears to the
 * background color, draws inside the view rectangle and swaps buffers. Each GL step first makes
 * the context current on the calling thread. A failed setup or destroyRender drops the program for
 * good, so the instance then draws nothing.
 */
package com.norravo.crminterface;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.VIDEO_FORMAT;
import com.norravo.tool.CRGLESContext;
import com.norravo.tool.CRLog;

public final class CRGLFrameRender {
    private final static String CLASS_NAME = "CRGLFrameRender";

    protected static final int NULL_VALUE = -1;

    protected String TAG = CLASS_NAME;

    private VIDEO_FORMAT mFormat;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;

    protected float mBGColorRed;
    protected float mBGColorGreen;
    protected float mBGColorBlue;
    protected float mBGColorAlpha;

    private RectF mViewRect;

    private CRGLProgram mGLProgram;
    private CRGLESContext mGLESContext;

    public CRGLFrameRender(VIDEO_FORMAT format, int bg_color){
        // Defaults come first; mFormat takes the real value only after the switch, which throws
        // for any format other than OES texture, ARGB32 or YUV420P.
        this.mFormat = VIDEO_FORMAT.VFMT_UNKNOW;
        this.mSurfaceWidth = 0;
        this.mSurfaceHeight = 0;
        this.mBGColorRed = 0;
        this.mBGColorGreen = 0;
        this.mBGColorBlue = 0;
        this.mBGColorAlpha = 1.0f;
        this.mViewRect = null;
        this.mGLProgram = null;
        this.mGLESContext = null;

        switch (format){
            case VFMT_OESTEXTURE:
                mGLProgram = new CRGLOESProgram();
                break;
            case VFMT_ARGB32:
                mGLProgram = new CRGLRGBProgram();
                break;
            case VFMT_YUV420P:
                mGLProgram = new CRGLYUVProgram();
                break;
            default:
                throw new RuntimeException("format err:" + format);
        }

        this.mFormat = format;
        this.setBGColor(bg_color);
    }


    public VIDEO_FORMAT getFormat(){
        return mFormat;
    }


    public void updateLogTag(String peer){
        TAG = String.format("%s-Render", peer);
        // Passes the peer on so the program's log lines carry the same prefix.
        if (mGLProgram != null)
            mGLProgram.updateLogTag(peer);
    }


    public void onSurfaceChanged(int width, int height){
        boolean needRender = (mSurfaceHeight > 0 && mSurfaceWidth > 0);

        mSurfaceWidth = width;
        mSurfaceHeight = height;

        // The view rectangle is seeded with the full surface only on the first call; later size
        // changes keep whatever rectangle is set.
        if (mViewRect == null)
            mViewRect = new RectF(0, 0, width, height);

        if(needRender) {
            requestRender();
            requestRender();
        }
    }

    void setShowMirror(boolean isMirror){
        if (mGLProgram == null)
            return;

        try {
            mGLProgram.setShowMirror(isMirror);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void updateViewRect(RectF viewRect){
        // Requires onSurfaceChanged to have run, since mViewRect is dereferenced here; an equal
        // rectangle skips the log and the redraw.
        if (mViewRect.equals(viewRect))
            return;

        CRLog.i("%s:updateViewRect:%s", TAG, viewRect.toString());

        // The caller's RectF is stored, not copied, so changing it afterwards changes what the
        // next draw uses.
        mViewRect = viewRect;
        if (mGLProgram == null)
            return;

        try {
            requestRender();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateShowRect(android.graphics.Rect showRect){
        if (mGLProgram == null)
            return;

        try {
            mGLProgram.updateShowRect(showRect);
            requestRender();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public RectF getViewRect(){
        return mViewRect;
    }

    public android.graphics.Rect getShowRect(){
        // Null after destroyRender or any failed context setup.
        if (mGLProgram == null)
            return null;
        return mGLProgram.getShowRect();
    }

    public void setBGColor(int color) {
        mBGColorRed = Color.red(color)/255.0f;
        mBGColorGreen = Color.green(color)/255.0f;
        mBGColorBlue = Color.blue(color)/255.0f;
        mBGColorAlpha = Color.alpha(color)/255.0f;
    }


    private boolean initGLESContext(SurfaceTexture surface){
        // Once a context exists, the surface argument is ignored, so a different SurfaceTexture
        // passed later is not picked up.
        if (mGLESContext != null)
            return true;

        mGLESContext = CRGLESContext.createGLContext(surface);
        if (mGLESContext == null){
            CRLog.w("initGLESContext fail");
            return false;
        }

        if (!mGLESContext.makeCurrent(TAG + " initGLESContext"))
            return false;

        if (mGLProgram == null)
            return false;

        // The program is set up while its context is current, since GL objects belong to the
        // context that was current when they were made.
        mGLProgram.initProgram();

        return true;
    }

    private void destoryGLESContext(){
        // If the context cannot be made current, the program is not uninitialized, but the context
        // is still released.
        boolean isCurrent = (mGLESContext == null || mGLESContext.makeCurrent("destoryGLESContext"));

        if (isCurrent && mGLProgram != null)
            mGLProgram.uninitProgram();
        // Clearing the program is final: only the constructor assigns one, so later
        // initGLESContext calls return false.
        mGLProgram = null;

        if (mGLESContext != null)
            mGLESContext.release();
        mGLESContext = null;
    }


    public void updateFrame(RawFrame frame, SurfaceTexture surface){
        // A setup failure tears down both context and program; the next call creates a context
        // again but fails for lack of a program.
        if (!this.initGLESContext(surface)) {
            this.destoryGLESContext();
            return;
        }

        if (mGLProgram == null)
            return;

        if (mGLESContext == null)
            return;

        try {
            if (!mGLESContext.makeCurrent("updateFrame")) {
                this.destoryGLESContext();
                return;
            }

            // Only hands the frame to the program; it reaches the screen on the next
            // requestRender.
            mGLProgram.updateFrame(frame);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void clearRender(){
        if (mGLESContext == null)
            return;

        if (!mGLESContext.makeCurrent("clearRender"))
            return;

        if (mGLProgram == null)
            return;

        // Clears the program's buffer without drawing or swapping.
        mGLProgram.clearBuffer();
    }

    public void destroyRender(){
        this.destoryGLESContext();
    }


    public final void requestRender(){
        try {
            if (mGLESContext == null)
                return;

            if (!mGLESContext.makeCurrent("requestRender"))
                return;

            // The whole surface is cleared to the background color, then drawing is limited to the
            // view rectangle: on a 1080x1920 surface, a rect (0, 420, 1080, 1500) gives
            // glViewport(0, 420, 1080, 1080), leaving 420-pixel background bands at both ends.
            GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
            GLES20.glClearColor(mBGColorRed, mBGColorGreen, mBGColorBlue, mBGColorAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (mGLProgram != null) {
                if (mViewRect != null)
                    GLES20.glViewport((int) mViewRect.left, (int) mViewRect.top, (int) mViewRect.width(), (int) mViewRect.height());
                mGLProgram.drawFrame();
            }

            // Presents the cleared and drawn image; until this call nothing on screen changes.
            mGLESContext.swapBuffers();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
