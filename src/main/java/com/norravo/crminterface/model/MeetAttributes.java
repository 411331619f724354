/*
 * Meeting attribute settings, with enum fields for camera and microphone auto-open and int fields
 * for the rest.
 */
package com.norravo.crminterface.model;

public class MeetAttributes {
	public AUTO_OPEN_TYPE autoOpenCam;
	public AUTO_OPEN_TYPE autoOpenMic;
	public int loginIvr;
	public int canJoinAdv;
	public int autoRecord;
	public int waitHall;
	public int waterMark;
	
	/**
	 * autoRecord, waitHall and waterMark are not set here, so they stay 0.
	 */
	public MeetAttributes() {
		autoOpenCam = AUTO_OPEN_TYPE.AOT_USELOCAL;
		autoOpenMic = AUTO_OPEN_TYPE.AOT_USELOCAL;
		loginIvr = 1;
		canJoinAdv = 1;
	}
	
	private int autoOpenMicInt() {
		return autoOpenMic.value();
	}
	
	private int autoOpenCamInt() {
		return autoOpenCam.value();
	}
}
