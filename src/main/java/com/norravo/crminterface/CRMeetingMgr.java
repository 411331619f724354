/*
 * Manages the SDK's lifetime and the account-level server requests (login, calls, meeting
 * scheduling and lookup, updates) as static methods. init and unInit keep a reference count in
 * mInitCount so several callers can share one native instance. Only the first init fills in
 * SdkInitDat and calls the private native init with the MgrCallback singleton, and only an unInit
 * that leaves the count at zero calls unInitJni. Listeners are added through MgrCallback. Many
 * requests take a reqID string, and the matching callback methods carry a reqID parameter as well.
 */
package com.norravo.crminterface;

import android.content.Context;

import com.norravo.crminterface.model.CALLED_TYPE;
import com.norravo.crminterface.model.HistoryMeeting;
import com.norravo.crminterface.model.LOGIN_STATE;
import com.norravo.crminterface.model.MeetInfo;
import com.norravo.crminterface.model.NetMeetCreateInfo;
import com.norravo.crminterface.model.NetworkProxy;
import com.norravo.crminterface.model.SdkInitDat;
import com.norravo.tool.AndroidTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CRMeetingMgr {
	/**
	 * Count of init calls not yet balanced by unInit; 0 means the native layer is not set up,
	 * which is what hasInit reports.
	 */
	private static volatile int mInitCount = 0;
	
	public static void registerCallback(CRMeetingMgrCallback cb)
	{
		// Registration goes through the MgrCallback singleton, which is the object handed to
		// native init; cb itself is never passed to native code here.
		MgrCallback.getInstance().registerCallback(cb);
	}
	public static void unregisterCallback(CRMeetingMgrCallback cb)
	{
    	MgrCallback.getInstance().unregisterCallback(cb);
	}
	
	/**
	 * Only a call made while the count is at or below zero uses sdkInitDat. It overwrites
	 * curLanguage, sdkDatDir, clientVer and cfgFileName, so any values the caller set in those
	 * fields are replaced. Later calls ignore sdkInitDat entirely and only raise the count.
	 */
	public static void init(Context context, SdkInitDat sdkInitDat)
	{
		if (mInitCount <= 0 ) //有的多处都初始化
		{
			sdkInitDat.curLanguage = AndroidTool.getLanguage(context);
			sdkInitDat.sdkDatDir = CRMeetingBase.GetAppPath(); 
			sdkInitDat.clientVer = AndroidTool.getVersion(context);
			// The config path is built from the data directory set just above; for example, a data
			// dir of /data/app gives /data/app/UserCfg.ini.
			sdkInitDat.cfgFileName = sdkInitDat.sdkDatDir + "/UserCfg.ini";
			init(MgrCallback.getInstance(), sdkInitDat);
			// The count is set only after native init returns. If native init throws, the count
			// stays at zero and the next init runs the full setup again.
			mInitCount = 1;
		}
		else
		{
			mInitCount++;
		}
		CRMLog.i("CRMeetingMgr init mInitCount:%d", mInitCount);
	}
	public static void unInit()
	{
		// The guard keeps the count from going below zero when unInit is called more often than
		// init.
		if (mInitCount > 0)
		{
			mInitCount--;
		}
		// Tears down once the last user leaves. For example, after two inits the first unInit
		// leaves 1, and the second reaches 0 and calls unInitJni. With the count already at zero,
		// every further unInit also reaches this branch.
		if (mInitCount <= 0)
		{
			unInitJni();
		}
		CRMLog.i("CRMeetingMgr uninit mInitCount:%d", mInitCount);
	}
	public static boolean hasInit()
	{
		return (mInitCount > 0);
	}
	public static native NetworkProxy netProxy(); //获取之前的代理设置
	public static native void setNetProxy(NetworkProxy proxy);
	public static native void setUpdateCallBack(CRUpdateCallBack onUpdate);
	
	//Login模块
	public static native void setLoginServerAddr(String lpcWebAddrs, int nAddrKeyNo);	///< 设置登陆服务器的服务器地址
	/**
	 * Overload that uses address key number 0.
	 */
	public static void setLoginServerAddr(String lpcWebAddrs) {
		setLoginServerAddr(lpcWebAddrs, 0);
	}
	public static native void loginByAd(String lpszUserName, String lpszPwd, String controller, String reqID);
	public static native void login(String lpszUserName, String lpszPwd, String reqID);
	public static native LOGIN_STATE getLoginState();
	public static native void logout();
	public static native String getConnectServerAddr();
	public static native String makeCallID();
	public static native void beginLogreport(String lpcPCID, String reqID);
	public static native void clientCustomStatusUpdate(int nClientUIComatibleVer, String reqID);
	public static native void modifyUserInfo(HashMap<String,String> properties, String reqID);
	public static native void queryBindDevice(String strAcceptAdd, String reqID);
	public static native void modUserPwd(String szPwd, String reqID);
	

	//MeetingInfo模块
	public static native void getContact(String reqID); /// 获取联系人信息
	/**
	 * Forwards every argument unchanged to the native call1. This String-callID form and the
	 * native MeetInfo form below share the name call and the same arity, differing only in the
	 * type of the third parameter.
	 */
	public static void call(String caller, String callee, String callID, CALLED_TYPE nCalledType, String lpszCallerMemo, String lpszPCID, String reqID){
		call1(caller, callee, callID, nCalledType, lpszCallerMemo, lpszPCID, reqID);
	}
	public static native void call(String caller, String callee, MeetInfo meetInfo, CALLED_TYPE nCallType, String lpszCallID, String lpszPCID, String reqID); //nCallType不能是MEMO
	public static native void call1(String caller, String callee, String callID, CALLED_TYPE nCalledType, String lpszCallerMemo, String lpszPCID, String reqID);
	public static native void releaseCall(String caller, String calleeID, String callID);
	public static native void declineCall(String caller, String calleeID, String callID);
	public static native void acceptCall(String callID, MeetInfo meetingInfo, String lpszCallerMemo, String reqID);
	public static native void getUserStatus(String pcids, String reqID); //以空格分隔
	public static native void startStatusPush(String reqID);
	public static native void stopStatusPush(String reqID);
	public static native void sendCustomHttpSubUrlReq(String url, String customJson, String lpszData, String reqID);
	public static native void startMeetingByUrl(String url, String displayName, String reqPcid, String reqID);
	
	public static native void getClientAccKey(String reqID);
	
	public static native void createNetMeeting(NetMeetCreateInfo createMeetingInfo, String reqID);
	public static native void modifyMeeting(NetMeetCreateInfo newMeetingInfo, 
			Map<String,String> agenda, Map<String,String> passwords, Map<String,String> accNo, String reqID); //agenda为议程，视频同屏纪要；password包含主持人，演讲者，审核员的密码；accNo包含主持人，演讲者，审核人接入号
	public static native void updateMeetingInfo(int nMeetingNo, String reqID);
	
	//为当前登录者启动一个会议，相当于从立即会议列表中加入此会议
	public static native void startMeeting(int nMeetingNo, String lpszPassward, String contactIDlist, String reqID);
	//为当前登录者启动一个由私有会议模板创建的会议，相当于从私有会议模板中加入此会议
	public static native void startMeetingByOldInfo(int nMeetingNo, String lpszPassward, int nMeetType, int nFirstAlarmMinie, int nAlarmIntervalSec, String lpszCallerMemo, String reqID);
	public static native void startMeetingByID(int nMeetingNo, String passwordWithoutEncode,
			String lpcWebAddr, String lpcLocalAddr, boolean bMaster, String reqID); //passwordWithoutEncode为明文
	/**
	 * Overload that joins with bMaster set to false.
	 */
	public static void startMeetingByID(int nMeetingNo, String passwordWithoutEncode, String lpcWebAddr, String lpcLocalAddr, String reqID) {
		startMeetingByID(nMeetingNo, passwordWithoutEncode, lpcWebAddr, lpcLocalAddr, false, reqID);
	}
	//当前用户为投影仪用户
	public static native void startMeetingByProjectionCode(String strCode, String reqId);
	public static native String createNewCrmtFromProjectCode(String strCode, String lpcMeetNumber);

	//销毁一个会议
	public static native void destroyMeeting(int nMeetingNo, String reqID);
	public static native void getMeetings(String strType, String reqID);
	public static native void getHistoryMeetings(List<HistoryMeeting> historyMeetingList, String reqID);
	public static native void getMeetingInfo(int nMeetingNo, String reqID);
	public static native void getVoteInfoByID(int nMeetingNo, String reqID);
	public static native void modMeetName(int nMeetingNo, String lpszMeetingName, String reqID);

	public static native void getSpeedTestAddr(String reqID);
	public static native void checkUpdate(String reqID);
	public static native long getServerTime();
	public static native void feedback(String szContact, String content);
	public static native void creatAMeetPswd(String reqID);

	/**
	 * Private native initialiser, reached only through the reference-counted init above.
	 */
	private static native void init(CRMeetingMgrCallback initCB, SdkInitDat sdkInitDat);
	private static native void unInitJni();

	/**
	 * Package-private enums that no method in this class refers to.
	 */
	enum MEETING_STATE {
		MEETING_UNSTART,
		MEETING_STARTED,
		MEETING_ENDED
	}

	enum USER_ROLE {
		ROLE_UNKNOW,
		ROLE_ADMIN,
		ROLE_MEETING_SCHEDULER,
		ROLE_NORMAL,
		ROLE_WDT_PATROL
	}

}
