package org.zenvavio.crvedemo;

import android.content.Context;

/**
 * Hands the application context to the native audio/video engine, which needs it to reach the
 * Android devices.
 */
public class NativeWebRtcContextRegistry {
    /**
     * The native library must be loaded before this call, or it throws UnsatisfiedLinkError.
     */
    public native void register(Context context);
}
