/*
 * Native hooks that start, write and report the manager-level log; the Java class keeps no state.
 */
package com.norravo.crminterface;

public final class CRMeetingMgrLog {
	public CRMeetingMgrLog() {}
	
	public static native boolean startMgrLog(String strLogName, boolean bTcp);
	public static native void beginMgrLogReport(String strPcid, String reqID);
	public static native void writeMgrLog(int nLevel, String strTag, String strLog);
}
