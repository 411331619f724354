/*
 * Puts the meeting-session login, server selection, meeting control and network queries behind
 * static methods whose bodies live in native code, so each call goes straight through JNI and the
 * Java class keeps no state of its own. The two nested enums back getNetType and
 * getConnectionType. Each declares five constants with matching names, but they are separate
 * types, so a value of one cannot be passed where the other is expected.
 */
package com.norravo.crminterface;

import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MEETING_LOGIN_STATE;
import com.norravo.crminterface.model.NetworkProxy;
import com.norravo.crminterface.model.SubMeetInfo;

import java.util.Map;

public final class CRMeetingLogin {
	/**
	 * The private constructor blocks instantiation, which fits a class where every member is
	 * static.
	 */
	private CRMeetingLogin() {}
	
	public static native void setWebServer(String lpcWebAddrs, int nAddrKeyNo);
	/**
	 * Convenience overload that forwards to the native setWebServer with address key number 0.
	 */
	public static void setWebServer(String lpcWebAddrs) {
		setWebServer(lpcWebAddrs, 0);
	}
	public static native void setUpdateCallBack(CRUpdateCallBack onUpdate);
	public static native void login(String lpszUserName, Map<String,String> property, String lpszMeetingKey); //lpszMeetingKey为null表示正常登录
	public static native void logout();
	public static native MEETING_LOGIN_STATE getState();
	public static native int getMeetingID();
	public static native int loginSuccessCount();
	/**
	 * The error type from a failed attempt goes in, and the yes/no answer comes back from native
	 * code.
	 */
	public static native boolean needRetryLogin(MEETCORE_ERR_DEF nErrType);
	public static native String getMeetStopReason();
	public static native String GetMeetStopperName();
	public static native SubMeetInfo analyseSubMeetingInfo(String lpszSubMeetingKey);
	public static native boolean IsLoginChangeToVisitor();
	
	public static native String getCurrentHTTPServer();
	public static native long getCurrentSvrTime();
	public static native String getConnectServerAddr();
	public static native int getConnectedAccessID();
	
	public static native int decodeMeetID(String lpszMeetingKey); //返回0表示失败， 无法直接加入
	public static native void endMeet();
	public static native void cancelAutoEnd();
	
	public static native String getAccessList();
	
	public static native NET_TYPE getNetType(); //当前的网络类型
	public static native boolean IsWirelessNet();
	/**
	 * Answers with the TRANS_PROTOCOL type, not NET_TYPE, even though both enums list the same
	 * constant names.
	 */
	public static native TRANS_PROTOCOL getConnectionType();
	
	public static native boolean setProxy(NetworkProxy proxy);
	
	/**
	* @brief 网络类型
	*/
	enum NET_TYPE
	{	NET_CABLE,					///< 有线网络(一般是非移动网络)
		NET_WIFI,					///< wifi网络
		NET_2G,						///< 2G网络
		NET_3G,						///< 3G网络
		NET_4G						///< 4G网络
	};
	
	/**
	* @brief 当前网络的实际连接方式
	*/
	enum TRANS_PROTOCOL
	{	NET_CABLE,					///< 有线网络(一般是非移动网络)
		NET_WIFI,					///< wifi网络
		NET_2G,						///< 2G网络
		NET_3G,						///< 3G网络
		NET_4G						///< 4G网络
	};
}
