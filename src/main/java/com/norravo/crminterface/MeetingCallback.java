/*
 * Fans the one native meeting callback out to many listeners: the native side holds this single
 * instance, each override wraps its own call and arguments in a lambda, and post hands that lambda
 * to the CRCallBackMgr that keeps the registered CRMeetingCallback listeners. That manager is the
 * only state, shared by the registration methods and by every event. Overrides forward unchanged;
 * none filters, reorders or keeps an event, so a listener registered late misses whatever was
 * posted before it.
 */
package com.norravo.crminterface;

import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.BreakoutRoomInfo;
import com.norravo.crminterface.model.BreakoutRoomsCfg;
import com.norravo.crminterface.model.CaptionsDat;
import com.norravo.crminterface.model.ElementID;
import com.norravo.crminterface.model.InIMMsgInfo;
import com.norravo.crminterface.model.LIVE_STATE;
import com.norravo.crminterface.model.LocMemberData;
import com.norravo.crminterface.model.MEDIA_STOP_REASON;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MIXER_ERR_TYPE;
import com.norravo.crminterface.model.MIXER_STATE;
import com.norravo.crminterface.model.NETDISK_TYPE;
import com.norravo.crminterface.model.OutIMMsgInfo;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.SC_CMD_DEF;
import com.norravo.crminterface.model.ShareState;
import com.norravo.crminterface.model.Size;
import com.norravo.crminterface.model.SubMeetingMember;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VSTATUS;
import com.norravo.crminterface.model.WBElementData;
import com.norravo.crminterface.model.WBElementPos;
import com.norravo.crminterface.model.WhiteBoardDescribe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The callback given to the native init. It hands every meeting event on the main thread to each
 * callback registered through CRMeeting.registerCallback.
 */
public final class MeetingCallback extends CRMeetingCallback {
	/**
	 * Created eagerly, and the private constructor makes it the only instance; the native init and
	 * all registration must go through getInstance so listeners sit in the list the native events
	 * are posted to.
	 */
	private static final MeetingCallback mInstance = new MeetingCallback();
	/**
	 * The one listener list: registerCallback, unregisterCallback and clearCallback change it, and
	 * every event override reaches it through post.
	 */
	private final CRCallBackMgr<CRMeetingCallback> mCallbackMgr = new CRCallBackMgr<>("MeetingCallback");

	private MeetingCallback() {}

	public static MeetingCallback getInstance() {
		return mInstance;
	}

	/**
	 * Only forwards to the manager; any check for duplicate or null listeners is made there, not
	 * in this class.
	 */
	public void registerCallback(CRMeetingCallback callback) {
		mCallbackMgr.registerCallback(callback);
	}

	public void unregisterCallback(CRMeetingCallback callback) {
		mCallbackMgr.unregisterCallback(callback);
	}

	/**
	 * Empties the listener list in one call; the native side keeps its reference to this instance,
	 * so events still arrive and go through post afterwards.
	 */
	public void clearCallback() {
		mCallbackMgr.clearCallback();
	}

	/**
	 * The single path from an override to the listeners; every event passes true as the second
	 * argument, so all of them use the same delivery mode of postCallbackList.
	 */
	private void post(CRCallBackMgr.PostHandler<CRMeetingCallback> handler) {
		mCallbackMgr.postCallbackList(handler, true);
	}

