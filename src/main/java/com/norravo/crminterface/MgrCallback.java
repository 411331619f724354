/*
 * Fans the native meeting-manager events out to the CRMeetingMgrCallback listeners in the same way
 * MeetingCallback does for meeting events: one eager instance, one CRCallBackMgr shared by
 * registration and posting, and overrides that each post a lambda replaying the call unchanged.
 * Most requests report as a pair, an Ex or Failed event with an MGR_ERR_DEF and a Rsp or Success
 * event, and most pairs carry the reqID of the request, which a listener can use to match the
 * reply.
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

/**
 * The callback given to the native init of CRMeetingMgr. It hands every event on the main thread
 * to each callback registered through CRMeetingMgr.registerCallback.
 */
public final class MgrCallback extends CRMeetingMgrCallback {
	/**
	 * The only instance, since the constructor is private; the native init of CRMeetingMgr must
	 * get it through getInstance.
	 */
	private static final MgrCallback mInstance = new MgrCallback();
	/**
	 * Listener list changed by the three registration methods below and read by every event
	 * through post.
	 */
	private final CRCallBackMgr<CRMeetingMgrCallback> mCallbackMgr = new CRCallBackMgr<>("MgrCallback");

	private MgrCallback() {}

	public static MgrCallback getInstance() {
		return mInstance;
	}

	/**
	 * Forwards to the manager; any duplicate or null check happens there.
	 */
	public void registerCallback(CRMeetingMgrCallback callback) {
		mCallbackMgr.registerCallback(callback);
	}

	public void unregisterCallback(CRMeetingMgrCallback callback) {
		mCallbackMgr.unregisterCallback(callback);
	}

	/**
	 * Removing all listeners does not detach this instance from the native side, so events keep
	 * arriving and are posted to an empty list.
	 */
	public void clearCallback() {
		mCallbackMgr.clearCallback();
	}

	/**
	 * Every event passes true to postCallbackList, the same mode MeetingCallback uses.
	 */
	private void post(CRCallBackMgr.PostHandler<CRMeetingMgrCallback> handler) {
		mCallbackMgr.postCallbackList(handler, true);
	}

