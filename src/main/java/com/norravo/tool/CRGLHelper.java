package com.norravo.tool;

import android.opengl.EGL14;
import android.opengl.GLUtils;

/**
 * GL helpers shared by the GL contexts and programs.
 */
public class CRGLHelper {
    private CRGLHelper() {}

    /**
     * True when the last EGL call failed; the error is logged with msg.
     */
    public static boolean checkEglError(String msg) {
        // eglGetError also resets the error, so call this once, right after the EGL call being
        // checked.
        int error = EGL14.eglGetError();
        if (error == EGL14.EGL_SUCCESS)
            return false;
        CRLog.w("%s: EGL error: 0x%x(%s)", msg, error, GLUtils.getEGLErrorString(error));
        return true;
    }
}