	/**
	 * Each lambda captures the override's parameters, so every listener gets the very objects the
	 * native side passed, lists and maps included, not copies; an event this class does not
	 * override is not posted by it.
	 */
	@Override
	public void loginSuccess() { post(cb -> cb.loginSuccess()); }
	@Override
	public void afterLoginSuccess() { post(cb -> cb.afterLoginSuccess()); }
	@Override
	public void loginFailed(MEETCORE_ERR_DEF errCode, String errInfo) { post(cb -> cb.loginFailed(errCode, errInfo)); }
	@Override
	public void systemDropped() { post(cb -> cb.systemDropped()); }
	@Override
	public void meetStoped() { post(cb -> cb.meetStoped()); }
	@Override
	public void endMeetResult(MEETCORE_ERR_DEF errCode) { post(cb -> cb.endMeetResult(errCode)); }
	@Override
	public void beenKickout(short operID, String reason) { post(cb -> cb.beenKickout(operID, reason)); }
	/**
	 * funcID tells which command failed, so one event reports failures of many different calls.
	 */
	@Override
	public void callFailed(SC_CMD_DEF funcID, MEETCORE_ERR_DEF errCode) { post(cb -> cb.callFailed(funcID, errCode)); }
	@Override
	public void notifyJoinSubMeeting(short operID, String subMeetInfo) { post(cb -> cb.notifyJoinSubMeeting(operID, subMeetInfo)); }
	@Override
	public void createSessionSuccess(NETDISK_TYPE type) { post(cb -> cb.createSessionSuccess(type)); }
	@Override
	public void feedbackSuccess(String cookie) { post(cb -> cb.feedbackSuccess(cookie)); }
	@Override
	public void optionChanged() { post(cb -> cb.optionChanged()); }
	@Override
	public void setOptionFail() { post(cb -> cb.setOptionFail()); }
	@Override
	public void rightChanged() { post(cb -> cb.rightChanged()); }
	@Override
	public void notifyTerminalMsg(String moudleName, String jsonDat, short srcTermID) { post(cb -> cb.notifyTerminalMsg(moudleName, jsonDat, srcTermID)); }
	/**
	 * Takes a Map here, while the MgrCallback event of the same name takes a PC id string and a
	 * list; they are different events.
	 */
	@Override
	public void getUserStatusRsp(Map<String, String> jsonDat) { post(cb -> cb.getUserStatusRsp(jsonDat)); }
	@Override
	public void notifyMeetingAttrsChanged(ArrayList<String> keys) { post(cb -> cb.notifyMeetingAttrsChanged(keys)); }
	@Override
	public void notifyVoteCountChanged(int count) { post(cb -> cb.notifyVoteCountChanged(count)); }
	/**
	 * entered carries only the termID and a re-entry flag, while left also hands over a
	 * LocMemberData for the member who went.
	 */
	@Override
	public void entered(short termID, boolean reEnter) { post(cb -> cb.entered(termID, reEnter)); }
	@Override
	public void left(short operID, LocMemberData member, String reason) { post(cb -> cb.left(operID, member, reason)); }
	/**
	 * memberActorChanged names the operator, source and destination terms, while actorTypeChanged
	 * reports one term with its old and new char values.
	 */
	@Override
	public void memberActorChanged(short operID, short srcTermID, short dstTermID, char actorValue) { post(cb -> cb.memberActorChanged(operID, srcTermID, dstTermID, actorValue)); }
	@Override
	public void actorTypeChanged(short termID, char oldActor, char newActor) { post(cb -> cb.actorTypeChanged(termID, oldActor, newActor)); }
	@Override
	public void nicknameChanged(short operID, short termID, String oldNickname) { post(cb -> cb.nicknameChanged(operID, termID, oldNickname)); }
	@Override
	public void setNicknameRsp(MEETCORE_ERR_DEF result, short termID, String nickname) { post(cb -> cb.setNicknameRsp(result, termID, nickname)); }
	@Override
	public void setHostFail(short operID, boolean bPasswordErr) { post(cb -> cb.setHostFail(operID, bPasswordErr)); }
	@Override
	public void lockRoomRslt(boolean bLock, MEETCORE_ERR_DEF errCode) { post(cb -> cb.lockRoomRslt(bLock, errCode)); }
	@Override
	public void getWaitingMembersRslt(ArrayList<SubMeetingMember> members, String cookie) { post(cb -> cb.getWaitingMembersRslt(members, cookie)); }
	@Override
	public void notifyEnterWaitingRoom(SubMeetingMember member) { post(cb -> cb.notifyEnterWaitingRoom(member)); }
	@Override
	public void notifyLeftWaitingRoom(String pcID, String nickname) { post(cb -> cb.notifyLeftWaitingRoom(pcID, nickname)); }
	@Override
	public void notifyBreakoutRoomsStateChanged(BreakoutRoomsCfg newCfg, BreakoutRoomsCfg oldCfg, String operPcID) { post(cb -> cb.notifyBreakoutRoomsStateChanged(newCfg, oldCfg, operPcID)); }
	@Override
	public void notifyUpdateBreakoutRoomMembers(ArrayList<BreakoutRoomInfo> infoList, String operPcID) { post(cb -> cb.notifyUpdateBreakoutRoomMembers(infoList, operPcID)); }
	@Override
	public void startRollCall(short operID) { post(cb -> cb.startRollCall(operID)); }
	@Override
	public void stopRollCall(short operID) { post(cb -> cb.stopRollCall(operID)); }
	@Override
	public void confirmRollCall(short termID) { post(cb -> cb.confirmRollCall(termID)); }
	/**
	 * changeByMuteAll marks a change made by muting everyone; allAudioClose below arrives as a
	 * separate event carrying only the operator.
	 */
	@Override
	public void audioStatus(short operID, short termID, ASTATUS oldStatus, ASTATUS newStatus, boolean changeByMuteAll) { post(cb -> cb.audioStatus(operID, termID, oldStatus, newStatus, changeByMuteAll)); }
	@Override
	public void allAudioClose(short operID) { post(cb -> cb.allAudioClose(operID)); }
	@Override
	public void inputEnergyUpdate(short termID, int oldEnergy, int newEnergy) { post(cb -> cb.inputEnergyUpdate(termID, oldEnergy, newEnergy)); }
	@Override
	public void notifySpeakerChanged(int speakerType) { post(cb -> cb.notifySpeakerChanged(speakerType)); }
	/**
	 * Old and new status come together, so a listener can tell what changed without keeping its
	 * own copy.
	 */
	@Override
	public void videoStatus(short operID, short termID, VSTATUS oldStatus, VSTATUS newStatus) { post(cb -> cb.videoStatus(operID, termID, oldStatus, newStatus)); }
	@Override
	public void cammeraNumberChanged(short termID) { post(cb -> cb.cammeraNumberChanged(termID)); }
	/**
	 * Both the old and new UsrCamID come with the event; CRMeetingVideo.getMainVideoCam reads the
	 * current one on demand.
	 */
	@Override
	public void mainVideoChanged(UsrCamID oldCam, UsrCamID newCam) { post(cb -> cb.mainVideoChanged(oldCam, newCam)); }
	@Override
	public void notifyCaptions(CaptionsDat captionsDat) { post(cb -> cb.notifyCaptions(captionsDat)); }
	@Override
	public void setMyCaptionsRslt(MEETCORE_ERR_DEF errCode) { post(cb -> cb.setMyCaptionsRslt(errCode)); }
	/**
	 * receiveLastMsg hands a whole list at once, unlike receiveMsg which posts one message per
	 * event.
	 */
	@Override
	public void receiveMsg(OutIMMsgInfo msg) { post(cb -> cb.receiveMsg(msg)); }
	@Override
	public void receiveLastMsg(List<OutIMMsgInfo> lastMsgs) { post(cb -> cb.receiveLastMsg(lastMsgs)); }
	/**
	 * taskID is the value CRMeetingIm.sendMsg returned and cookie the one given to it, so a
	 * listener can match a result to its send by either.
	 */
	@Override
	public void sendMsgSucc(String taskID, InIMMsgInfo msg, String cookie) { post(cb -> cb.sendMsgSucc(taskID, msg, cookie)); }
	@Override
	public void sendMsgFail(String taskID, InIMMsgInfo msg, MEETCORE_ERR_DEF errCode, String cookie) { post(cb -> cb.sendMsgFail(taskID, msg, errCode, cookie)); }
	/**
	 * Deletions are identified by the int sn of the message, not by the taskID of the send.
	 */
	@Override
	public void notifyDeleteIMMsg(int sn) { post(cb -> cb.notifyDeleteIMMsg(sn)); }
	@Override
	public void deleteMsgSucc(int sn) { post(cb -> cb.deleteMsgSucc(sn)); }
	@Override
	public void deleteMsgFail(int sn, MEETCORE_ERR_DEF errCode) { post(cb -> cb.deleteMsgFail(sn, errCode)); }
	@Override
	public void notifyClearIMMsg(short operID) { post(cb -> cb.notifyClearIMMsg(operID)); }
	@Override
	public void notifyIMForbidStatus(short operID, short dstID, boolean forbid) { post(cb -> cb.notifyIMForbidStatus(operID, dstID, forbid)); }
	@Override
	public void setIMForbidRslt(short dstID, boolean forbid, MEETCORE_ERR_DEF errCode) { post(cb -> cb.setIMForbidRslt(dstID, forbid, errCode)); }
	@Override
	public void ForbidListInit() { post(cb -> cb.ForbidListInit()); }
	@Override
	public void AddSysMsg2IM(String msg) { post(cb -> cb.AddSysMsg2IM(msg)); }
	/**
	 * termID is the member sharing; CRMeetingSync.isShare and getCurSharer give the current state
	 * on demand.
	 */
	@Override
	public void notifyShareStateChanged(boolean bShare, short termID) { post(cb -> cb.notifyShareStateChanged(bShare, termID)); }
	@Override
	public void shareTabChanged(TabID mainID, short operID) { post(cb -> cb.shareTabChanged(mainID, operID)); }
	@Override
	public void locShareStateChanged(ShareState shareState) { post(cb -> cb.locShareStateChanged(shareState)); }
	@Override
	public void updateStartProgress(ShareStateMgr.PROGRESS_STATE state, HashMap<String, String> progInfo) { post(cb -> cb.updateStartProgress(state, progInfo)); }
	/**
	 * startShareRsp and stopShareRsp report the result of the local start and stop through errCode
	 * alone.
	 */
	@Override
	public void startShareRsp(MEETCORE_ERR_DEF errCode) { post(cb -> cb.startShareRsp(errCode)); }
	@Override
	public void stopShareRsp(MEETCORE_ERR_DEF errCode) { post(cb -> cb.stopShareRsp(errCode)); }
	@Override
	public void notifyStartMark(short operID) { post(cb -> cb.notifyStartMark(operID)); }
	@Override
	public void notifyStopMark(short operID) { post(cb -> cb.notifyStopMark(operID)); }
	/**
	 * mediaOpened gives the total time and picture size; mediaPause further down carries a boolean
	 * flag rather than having a separate event for the other state.
	 */
	@Override
	public void mediaOpened(int totalTime, Size picSZ) { post(cb -> cb.mediaOpened(totalTime, picSZ)); }
	@Override
	public void mediaStart(short operID) { post(cb -> cb.mediaStart(operID)); }
	@Override
	public void mediaPause(short operID, boolean bPause) { post(cb -> cb.mediaPause(operID, bPause)); }
	@Override
	public void mediaStop(short operID, MEDIA_STOP_REASON reason) { post(cb -> cb.mediaStop(operID, reason)); }
	@Override
	public void memberMediaData(short operID, int milliSeconds) { post(cb -> cb.memberMediaData(operID, milliSeconds)); }
	/**
	 * Mixer failures come two ways: startSvrMixerFailed with an errCode, or svrMixerStateChanged
	 * with a MIXER_ERR_TYPE beside the new state.
	 */
	@Override
	public void startSvrMixerFailed(MEETCORE_ERR_DEF errCode) { post(cb -> cb.startSvrMixerFailed(errCode)); }
	@Override
	public void svrMixerStateChanged(short operID, MIXER_STATE state, MIXER_ERR_TYPE errInfo) { post(cb -> cb.svrMixerStateChanged(operID, state, errInfo)); }
	@Override
	public void notifyStatusChanged(short operID, LIVE_STATE state) { post(cb -> cb.notifyStatusChanged(operID, state)); }
	@Override
	public void modifyBroadCastEx(int modifyType, MEETCORE_ERR_DEF errCode) { post(cb -> cb.modifyBroadCastEx(modifyType, errCode)); }
	/**
	 * The whiteboard events from here share names with the CRMeetingWhiteBoard calls but add
	 * operID, the term that made the change; initAllBoardList and initElementForPageIDs hand over
	 * boards and page elements as whole lists.
	 */
	@Override
	public void initAllBoardList(List<WhiteBoardDescribe> wbDescs) { post(cb -> cb.initAllBoardList(wbDescs)); }
	@Override
	public void initElementForPageIDs(TabID wbID, List<PageData> pages) { post(cb -> cb.initElementForPageIDs(wbID, pages)); }
	@Override
	public void create(WhiteBoardDescribe wbDesc, short operID) { post(cb -> cb.create(wbDesc, operID)); }
	@Override
	public void close(TabID wbID, short operID) { post(cb -> cb.close(wbID, operID)); }
	@Override
	public void changeName(TabID wbID, String newName, short operID) { post(cb -> cb.changeName(wbID, newName, operID)); }
	@Override
	public void importPage(TabID wbID, List<PageData> pages, short operID) { post(cb -> cb.importPage(wbID, pages, operID)); }
	@Override
	public void currentTabChanged(TabID mainID, TabID subID, short operID) { post(cb -> cb.currentTabChanged(mainID, subID, operID)); }
	/**
	 * iPage, iAction and iFrames arrive as the same three ints CRMeetingWhiteBoard.setCurrentPage
	 * sends.
	 */
	@Override
	public void setCurrentPage(TabID wbID, int iPage, int iAction, int iFrames, short operID) { post(cb -> cb.setCurrentPage(wbID, iPage, iAction, iFrames, operID)); }
	@Override
	public void addElement(TabID wbID, int iPage, WBElementData element, short operID) { post(cb -> cb.addElement(wbID, iPage, element, operID)); }
	@Override
	public void modifyElement(TabID wbID, int iPage, WBElementData element, short operID) { post(cb -> cb.modifyElement(wbID, iPage, element, operID)); }
	/**
	 * moveElement carries only positions as WBElementPos, while modifyElement carries the full
	 * element data.
	 */
	@Override
	public void moveElement(TabID wbID, int iPage, ArrayList<WBElementPos> ePos, short operID) { post(cb -> cb.moveElement(wbID, iPage, ePos, operID)); }
	@Override
	public void delElement(TabID wbID, int iPage, ArrayList<ElementID> eIDs, short operID) { post(cb -> cb.delElement(wbID, iPage, eIDs, operID)); }
	/**
	 * Carries no operID, unlike the change events around it.
	 */
	@Override
	public void queryPageElementByIDs(TabID wbID, int iPage, List<WBElementData> elements) { post(cb -> cb.queryPageElementByIDs(wbID, iPage, elements)); }
	/**
	 * Reports bAllow with a list of allowed term IDs, while the outgoing
	 * CRMeetingWhiteBoard.setMarkTerms takes only one bAll flag.
	 */
	@Override
	public void setMarkTerms(TabID wbID, boolean bAllow, List<Short> allowTermIDs) { post(cb -> cb.setMarkTerms(wbID, bAllow, allowTermIDs)); }
}
