/*
 * Base listener for the results and notifications that CRMeetingMgr requests produce. Every method
 * has an empty body, so a subclass overrides only the events it handles and the rest are silently
 * ignored. Instances are registered through CRMeetingMgr.registerCallback. Results mostly come in
 * pairs: a method ending in Ex, Failed or Fail receives an MGR_ERR_DEF error, while the matching
 * Rsp or Success method receives the data. Many of these methods take the reqID given to the
 * request, so a listener can match a result to its request. The notify methods and lineOff carry
 * no reqID.
 */
package com.norravo.crminterface;

import com.norravo.crminterface.model.Department;
import com.norravo.crminterface.model.LoginRsp;
import com.norravo.crminterface.model.MGR_ERR_DEF;
import com.norravo.crminterface.model.MeetInfo;
import com.norravo.crminterface.model.User;
import com.norravo.crminterface.model.UserStatus;
import com.norravo.crminterface.model.VoteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRMeetingMgrCallback {

	public CRMeetingMgrCallback() {}
	
//LoginModule
	public void loginSuccess(LoginRsp rsp, String reqID) {}
	public void loginFailed(MGR_ERR_DEF errType, Map<String,String> lpErrArgs, String reqID) {} //例如当errType是CUSTOM_MESSAGE，lpErrArgs里面对应CRMeetingErrString_CUSTOM_MESSAGE
	public void lineOff(MGR_ERR_DEF errType) {
	}
	public void logoutSuccess() {}	
	public void logoutFailed(MGR_ERR_DEF errType) {}	
	
//MeetingInfo
	public void notifyCallByMeetingInfo(String callID, String caller, String callerName, MeetInfo meetInfo, String usrExdat) {}
	public void notifyCallByCallerMemo(String remote, String localID, String callID, String callerMemo, String controller) {}
	public void notifyCancelCall(String callID, String usrExdat) {}
	public void notifyReleaseCall(String callID, String usrExdat) {}
	public void notifyDeclineCall(String remote, MGR_ERR_DEF errType, String lpszErrMessage) {}
	public void notifyAcceptCall(String remote, MeetInfo realMeetInfo, String controller) {}
	public void notifyKickoutUser(String controller) {}

	/**
	 * The call-family Ex methods (callEx, releaseCallEx, declineCallEx, acceptCallEx) take an ID
	 * and an error message but no reqID, unlike their Rsp counterparts.
	 */
	public void callEx(String localID, MGR_ERR_DEF errType, String lpszErrMessage) {}
	public void callRsp(String userID, String reqID) {}
	
	public void releaseCallEx(String userID, MGR_ERR_DEF errType, String lpszErrMessage) {}
	public void releaseCallRsp(String userID, String reqID) {}
	
	public void declineCallEx(String userID, MGR_ERR_DEF errType, String lpszErrMessage) {}
	public void declineCallRsp(String userID, String reqID) {}
	
	public void acceptCallEx(String userID, MGR_ERR_DEF errType, String lpszErrMessage) {}
	public void acceptCallRsp(String userID, String reqID) {}
	
	public void getUserStatusEx(MGR_ERR_DEF errType, String reqID) {}
	public void getUserStatusRsp(String lpPCIDs, List<UserStatus> allStatus, String reqID) {}
	public void startStatusPushEx(MGR_ERR_DEF errType, String reqID) {}
	public void startStatusPushRsp(String reqID) {}
	public void notifyStatusUpdate(UserStatus status) {}
	public void stopStatusPushEx(MGR_ERR_DEF errType, String reqID) {}
	public void stopStatusPushRsp(String reqID) {}
	

	/**
	 * The trailing semicolons after these bodies are empty member declarations and have no effect.
	 */
	public void startMeetingByProjectionCodeEx(MGR_ERR_DEF errType, String reqID) {};
	public void startMeetingByProjectionCodeRsp(String crmt, String reqID) {};
	public void startMeetingByIDEx(MGR_ERR_DEF errType, String reqID) {};
	public void startMeetingByIDRsp(String crmt, String reqID) {};
	public void startMeetingByURLEx(MGR_ERR_DEF errType, String reqID) {};
	public void startMeetingByURLRsp(String url, String reqID) {};
	
	public void startMeetingEx(MGR_ERR_DEF errType, String reqID) {}
	public void startMeetingRsp(String crmt, String reqID) {}
	
	public void MeetingPassWordEx(MGR_ERR_DEF errType, String reqID) {}
	public void MeetingPassWord(String strMeetingPassword, String reqID) {}
	public void modifyMeetingFailed(MGR_ERR_DEF errType, String reqID) {}
	public void modifyMeetingSuccess(String reqId) {}
	public void createMeetingSuccess(MeetInfo newMeetingInfo, String reqID) {}
	public void createMeetingFailed(MGR_ERR_DEF errType, String reqID) {}
	public void getMeetingFailed(MGR_ERR_DEF errType, String reqID) {}
	
	public void getMeetingSuccess(List<MeetInfo> allMeetingList, String reqID) {}
	public void getMeetingInfo(MeetInfo meetingInfo, String reqID) {}
	public void getMeetingInfoEx(MGR_ERR_DEF errType, String reqID) {}	
	/**
	 * Reports the outcome through a single method carrying an error code, rather than as an Ex/Rsp
	 * pair.
	 */
	public void destroyMeetingRslt(MGR_ERR_DEF err, String reqID) {}
	
	/**
	 * The invitation methods take no arguments, so an override learns only which event fired.
	 */
	public void invitationEx() {}
	public void invitationRsp() {}
	public void cancleInvitationRsp() {}
	public void cancleInvitationEx() {}
	public void acceptInvitationRsp() {}
	public void acceptInvitationEx() {}
	public void declineInvitationRsp() {}
	public void declineInvitationEx() {}
	public void getContactRsp(ArrayList<Department> alDept, ArrayList<User> alUsers, String reqID) {}
	public void getContactEx(MGR_ERR_DEF errType, String reqID) {}
	public void checkUpdateEx(MGR_ERR_DEF errType, String reqID) {}
	public void checkUpdateRsp(HashMap<String, String> updateInfo, String reqID) {}
	public void feedbackSuccess(String reqID){}
	
	public void getVoteInfoFail(MGR_ERR_DEF errType, String reqID) {}
	public void getVoteInfoSuccess(List<VoteInfo> allVote, String reqID) {}

	public void notifySendCmd(String lpcFeedCallID) {}
	public void notifyProjection(int meets) {}
	public void logCfgInfo(String cfginfo) {}
	/**
	 * Reports the error as a plain int rather than MGR_ERR_DEF, along with the url and the
	 * response body.
	 */
	public void sendCustomHttpSubUrlReqRsp(String url, int errType, String reqID, String body) {}
    public void modifyUserInfoEx(MGR_ERR_DEF errType, String reqID) {}
    public void modifyUserInfoRsp(String reqID) {}
    public void queryBindDeviceEx(MGR_ERR_DEF errType, String reqID) {}
    /**
     * Unlike the other Rsp methods here, it carries no reqID, only the two IDs.
     */
    public void queryBindDeviceRsp(String adnID, String pcid) {}

}
