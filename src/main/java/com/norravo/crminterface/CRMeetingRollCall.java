/*
 * Starts, stops and confirms a roll call and returns the roll caller as a short, all through
 * native calls.
 */
package com.norravo.crminterface;

public final class CRMeetingRollCall {
	private CRMeetingRollCall() {}
	
	public static native void startRollCall();
	public static native void stopRollCall();
	public static native short getRollCaller();
	public static native void confirmRollCall();
}
