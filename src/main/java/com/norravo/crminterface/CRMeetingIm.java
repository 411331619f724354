package com.norravo.crminterface;

import com.norravo.crminterface.model.InIMMsgInfo;

/**
 * Static-only facade over the native meeting chat.
 */
public final class CRMeetingIm {
	/**
	 * No instances: the class only groups native chat calls.
	 */
	private CRMeetingIm() {}

	/**
	 * Returns the taskID that sendMsgSucc or sendMsgFail carry with the cookie.
	 */
	public static native String sendMsg(InIMMsgInfo msg, String cookie);
}
