package com.norravo.crminterface;

import com.norravo.crminterface.model.LIVE_LAYOUT_TYPE;
import com.norravo.crminterface.model.LIVE_STATE;
import com.norravo.crminterface.model.VIDEO_SIZE_TYPE;

/**
 * Static-only facade over the native live broadcast; state changes arrive through
 * CRMeetingCallback.notifyStatusChanged.
 */
public final class CRMeetingBroadCast {
	private CRMeetingBroadCast() {}

	public static native LIVE_STATE getBroadcastState();
	/**
	 * Returns nothing; the resulting state arrives through notifyStatusChanged and can be read
	 * with getBroadcastState.
	 */
	public static native void startSvrBroadcast(VIDEO_SIZE_TYPE sizeType, LIVE_LAYOUT_TYPE layoutType, boolean bRecord);
	public static native void stopBroadCast();
}
