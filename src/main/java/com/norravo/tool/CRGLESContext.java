/*
 * Wraps an EGL14 display, an OpenGL ES 2.0 context and an optional window surface. Each factory
 * builds an instance, runs initGLESContext, and returns it only if init set mBEGLInit; otherwise
 * it releases the partial state and returns null. Without a SurfaceTexture the surface stays
 * EGL_NO_SURFACE, and makeCurrent binds the context without a drawable. A static counter tracks
 * contexts that were initialised successfully and not yet released, and it logs only once that
 * count is high.
 */
package com.norravo.tool;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class CRGLESContext {
    private static final String TAG = "CRGLContext";
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private static final int WARN_COUNT = 64;
    /**
     * Incremented only by a successful init and decremented in release only when mBEGLInit is set,
     * so failed inits never change it.
     */
    private static int contextCount = 0;

    private boolean mBEGLInit = false;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;

    /**
     * Shares objects with the context that CRGLEnv's singleton holds, and renders into the given
     * SurfaceTexture.
     */
    public static CRGLESContext createGLContext(SurfaceTexture surface){
        CRGLESContext context = new CRGLESContext();
        context.initGLESContext(surface);

        if(context.mBEGLInit) {
            return context;
        }

        context.release();
        return null;
    }

    /**
     * Creates a standalone context that has no sharing and no surface.
     */
    public static CRGLESContext createGLContext(){
        CRGLESContext context = new CRGLESContext();
        context.initGLESContext(EGL14.EGL_NO_CONTEXT, null);

        if(context.mBEGLInit) {
            return context;
        }

        context.release();

        return null;
    }

    /**
     * Shares textures and other objects with share_context. Passing EGL14.EGL_NO_CONTEXT gives the
     * same result as the no-argument factory.
     */
    public static CRGLESContext createGLContext(EGLContext share_context) {
        CRGLESContext context = new CRGLESContext();
        context.initGLESContext(share_context, null);

        if(context.mBEGLInit) {
            return context;
        }

        context.release();

        return null;
    }

    /**
     * An exception inside the try is logged and init reports failure without marking the context
     * as initialised.
     */
    private boolean initGLESContext(EGLContext context, SurfaceTexture surface){

        // Repeating init on an initialised instance changes nothing and reports success.
        if(mBEGLInit)
            return true;

        try{
            // Get display
            mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                CRLog.w("createGLContext unable to get EGL14 display");
                return false;
            }

            int[] version = new int[2];
            // Writes the major version into version[0] and the minor version into version[1].
            if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                mEGLDisplay = null;
                CRLog.w("createGLContext unable to initialize EGL14");
                return false;
            }

            // Configure EGL for RGB and pbuffer rendering.
            int[] attribList = new int[]{
                    EGL14.EGL_BUFFER_SIZE, 32,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };

            // Asks for at most one matching config and uses the first match the driver returns.
            EGLConfig[] config1 = new EGLConfig[1];
            EGLConfig config = null;
            int[] numConfig = new int[1];

            if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, config1, 0, config1.length, numConfig,
                    0)) {
                CRLog.w("createGLContext unable to find RGB888+recordable ES2 EGL config");
                return false;
            }
            config = config1[0];

            // Configure context for OpenGL ES 2.0.
            int[] attrib_list = {
                    EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };

            // The share context passed here decides which existing context's objects become
            // visible to the new one.
            mEGLContext = EGL14.eglCreateContext(mEGLDisplay, config, context, attrib_list, 0);
            CRGLHelper.checkEglError("eglCreateContext");
            if (mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT) {
                CRLog.w("createGLContext null context");
                return false;
            }

            // Create a window surface, and attach it to the Surface we received.
            if(surface != null) {
                int[] surfaceAttribs = {
                        EGL14.EGL_NONE
                };
                // Attaches the surface to the given SurfaceTexture. When no surface is given this
                // is skipped, and mEGLSurface stays EGL_NO_SURFACE.
                mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, config, surface,
                        surfaceAttribs, 0);
                if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
                    int error = EGL14.eglGetError();
                    if (error == EGL14.EGL_BAD_NATIVE_WINDOW) {
                        CRLog.w("CRGLContext:eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
                    } else {
                        CRLog.w("CRGLContext:eglCreateWindowSurface failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
                    }
                    return false;
                }
            }

        }catch(Exception ex){
            CRLog.w("createGLContext ex:" + ex.getMessage());
            return false;
        }

        // Logs only from the 64th live context onward, so ordinary use stays quiet.
        synchronized ("CRGLContext") {
            contextCount++;
            if (contextCount >= WARN_COUNT) {
                CRLog.i("initGLESContext mEGLSurface:%s success, count:%d",
                        mEGLSurface == EGL14.EGL_NO_SURFACE ? "null" : mEGLSurface.toString(), contextCount);
            }
        }

        // Set last, so every early return or exception leaves it false and the factory then calls
        // release.
        mBEGLInit = true;

        return true;

    }

    private boolean initGLESContext(SurfaceTexture surface){
        return initGLESContext(CRGLEnv.getInstance().getEGLContext(), surface);
    }

    /**
     * Fails fast when init never produced a display and context. Otherwise the same surface is
     * bound for both draw and read.
     */
    public boolean makeCurrent(String tag){
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY || mEGLContext == EGL14.EGL_NO_CONTEXT) {
            CRLog.w("%s:%s makeCurrent failed, mEGLDisplay:" + mEGLDisplay + " mEGLContext:" + mEGLContext, TAG, tag);
            return false;
        }

        try {
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                int error = EGL14.eglGetError();
                CRLog.w("%s:%s makeCurrent failed, mEGLDisplay:" + mEGLDisplay + " mEGLContext:" + mEGLContext, TAG, tag);
                CRLog.w("%s:%s eglMakeCurrent failed:%d(%s)", TAG, tag, error, GLUtils.getEGLErrorString(error));
                return false;
            }

            return true;
        }catch (Exception ex){
            CRLog.w("%s:%s eglMakeCurrent ex:%s", TAG, tag, ex.getMessage());
        }

        return true;
    }

    /**
     * Releases in reverse order of creation: surface, context, display, then the thread's EGL
     * state. Each step is skipped while its field holds the EGL_NO_ sentinel, so it can run on a
     * partly initialised instance, and each failure is logged rather than thrown.
     */
    public void release(){
        try{
            makeCurrent("release");

            if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
                if (!EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface)) {
                    CRLog.w("%s:eglDestroySurface failed", TAG);
                }
            }

            if (mEGLContext != EGL14.EGL_NO_CONTEXT){
                if(!EGL14.eglDestroyContext(mEGLDisplay, mEGLContext))
                {
                    CRLog.w("%s:eglDestroyContext failed", TAG);
                }
            }

            if(mEGLDisplay != EGL14.EGL_NO_DISPLAY){
                if(!EGL14.eglTerminate(mEGLDisplay ))
                {
                    CRLog.w("%s:eglTerminate failed", TAG);
                }
            }

            if(!EGL14.eglReleaseThread())
            {
                CRLog.w("%s:eglReleaseThread failed", TAG);
            }

        }catch(Exception ex){
            CRLog.w(TAG + ":destoryGLESContext ex:" + ex.getMessage());
        }

        // Decrements only for instances that were counted at init.
        if(mBEGLInit){

            synchronized (TAG) {
                contextCount--;
                if (contextCount >= WARN_COUNT) {
                    CRLog.i("releaseGLESContext mEGLSurface:%s success, count:%d",
                            mEGLSurface == EGL14.EGL_NO_SURFACE ? "null" : mEGLSurface.toString(), contextCount);
                }
            }
        }

        // Resetting to the sentinels makes a later makeCurrent return false and skips the destroy
        // steps on a second release.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;

        mBEGLInit = false;
    }

    public EGLContext getEGLContext(){
        return mEGLContext;
    }

    /**
     * Flushes pending GL commands before presenting the surface. Exceptions are printed, not
     * propagated.
     */
    public void swapBuffers(){
        try {

            GLES20.glFlush();
            EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }
}
