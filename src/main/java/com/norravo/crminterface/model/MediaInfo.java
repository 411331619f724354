/*
 * Mutable holder for one media playback's terminal id, state, file name, encoding type and
 * playback flags.
 */
package com.norravo.crminterface.model;

public class MediaInfo {
	public short termid;
	public MEDIA_STATE state;
	public String mediaName;
	public int encType;
	public boolean bLocPlay;
	public boolean bPauseWhenFinished;
	
	public MediaInfo() {
		termid = 0;
		state = MEDIA_STATE.MEDIA_STOP;
		mediaName = "";
		encType = 0;
		bLocPlay = false;
		bPauseWhenFinished = false;
	}
}
