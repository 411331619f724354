package com.norravo.crminterface;

import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VDefinition_TYPE;
import com.norravo.crminterface.model.VIRTUALBK_TYPE;
import com.norravo.crminterface.model.VideoEffects;
import com.norravo.crminterface.model.VideoFrame;
import com.norravo.crminterface.model.VirtualBkCfg;

import java.util.ArrayList;

/**
 * Static-only facade over the native cameras and video settings of the meeting.
 */
public final class CRMeetingVideo {
	/**
	 * No instances: every member is a static native call.
	 */
	private CRMeetingVideo() {}

	//摄像头开关
	public static native void openVideo(short termID);
	public static native void closeVideo(short termID);

	//本地摄像头设备
	/**
	 * The IDs of the local cameras; the boolean asks to list only usable ones.
	 */
	public static native ArrayList<String> getDevSIds(boolean bEnabled);
	/**
	 * devSID is one of the IDs getDevSIds returns.
	 */
	public static native String getDevNameBySId(String devSID);
	/**
	 * Takes an ID from getDevSIds; getCurrentDev reads the choice back.
	 */
	public static native void setCurrentDev(String devSID);
	public static native String getCurrentDev();
	/**
	 * devSIDs lists the cameras to open together when bMulti is set; null leaves it to the
	 * library.
	 */
	public static native void setMultiCamera(boolean bMulti, ArrayList<String> devSIDs);
	/**
	 * Above zero when the camera is a front camera, so its picture shows mirrored.
	 */
	public static native int getFrontCam(short termID, short camID);

	//成员摄像头
	public static native UsrCamID getMainVideoCam();
	/**
	 * Takes a term ID; the UsrCamID returned can go to getCamShowNo or GetVideoImg.
	 */
	public static native UsrCamID getDefCam(short termID);
	/**
	 * The number shown after the nickname of a member with several cameras, 0 for none.
	 */
	public static native int getCamShowNo(UsrCamID cam);
	/**
	 * Fills frame with the current image of the camera; false when none is ready.
	 */
	public static native boolean GetVideoImg(UsrCamID cam, VideoFrame frame);

	//视频参数
	public static native VideoEffects getVideoEffects();
	/**
	 * Takes the settings getVideoEffects returns, with the wanted fields changed.
	 */
	public static native void setVideoEffects(VideoEffects effects);
	public static native void setFPS(int fps);
	public static native int getFPS();
	public static native VDefinition_TYPE getVDefinition();

	//虚拟背景
	public static native boolean bSupportVirtualBackground(VIRTUALBK_TYPE type);
	/**
	 * Call bSupportVirtualBackground first to learn whether a VIRTUALBK_TYPE can be used here.
	 */
	public static native boolean setVirtualBackground(VirtualBkCfg cfg);
	/**
	 * The local preview runs between start and stop, for trying out settings.
	 */
	public static native void startLocalSetting();
	/**
	 * Ends the preview that startLocalSetting began.
	 */
	public static native void stopLocalSetting();
}
