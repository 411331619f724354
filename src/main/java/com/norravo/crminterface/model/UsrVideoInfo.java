/*
 * A camera ID extended with a device name and path, plus flags for disabled encoding and for IP,
 * custom or screen cameras. equals and toString are inherited from UsrCamID and ignore all of
 * these added fields.
 */
package com.norravo.crminterface.model;

public class UsrVideoInfo extends UsrCamID {
    public String videoName = "";
    public String videoDevPath = "";
    public boolean isDisabled = false;//是否禁止编码
    public boolean isIPCamera = false;
    public boolean isCustomCamera = false;
    public boolean isScreenCamera = false;

    /**
     * Private accessors cover the name, path, IP and custom flags and touch the public fields
     * directly; isDisabled and isScreenCamera have none.
     */
    private String UsrVideoInfo_getVideoName(){
        return videoName;
    }
    private void UsrVideoInfo_setVideoName(String videoName){
        this.videoName = videoName;
    }

    private String UsrVideoInfo_getVideoDevPath(){
        return videoDevPath;
    }
    private void UsrVideoInfo_setVideoDevPath(String videoDevPath){
        this.videoDevPath = videoDevPath;
    }

    private boolean UsrVideoInfo_isIPCamera(){
        return isIPCamera;
    }
    private void UsrVideoInfo_setIPCamera(boolean isIPCamera){
        this.isIPCamera = isIPCamera;
    }
    private boolean UsrVideoInfo_isCustomCamera(){
        return isCustomCamera;
    }
    private void UsrVideoInfo_setCustomCamera(boolean isCustomCamera){
        this.isCustomCamera =isCustomCamera;
    }
}
