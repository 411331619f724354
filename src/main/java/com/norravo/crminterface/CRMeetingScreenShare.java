package com.norravo.crminterface;

import com.norravo.crminterface.model.RawFrame;

/**
 * Static-only facade over the native screen share.
 */
public final class CRMeetingScreenShare {
	/**
	 * No instances: the class only groups the native screen share calls.
	 */
	private CRMeetingScreenShare() {}

	/**
	 * Lets the other members mark on the shared screen.
	 */
	public static native void enableOtherMark(boolean enable);
	/**
	 * Fills the caller's RawFrame with the current image of the shared screen; false when there is
	 * none.
	 */
	public static native boolean GetShareImg(RawFrame imgInfo);
}
