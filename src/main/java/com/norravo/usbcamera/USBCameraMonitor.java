package com.norravo.usbcamera;

import com.norravo.tool.CRLog;

/**
 * Watches for USB cameras on devices that support them; the meeting registers it while it runs.
 */
public class USBCameraMonitor {
    private static final USBCameraMonitor mInstance = new USBCameraMonitor();
    /**
     * Static and set at start before any getter; it is not tied to the instance.
     */
    private static boolean mSupportUSBCamera = false;
    private boolean mRegistered = false;

    private USBCameraMonitor() {}

    public static USBCameraMonitor getInstance() {
        return mInstance;
    }

    /**
     * Set once at app start for the device models with a USB camera.
     */
    public static void setSupportUSBCamera(boolean support) {
        mSupportUSBCamera = support;
    }

    public boolean isSupportUSBCamera() {
        return mSupportUSBCamera;
    }

    public synchronized void register() {
        // register and unregister are idempotent; the flag ensures each state change is logged
        // once, even when threads call at the same time.
        if (mRegistered)
            return;
        mRegistered = true;
        CRLog.i("USBCameraMonitor register");
    }

    public synchronized void unregister() {
        if (!mRegistered)
            return;
        mRegistered = false;
        CRLog.i("USBCameraMonitor unregister");
    }
}
