package com.norravo.tool;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The preview target of one camera: an external OES texture in the shared GL context (CRGLEnv),
 * with the SurfaceTexture and Surface the camera draws into. Each new camera image is latched into
 * the texture on the GL thread.
 */
public class CROESPreviewer implements SurfaceTexture.OnFrameAvailableListener {
    private final long mNativePtr;
    private final boolean mCamera2;
    private int mTextureId = 0;
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;

    CROESPreviewer(long nativePtr, boolean camera2) {
        mNativePtr = nativePtr;
        mCamera2 = camera2;
        // Runs on the GL thread because the texture has to belong to the shared context.
        CountDownLatch created = new CountDownLatch(1);
        CRGLEnv.getInstance().makeCurrent(() -> {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // These fields are written on the GL thread; the latch makes them visible to the
            // constructor's caller.
            mTextureId = tex[0];
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            // Frames from the camera are reported to onFrameAvailable of this object.
            mSurfaceTexture.setOnFrameAvailableListener(this);
            mSurface = new Surface(mSurfaceTexture);
            created.countDown();
        });
        try {
            // the camera asks for the surface right after opening, so wait for the GL thread
            created.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {}
        // After the 1 s timeout the texture may still be 0, and the getters return null until the
        // GL thread finishes.
        CRLog.i("CROESPreviewer create camera2:%b texture:%d", mCamera2, mTextureId);
    }

    public synchronized SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public synchronized Surface getSurface() {
        return mSurface;
    }

    /**
     * The camera delivers frames of this size.
     */
    public synchronized void onFrameSize(int width, int height) {
        if (mSurfaceTexture != null && width > 0 && height > 0)
            mSurfaceTexture.setDefaultBufferSize(width, height);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        CRGLEnv.getInstance().makeCurrent(() -> {
            // The lock keeps release() from freeing the texture between the check and
            // updateTexImage.
            synchronized (this) {
                // A frame queued before release() finds null or another texture and is dropped.
                if (mSurfaceTexture != surfaceTexture)
                    return;
                mSurfaceTexture.updateTexImage();
            }
        });
    }

    /**
     * Frees the surface and, on the GL thread, the texture.
     */
    public synchronized void release() {
        if (mSurface != null)
            mSurface.release();
        mSurface = null;
        // Copied into locals because the fields are cleared now, while the GL work runs later.
        final SurfaceTexture surfaceTexture = mSurfaceTexture;
        mSurfaceTexture = null;
        final int textureId = mTextureId;
        mTextureId = 0;
        CRGLEnv.getInstance().makeCurrent(() -> {
            if (surfaceTexture != null)
                surfaceTexture.release();
            if (textureId != 0)
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        });
        // removeAllPreviewer loops over a copy, so this removal doesn't disturb its loop.
        CROESPreviewerMgr.getInstance().removePreviewer(this);
    }
}
