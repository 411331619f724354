package com.norravo.crminterface;

import com.norravo.crminterface.model.TabID;

/**
 * Static-only facade over the native share synchronisation: who shares and which tab shows.
 */
public final class CRMeetingSync {
	/**
	 * No instances: every member is a static native call.
	 */
	private CRMeetingSync() {}

	/**
	 * True while a member shares; getCurSharer then tells which.
	 */
	public static native boolean isShare();
	/**
	 * The term ID of the member sharing now.
	 */
	public static native short getCurSharer();

	public static native TabID getCurrentMainTabID();
	public static native TabID getCurrentSubTabID();
	/**
	 * Main and sub tab are set in one call; the getters read them back one at a time.
	 */
	public static native void setCurrentTabID(TabID mainTabID, TabID subTabID);
}
