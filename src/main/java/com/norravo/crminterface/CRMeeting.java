/*
 * Reference-counts setup of the meeting layer. The first init registers a WebRTC context once and
 * starts the native side with the MeetingCallback singleton. It also creates the previewer
 * manager, starts video capture and, where supported, the USB camera monitor. Later init calls
 * only raise the count. uninit lowers the count and tears these down once it reaches zero. Callers
 * attach their own callbacks through the singleton.
 */
package com.norravo.crminterface;

import android.content.Context;

import com.norravo.crminterface.model.SdkInitDat;
import com.norravo.tool.CRLog;
import com.norravo.tool.CROESPreviewerMgr;
import com.norravo.tool.CameraBase;
import com.norravo.usbcamera.USBCameraMonitor;

import org.zenvavio.crvedemo.NativeWebRtcContextRegistry;

public final class CRMeeting {
    public static void registerCallback(CRMeetingCallback callback){
        MeetingCallback.getInstance().registerCallback(callback);
    }

    public static void unregisterCallback(CRMeetingCallback callback){
        MeetingCallback.getInstance().unregisterCallback(callback);
    }

    /**
     * Number of outstanding init calls; hasInit is true while it is positive.
     */
    private static volatile int mInitCount = 0;
    /**
     * Created and registered on the first init only, and kept across uninit so later inits reuse
     * it.
     */
    private static NativeWebRtcContextRegistry contextRegistry;
    private CRMeeting(){

    }

    public static void init(Context context, SdkInitDat dat, ShareStateMgr.ShareMgrHelper shareMgrHelper){
        if(mInitCount <= 0){
            if(contextRegistry == null) {
                contextRegistry = new NativeWebRtcContextRegistry();
                contextRegistry.register(context);
            }
            init(MeetingCallback.getInstance(), shareMgrHelper, dat);
            CROESPreviewerMgr.getInstance();
            CameraBase.initVideoCatch(context, dat.supportPortrait, false);
            if(USBCameraMonitor.getInstance().isSupportUSBCamera())
                USBCameraMonitor.getInstance().register();
            mInitCount = 1;
        }else{
            mInitCount++;
        }
        CRLog.i("CRMeeting init mInitCount:%d", mInitCount);
    }

    public static void uninit(){
        // The count is kept from dropping below zero, so an unmatched uninit does not make a later
        // init skip setup.
        if(mInitCount > 0){
            mInitCount--;
        }
        if(mInitCount <= 0){
            // Callbacks are cleared before the native side is shut down.
            MeetingCallback.getInstance().clearCallback();
            unInitJni();
            CROESPreviewerMgr.getInstance().removeAllPreviewer();
            if(USBCameraMonitor.getInstance().isSupportUSBCamera())
                USBCameraMonitor.getInstance().unregister();
        }
        CRMLog.i("CRMeeting uninit mInitCount:%d", mInitCount);
    }

    public static boolean hasInit(){
        return mInitCount > 0;
    }

    private static native void init(CRMeetingCallback callback, ShareStateMgr.ShareMgrHelper shareMgrHelper, SdkInitDat dat);

    public static native void unInitJni();

}
