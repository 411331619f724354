/*
 * Covers members, roles, waiting rooms, breakout rooms and meeting and user attributes for the
 * current meeting, mostly as direct native calls. The Java code adds three things. getBoolMeetInfo
 * turns the string from getMeetInfo into a flag. The attribute wrappers serialise maps and lists
 * through CRJsonHelper before passing the strings to private native overloads. IsSharer combines
 * CRMeetingSync's sharing state with this member's own terminal ID. Throughout, members are
 * identified by short IDs and roles by char actor codes.
 */
package com.norravo.crminterface;

import android.text.TextUtils;

import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.BreakoutRoomInfo;
import com.norravo.crminterface.model.BreakoutRoomsCfg;
import com.norravo.crminterface.model.Contact;
import com.norravo.crminterface.model.LocMemberData;
import com.norravo.crminterface.model.VSTATUS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CRMeetingMember {
	private CRMeetingMember() {};
	
	public static native void getUserStatus(short memberId, int reqID);
	public static native String getMeetInfo(String strKey);
	/**
	 * Reads a meeting info value as a flag. Only the exact, case-sensitive strings "true" and "1"
	 * give true, so "TRUE", "yes", "0" or any other text give false.
	 */
	public static boolean getBoolMeetInfo(String strKey)
	{
		String val = getMeetInfo(strKey);
		// TextUtils.isEmpty returns true for both null and "", so a missing or blank value ends
		// here as false.
		if (TextUtils.isEmpty(val))
		{
			return false;
		}
		if ("true".equals(val))
		{
			return true;
		}
		else if ("1".equals(val))
		{
			return true;
		}
		
		return false;
	}
	public static native Map<String, String> getAllMeetInfo();

	/**
	 * Private native form that takes ready-made JSON strings; the public overload below builds
	 * them from maps.
	 */
	private static native void setMeetingAttrs(String strAttrs, String objAttrs, String reqID); //第一个参数是结合Map生成的json格式
	/**
	 * Converts strAttrs with stringMapToJsonStr and objAttrs with objectMapToJsonStr, then passes
	 * both strings and reqID unchanged to the private native method of the same name.
	 * addOrUpdateMeetingAttrs, delMeetingAttrs and clearMeetingAttrs follow the same pattern.
	 */
	public static void setMeetingAttrs(HashMap<String,String> strAttrs, 
			HashMap<String,Object> objAttrs, String reqID) {
		setMeetingAttrs(CRJsonHelper.stringMapToJsonStr(strAttrs), CRJsonHelper.objectMapToJsonStr(objAttrs), reqID);
	}
	
	private static native void addOrUpdateMeetingAttrs(String strAttrs, String objAttrs, String reqID);
	public static void addOrUpdateMeetingAttrs(HashMap<String,String> strAttrs, 
							  HashMap<String,Object> objAttrs, String reqID) {
		addOrUpdateMeetingAttrs(CRJsonHelper.stringMapToJsonStr(strAttrs), CRJsonHelper.objectMapToJsonStr(objAttrs), reqID);
	}
	
	private static native void delMeetingAttrs(String strAttrs, String objAttrs, String reqID);
	/**
	 * Unlike the other wrappers, it takes the string attributes as a List of keys and serialises
	 * them with stringListToJsonStr.
	 */
	public static void delMeetingAttrs(List<String> strAttrs, 
			HashMap<String,Object> objAttrs, String reqID) {
		delMeetingAttrs(CRJsonHelper.stringListToJsonStr(strAttrs), CRJsonHelper.objectMapToJsonStr(objAttrs), reqID);
	}
	
	private static native void clearMeetingAttrs(String objAttrs, String reqID);
	/**
	 * Takes only the object map; there is no string-attribute argument to serialise here.
	 */
	public static void clearMeetingAttrs(HashMap<String,Object> objAttrs, String reqID) {
		clearMeetingAttrs(CRJsonHelper.objectMapToJsonStr(objAttrs), reqID);
	}

	public static native short getMyTermId();
	public static native char getMyActor();

	/**
	 * Checks if is sharer.
	 *
	 * @return true, if is sharer
	 */
	public static boolean IsSharer()
	{
		// True only when sharing is active and the current sharer's ID equals this member's
		// terminal ID. Because isShare is tested first, && skips getCurSharer whenever nothing is
		// being shared.
		return CRMeetingSync.isShare() && CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId();
	}
	
	public static native boolean IsDemo();
	public static native boolean IsHost();
	public static native boolean IsNormalActor();
	public static native boolean IsAssistant();
	
	public static native boolean getConferenceOption(char optionID);

	public static native List<Character> getConferenceOptions();

	public static native ASTATUS getAudioStatus(short memberId);
	public static native VSTATUS getVideoStatus(short memberId);
	/**
	 * Returns void, so the result comes back through the caller-supplied terms list.
	 */
	public static native void getTermsByVideoStatus(List<Short> terms, VSTATUS status, boolean includeVirtual, int type);
	
	public static native boolean IsMemberVisiable(short nTermID, boolean bOnceConfirm); //是否当前可以查看的用户（视频用户，权限用户）
	public static native boolean haveVirtualMembers(); //是否有虚拟成员
	public static native boolean isAllVirtualMembers(); //是否都是虚拟成员
	public static native HashMap<Short, LocMemberData> getAllMembers(boolean includeVirtual);
	public static native int getAllMembersCount();
	//includeVirtual表示非指定所有时是否包含虚拟用户
	public static native Map<Short, LocMemberData> getMembers(char actor, boolean includeVirtual);
	public static native boolean hasMember(short memberId);
	public static native short getMemberIDByActor(char actor);
	public static native char getMemberActorByID(short memberId);
	public static native LocMemberData getAudioMember(short memberId);
	public static native LocMemberData getMemberInfo(short memberId);
	public static native LocMemberData getMemberInfo(String corpID);
	public static native String getNicknameByIdIncludeHistory(short memberId);
	public static native String getNicknameById(short memberId);
	//分组信息
	public static native boolean isMainRoom(); //是否都在主会场
	public static native boolean isHaveWaitingRoom();
	public static native void acceptFromWaitRoom(String strPCIDs, String reqID); //PC
	public static native void kickoutFromWaitRoom(String strPCIDs, String reqID); //PC
	public static native void getWaitingRoomMembers(String reqID);  //PC
	public static native boolean isRoomLocked();  //PC
	public static native void lockRoom(boolean bLocked);//PC
	
	//主席相关
	public static native void setHostActorSync(short term, String reqID);
	public static native void setDemoActorSync(short term);
	public static native void allowDemoActor(short term, boolean bAllow);
	public static native void applyBecomDemo();
	public static native void applyBecomAssistant();
	public static native void setAssistantSync(short term, boolean bAssure);

	public static native void setMeetAgend(String strAgend);
	public static native void setSubject(String strSubject);
	public static native void setOptionSync(List<Character> options);
	
	public static native void setNickname(short targetTerm, String lpszNickName);
	
	public static native void getPSTNNumber();
	public static native void setPSTNNumber(String lpszChairPWD, boolean bEnable);
	public static native void generatePIN();
	public static native void cancelPIN();
	
	public static native void feedback(String content, String time);

	public static native Contact getMyDetail();
	
	public static native void sendFeedback(String lpszContent, String lpszPhone);//意见反馈
	public static native String getMyPcid();
	public static native void gobackToWaitRoom(short nTerms, String reqID);//参考getWaitingRoomMembers
	
	//双向数据
	public static native void getUserAttrs(String strPCIDs, String strAttrs, String reqID);
	public static native void setUserAttrs(String strPCIDs, String strAttrs, String reqID);
	public static native void addOrUpdateUserAttrs(String strPCIDs, String strAttrs, String reqID);
	public static native void delUserAttrs(String strPCIDs, String strAttrs, String reqID);
	public static native void clearUserAttrs(String strPCIDs, String reqID);
	public static native void clearAllUserAttrs(String strPCIDs);
	
	public static native String getMemberExtProperty(short nTermID, String lpszkey);

	//用户权限
	public static native boolean getMyRight(char option);

	//分会场
	public static native int getMainBreakRoomGrpID();
	public static native int getCurBreakRoomGrpID();
	public static native int getCompanyID();
	public static native BreakoutRoomInfo getCurBreakRoomInfo();
	public static native boolean isBreakoutRoomsStarted();
	public static native BreakoutRoomsCfg getBreakoutRoomsCfg();
	public static native BreakoutRoomInfo getBreakRoomInfoByGrpID(int grpID);
	public static native BreakoutRoomInfo getBreakRoomInfoByPCID(String pcid);
	
	//多流绑定流ID操作
	public static native LocMemberData setBindID(short terms, short notBind);
	public static native LocMemberData getPCMember(LocMemberData phoneMember); //手机获取PC用户信息
	public static native LocMemberData getPhoneMember(LocMemberData pcMember); //PC获取手机用户信息
	public static native boolean isNewMsMode();
	public static native void memberUIBindSuccess(short terms, short notBind); //已绑定UI
	public static native void memberUIUnbindedSuccess(short terms); //已解绑UI
	public static native void setAppStatus(boolean isActive); //修改App信息信息，后台，还是前台
	public static native void setAppUILocked(int locked);
	public static native int getAppUILockStatus();
	
	public static native void kickout(short otherTerm);
	
	public static native boolean isShowVirtualMember(); //Web是否显示虚拟成员
	public static native void setShowVirtualMember(boolean control);
	
}
