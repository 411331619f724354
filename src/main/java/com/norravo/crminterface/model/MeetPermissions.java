/*
 * Four meeting permission switches held as ints, each set to 1 by the constructor.
 */
package com.norravo.crminterface.model;

public class MeetPermissions {
	public int allowOpenMic;
	public int allowOpenCam;
	public int allowModifyName;
	public int allowShare;
	
	public MeetPermissions() {
		allowOpenMic = 1;
		allowOpenCam = 1;
		allowModifyName = 1;
		allowShare = 1;
	}
}