	/**
	 * loginFailed passes lpErrArgs on as the same Map object, and every lambda here likewise
	 * captures references, not copies.
	 */
	@Override
	public void loginSuccess(LoginRsp rsp, String reqID) { post(cb -> cb.loginSuccess(rsp, reqID)); }
	@Override
	public void loginFailed(MGR_ERR_DEF errType, Map<String,String> lpErrArgs, String reqID) { post(cb -> cb.loginFailed(errType, lpErrArgs, reqID)); }
	/**
	 * lineOff carries only an error, with no reqID, so nothing ties it to a request.
	 */
	@Override
	public void lineOff(MGR_ERR_DEF errType) { post(cb -> cb.lineOff(errType)); }
	@Override
	public void logoutSuccess() { post(cb -> cb.logoutSuccess()); }
	@Override
	public void logoutFailed(MGR_ERR_DEF errType) { post(cb -> cb.logoutFailed(errType)); }
	/**
	 * Incoming calls are identified by callID, which notifyCancelCall and notifyReleaseCall carry
	 * to name the call.
	 */
	@Override
	public void notifyCallByMeetingInfo(String callID, String caller, String callerName, MeetInfo meetInfo, String usrExdat) { post(cb -> cb.notifyCallByMeetingInfo(callID, caller, callerName, meetInfo, usrExdat)); }
	@Override
	public void notifyCallByCallerMemo(String remote, String localID, String callID, String callerMemo, String controller) { post(cb -> cb.notifyCallByCallerMemo(remote, localID, callID, callerMemo, controller)); }
	@Override
	public void notifyCancelCall(String callID, String usrExdat) { post(cb -> cb.notifyCancelCall(callID, usrExdat)); }
	@Override
	public void notifyReleaseCall(String callID, String usrExdat) { post(cb -> cb.notifyReleaseCall(callID, usrExdat)); }
	/**
	 * notifyDeclineCall and notifyAcceptCall name the remote party rather than a callID.
	 */
	@Override
	public void notifyDeclineCall(String remote, MGR_ERR_DEF errType, String lpszErrMessage) { post(cb -> cb.notifyDeclineCall(remote, errType, lpszErrMessage)); }
	@Override
	public void notifyAcceptCall(String remote, MeetInfo realMeetInfo, String controller) { post(cb -> cb.notifyAcceptCall(remote, realMeetInfo, controller)); }
	@Override
	public void notifyKickoutUser(String controller) { post(cb -> cb.notifyKickoutUser(controller)); }
	/**
	 * Outgoing call results pair an Ex event with the error and message against a Rsp event with
	 * the user ID and reqID; callEx takes a localID where the other Ex events take a userID.
	 */
	@Override
	public void callEx(String localID, MGR_ERR_DEF errType, String lpszErrMessage) { post(cb -> cb.callEx(localID, errType, lpszErrMessage)); }
	@Override
	public void callRsp(String userID, String reqID) { post(cb -> cb.callRsp(userID, reqID)); }
	@Override
	public void releaseCallEx(String userID, MGR_ERR_DEF errType, String lpszErrMessage) { post(cb -> cb.releaseCallEx(userID, errType, lpszErrMessage)); }
	@Override
	public void releaseCallRsp(String userID, String reqID) { post(cb -> cb.releaseCallRsp(userID, reqID)); }
	@Override
	public void declineCallEx(String userID, MGR_ERR_DEF errType, String lpszErrMessage) { post(cb -> cb.declineCallEx(userID, errType, lpszErrMessage)); }
	@Override
	public void declineCallRsp(String userID, String reqID) { post(cb -> cb.declineCallRsp(userID, reqID)); }
	@Override
	public void acceptCallEx(String userID, MGR_ERR_DEF errType, String lpszErrMessage) { post(cb -> cb.acceptCallEx(userID, errType, lpszErrMessage)); }
	@Override
	public void acceptCallRsp(String userID, String reqID) { post(cb -> cb.acceptCallRsp(userID, reqID)); }
	@Override
	public void getUserStatusEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.getUserStatusEx(errType, reqID)); }
	/**
	 * Same name as MeetingCallback.getUserStatusRsp but a different event: a PC id string, a list
	 * of UserStatus and a reqID.
	 */
	@Override
	public void getUserStatusRsp(String lpPCIDs, List<UserStatus> allStatus, String reqID) { post(cb -> cb.getUserStatusRsp(lpPCIDs, allStatus, reqID)); }
	@Override
	public void startStatusPushEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.startStatusPushEx(errType, reqID)); }
	@Override
	public void startStatusPushRsp(String reqID) { post(cb -> cb.startStatusPushRsp(reqID)); }
	/**
	 * notifyStatusUpdate arrives with no reqID, one UserStatus per event.
	 */
	@Override
	public void notifyStatusUpdate(UserStatus status) { post(cb -> cb.notifyStatusUpdate(status)); }
	@Override
	public void stopStatusPushEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.stopStatusPushEx(errType, reqID)); }
	@Override
	public void stopStatusPushRsp(String reqID) { post(cb -> cb.stopStatusPushRsp(reqID)); }
	/**
	 * Each start-meeting variant has its own pair; the Rsp gives a crmt string, except the URL
	 * variant which gives a url.
	 */
	@Override
	public void startMeetingByProjectionCodeEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.startMeetingByProjectionCodeEx(errType, reqID)); }
	@Override
	public void startMeetingByProjectionCodeRsp(String crmt, String reqID) { post(cb -> cb.startMeetingByProjectionCodeRsp(crmt, reqID)); }
	@Override
	public void startMeetingByIDEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.startMeetingByIDEx(errType, reqID)); }
	@Override
	public void startMeetingByIDRsp(String crmt, String reqID) { post(cb -> cb.startMeetingByIDRsp(crmt, reqID)); }
	@Override
	public void startMeetingByURLEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.startMeetingByURLEx(errType, reqID)); }
	@Override
	public void startMeetingByURLRsp(String url, String reqID) { post(cb -> cb.startMeetingByURLRsp(url, reqID)); }
	@Override
	public void startMeetingEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.startMeetingEx(errType, reqID)); }
	@Override
	public void startMeetingRsp(String crmt, String reqID) { post(cb -> cb.startMeetingRsp(crmt, reqID)); }
	/**
	 * The success event is named MeetingPassWord, without a Rsp suffix, and hands the password
	 * string to every listener.
	 */
	@Override
	public void MeetingPassWordEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.MeetingPassWordEx(errType, reqID)); }
	@Override
	public void MeetingPassWord(String strMeetingPassword, String reqID) { post(cb -> cb.MeetingPassWord(strMeetingPassword, reqID)); }
	@Override
	public void modifyMeetingFailed(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.modifyMeetingFailed(errType, reqID)); }
	@Override
	public void modifyMeetingSuccess(String reqId) { post(cb -> cb.modifyMeetingSuccess(reqId)); }
	/**
	 * createMeetingSuccess hands over the new MeetInfo; getMeetingSuccess below a whole list of
	 * them.
	 */
	@Override
	public void createMeetingSuccess(MeetInfo newMeetingInfo, String reqID) { post(cb -> cb.createMeetingSuccess(newMeetingInfo, reqID)); }
	@Override
	public void createMeetingFailed(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.createMeetingFailed(errType, reqID)); }
	@Override
	public void getMeetingFailed(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.getMeetingFailed(errType, reqID)); }
	@Override
	public void getMeetingSuccess(List<MeetInfo> allMeetingList, String reqID) { post(cb -> cb.getMeetingSuccess(allMeetingList, reqID)); }
	@Override
	public void getMeetingInfo(MeetInfo meetingInfo, String reqID) { post(cb -> cb.getMeetingInfo(meetingInfo, reqID)); }
	@Override
	public void getMeetingInfoEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.getMeetingInfoEx(errType, reqID)); }
	/**
	 * destroyMeetingRslt is one event for both outcomes, with err telling them apart.
	 */
	@Override
	public void destroyMeetingRslt(MGR_ERR_DEF err, String reqID) { post(cb -> cb.destroyMeetingRslt(err, reqID)); }
	/**
	 * The invitation events take no arguments, so nothing in them ties a result to a particular
	 * request.
	 */
	@Override
	public void invitationEx() { post(cb -> cb.invitationEx()); }
	@Override
	public void invitationRsp() { post(cb -> cb.invitationRsp()); }
	@Override
	public void cancleInvitationRsp() { post(cb -> cb.cancleInvitationRsp()); }
	@Override
	public void cancleInvitationEx() { post(cb -> cb.cancleInvitationEx()); }
	@Override
	public void acceptInvitationRsp() { post(cb -> cb.acceptInvitationRsp()); }
	@Override
	public void acceptInvitationEx() { post(cb -> cb.acceptInvitationEx()); }
	@Override
	public void declineInvitationRsp() { post(cb -> cb.declineInvitationRsp()); }
	@Override
	public void declineInvitationEx() { post(cb -> cb.declineInvitationEx()); }
	/**
	 * Departments and users arrive as two separate lists in one event.
	 */
	@Override
	public void getContactRsp(ArrayList<Department> alDept, ArrayList<User> alUsers, String reqID) { post(cb -> cb.getContactRsp(alDept, alUsers, reqID)); }
	@Override
	public void getContactEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.getContactEx(errType, reqID)); }
	@Override
	public void checkUpdateEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.checkUpdateEx(errType, reqID)); }
	/**
	 * updateInfo is a HashMap passed on as is; CRUpdateCallBack is a separate interface for update
	 * notices.
	 */
	@Override
	public void checkUpdateRsp(HashMap<String, String> updateInfo, String reqID) { post(cb -> cb.checkUpdateRsp(updateInfo, reqID)); }
	/**
	 * Takes a reqID, while MeetingCallback.feedbackSuccess takes a cookie.
	 */
	@Override
	public void feedbackSuccess(String reqID) { post(cb -> cb.feedbackSuccess(reqID)); }
	@Override
	public void getVoteInfoFail(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.getVoteInfoFail(errType, reqID)); }
	@Override
	public void getVoteInfoSuccess(List<VoteInfo> allVote, String reqID) { post(cb -> cb.getVoteInfoSuccess(allVote, reqID)); }
	/**
	 * notifySendCmd and notifyProjection carry a single value each and no reqID.
	 */
	@Override
	public void notifySendCmd(String lpcFeedCallID) { post(cb -> cb.notifySendCmd(lpcFeedCallID)); }
	@Override
	public void notifyProjection(int meets) { post(cb -> cb.notifyProjection(meets)); }
	@Override
	public void logCfgInfo(String cfginfo) { post(cb -> cb.logCfgInfo(cfginfo)); }
	/**
	 * One event for both outcomes: errType is a plain int here, not an MGR_ERR_DEF.
	 */
	@Override
	public void sendCustomHttpSubUrlReqRsp(String url, int errType, String reqID, String body) { post(cb -> cb.sendCustomHttpSubUrlReqRsp(url, errType, reqID, body)); }
	@Override
	public void modifyUserInfoEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.modifyUserInfoEx(errType, reqID)); }
	@Override
	public void modifyUserInfoRsp(String reqID) { post(cb -> cb.modifyUserInfoRsp(reqID)); }
	@Override
	public void queryBindDeviceEx(MGR_ERR_DEF errType, String reqID) { post(cb -> cb.queryBindDeviceEx(errType, reqID)); }
	/**
	 * queryBindDeviceRsp carries adnID and pcid but no reqID, although its Ex event above carries
	 * one.
	 */
	@Override
	public void queryBindDeviceRsp(String adnID, String pcid) { post(cb -> cb.queryBindDeviceRsp(adnID, pcid)); }
}
