package com.norravo.tool;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Base for camera capture: holds the native pointer, a capture thread per opened device and an OES
 * previewer that matches the camera API chosen at construction.
 */
public abstract class CameraBase {
	private final long mNativePtr;
	private final boolean mCamera2;
	private static Context mAppContext;
	private static boolean mBSupportPortrait=true;
	private static boolean mBSupportOESPreview;
	
	CameraBase(long nativePtr,boolean bcamera2) {
		mNativePtr = nativePtr;
		mCamera2 = bcamera2;
		// appContext() must already be set by initVideoCatch, otherwise getSystemService is called
		// on null and construction throws NullPointerException.
		mDisplay = ((WindowManager)appContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	
	/**
	 * Call before constructing any camera. Only the application context is kept, so no Activity is
	 * retained by the static field.
	 */
	public static void initVideoCatch(Context context,boolean bSupportPortrait,boolean bSupportOESPreview) {
		mAppContext = context.getApplicationContext();
		mBSupportPortrait=bSupportPortrait;
		mBSupportOESPreview=bSupportOESPreview;
	}
	
	protected static boolean supportPortrait(){
	    return mBSupportPortrait;
	}
	/**
	 * Returns null when OES preview is disabled; when enabled, openDevice must have run so the
	 * previewer exists.
	 */
	protected SurfaceTexture getPreSurfaceTexture(){
	    if(mBSupportOESPreview==false)
	        return null;
	    return mOESPreviewer.getSurfaceTexture();
    }
    protected Surface getPreSurface(){
        if(mBSupportOESPreview==false)
            return null;
        return mOESPreviewer.getSurface();
    }
    protected static Context appContext() {
        return mAppContext;
    }
    protected ThreadHandler mCaptureHandler;
	protected Display mDisplay = null;
	
	protected boolean mBPreview=false;
    protected int mRotateDegree=-1;
    protected int preRate=15;
    protected int preFormat=-1;
    protected int preWidth=0;
    protected int preHeight=0;
    private CROESPreviewer mOESPreviewer = null;

	/**
	 * The thread is named after the device, e.g. "CameraCatch.0". Always returns true.
	 */
	public boolean openDevice(String deviceId) {
	    mCaptureHandler = ThreadHandler.createHandler(String.format("CameraCatch.%s",deviceId));
	    if(mCamera2)
	        mOESPreviewer = CROESPreviewerMgr.getInstance().createCamera2Previewer(mNativePtr);
        else
            mOESPreviewer = CROESPreviewerMgr.getInstance().createCamera1Previewer(mNativePtr);
		return true;
	}
	
	/**
	 * Requires openDevice first, since the previewer it forwards the size to is created there.
	 */
	public boolean startCap(int rate, int pixelFormat, int width, int height) {
	    preRate = rate;
	    preFormat = pixelFormat;
	    preWidth = width;
	    preHeight = height;
        mOESPreviewer.onFrameSize(width,height);
		return true;
	}

	/**
	 * The previewer is released before the capture thread. Both fields are nulled, so a second
	 * call does nothing.
	 */
	public void destroy() {
	    if(mOESPreviewer!=null){
	        mOESPreviewer.release();
	        mOESPreviewer = null;
	    }
        if(mCaptureHandler!=null){
            mCaptureHandler.destroy();
            mCaptureHandler = null;
        }
	}
}
