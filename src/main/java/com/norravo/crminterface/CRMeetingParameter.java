/*
 * Static native accessors: SetCRMTStr takes a meeting address string, and the Get methods return
 * join parameters such as servers, actor, nickname and IDs.
 */
package com.norravo.crminterface;

public class CRMeetingParameter {
	public enum MEET_JOIN_TYPE {
		M_NORJOIN, M_MUTEJOIN, M_PROJECTION, M_PROJECTIONDEV, M_IM1V1JOIN, M_IMGROUPJOIN
	};
	
	public static native boolean SetCRMTStr(String strCRMTAddr);
	public static native String GetWebServers();
	public static native int GetWebProtocol();
	public static native byte GetDestActor();
	public static native boolean NeedBecomAssistant();
	/**
	 * Returns a plain int, not a MEET_JOIN_TYPE constant.
	 */
	public static native int GetMeetJoinType();
	public static native String GetNickname();
	public static native int GetMemberID();
	public static native char GetMemberType();
	public static native int GetMeetingID();
	public static native int GetDomain();
	public static native String GetMemberAuthStr();
	public static native String GetMeetingKey();
}
