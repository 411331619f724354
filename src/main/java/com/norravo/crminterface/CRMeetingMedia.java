/*
 * Wraps media-file playback (start, seek, pause, volume, frame grab) and the media video channel
 * settings as static JNI calls, with no Java-side state.
 */
package com.norravo.crminterface;

import com.norravo.crminterface.model.MediaInfo;
import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.VideoCfg;

public final class CRMeetingMedia {
	/**
	 * The private constructor prevents instances, since every member is static.
	 */
	private CRMeetingMedia() {}
	
	//media播放
	public static native void startPlayMedia(String playID, int channelID, boolean sendToClients, boolean bMusic);
	public static native void stopPlayMedia();
	public static native void setPlayPos(int nPosTime);
	public static native MediaInfo getMediaInfo();
	public static native void pausePlayMedia(boolean bPause);
	public static native void SetMediaVolume(int nPlayVolume);
	public static native int GetMediaVolume();
	/**
	 * The frame comes back through the caller-supplied RawFrame, with a boolean status.
	 */
	public static native boolean GetMediaImg(RawFrame imgInfo); //主动获取当前的一帧图像
	
	
	//视频通道设置
	public static native boolean setMediaCfg(VideoCfg videoCfg);
	public static native VideoCfg getMediaCfg();
}
