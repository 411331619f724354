/*
 * Receives meeting events as calls on one object. Each method is an empty hook, so an event a
 * subclass does not override is dropped without notice. The events are grouped by area: session,
 * members, roll call, audio and video, IM, sharing and media, and whiteboard. Several events pass
 * both the old and the new value, so a handler can react to the change without keeping its own
 * copy.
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
 * Meeting events raised by the native library. Every callback is an empty default, so subclasses
 * override only the events they need; register them with CRMeeting.registerCallback.
 */
public class CRMeetingCallback {

	/**
	 * Holds no state, so subclasses, anonymous ones included, need no arguments.
	 */
	public CRMeetingCallback() {}

//session
	public void loginSuccess() {}
	public void afterLoginSuccess() {}
	/**
	 * For MEETCORE_GOTO_WAITINGROOM, errInfo carries the sub-meeting info.
	 */
	public void loginFailed(MEETCORE_ERR_DEF errCode, String errInfo) {}
	public void systemDropped() {}
	public void meetStoped() {}
	public void endMeetResult(MEETCORE_ERR_DEF errCode) {}
	public void beenKickout(short operID, String reason) {}
	/**
	 * Pairs the failed command with its error, so one override can cover failures of several
	 * requests by switching on funcID.
	 */
	public void callFailed(SC_CMD_DEF funcID, MEETCORE_ERR_DEF errCode) {}
	public void notifyJoinSubMeeting(short operID, String subMeetInfo) {}
	public void createSessionSuccess(NETDISK_TYPE type) {}
	public void feedbackSuccess(String cookie) {}
	public void optionChanged() {}
	public void setOptionFail() {}
	public void rightChanged() {}
	/**
	 * Here jsonDat is a String, while getUserStatusRsp receives its jsonDat already as a Map.
	 */
	public void notifyTerminalMsg(String moudleName, String jsonDat, short srcTermID) {}
	public void getUserStatusRsp(Map<String, String> jsonDat) {}
	public void notifyMeetingAttrsChanged(ArrayList<String> keys) {}
	public void notifyVoteCountChanged(int count) {}

//members
	public void entered(short termID, boolean reEnter) {}
	/**
	 * Unlike entered, which gives only termID, left passes the member's data together with who
	 * acted and the reason.
	 */
	public void left(short operID, LocMemberData member, String reason) {}
	public void memberActorChanged(short operID, short srcTermID, short dstTermID, char actorValue) {}
	/**
	 * The old actor comes before the new, as in audioStatus, videoStatus and mainVideoChanged.
	 */
	public void actorTypeChanged(short termID, char oldActor, char newActor) {}
	public void nicknameChanged(short operID, short termID, String oldNickname) {}
	public void setNicknameRsp(MEETCORE_ERR_DEF result, short termID, String nickname) {}
	public void setHostFail(short operID, boolean bPasswordErr) {}
	public void lockRoomRslt(boolean bLock, MEETCORE_ERR_DEF errCode) {}
	public void getWaitingMembersRslt(ArrayList<SubMeetingMember> members, String cookie) {}
	public void notifyEnterWaitingRoom(SubMeetingMember member) {}
	public void notifyLeftWaitingRoom(String pcID, String nickname) {}
	/**
	 * Note the order: the new configuration comes first and the old one second.
	 */
	public void notifyBreakoutRoomsStateChanged(BreakoutRoomsCfg newCfg, BreakoutRoomsCfg oldCfg, String operPcID) {}
	public void notifyUpdateBreakoutRoomMembers(ArrayList<BreakoutRoomInfo> infoList, String operPcID) {}

//roll call: started and stopped by operID; termID has checked in (to the member who calls)
	public void startRollCall(short operID) {}
	public void stopRollCall(short operID) {}
	public void confirmRollCall(short termID) {}

//audio, video
	public void audioStatus(short operID, short termID, ASTATUS oldStatus, ASTATUS newStatus, boolean changeByMuteAll) {}
	public void allAudioClose(short operID) {}
	/**
	 * Both energies are given, so a level meter can animate from the old value to the new one.
	 */
	public void inputEnergyUpdate(short termID, int oldEnergy, int newEnergy) {}
	public void notifySpeakerChanged(int speakerType) {}
	public void videoStatus(short operID, short termID, VSTATUS oldStatus, VSTATUS newStatus) {}
	public void cammeraNumberChanged(short termID) {}
	public void mainVideoChanged(UsrCamID oldCam, UsrCamID newCam) {}
	public void notifyCaptions(CaptionsDat captionsDat) {}
	public void setMyCaptionsRslt(MEETCORE_ERR_DEF errCode) {}

//IM
	public void receiveMsg(OutIMMsgInfo msg) {}
	public void receiveLastMsg(List<OutIMMsgInfo> lastMsgs) {}
	/**
	 * The success and failure callbacks both carry taskID, the message and cookie; only the
	 * failure adds errCode.
	 */
	public void sendMsgSucc(String taskID, InIMMsgInfo msg, String cookie) {}
	public void sendMsgFail(String taskID, InIMMsgInfo msg, MEETCORE_ERR_DEF errCode, String cookie) {}
	/**
	 * Messages are identified by the int sn, both in the delete notice and in the results of a
	 * delete request.
	 */
	public void notifyDeleteIMMsg(int sn) {}
	public void deleteMsgSucc(int sn) {}
	public void deleteMsgFail(int sn, MEETCORE_ERR_DEF errCode) {}
	public void notifyClearIMMsg(short operID) {}
	public void notifyIMForbidStatus(short operID, short dstID, boolean forbid) {}
	/**
	 * The result of a forbid request is reported here; the change itself arrives through
	 * notifyIMForbidStatus.
	 */
	public void setIMForbidRslt(short dstID, boolean forbid, MEETCORE_ERR_DEF errCode) {}
	public void ForbidListInit() {}
	public void AddSysMsg2IM(String msg) {}

//share, media, mixer, live
	public void notifyShareStateChanged(boolean bShare, short termID) {}
	public void shareTabChanged(TabID mainID, short operID) {}
	public void locShareStateChanged(ShareState shareState) {}
	/**
	 * progInfo keys: reason, pos, count, percent (as the state needs them).
	 */
	public void updateStartProgress(ShareStateMgr.PROGRESS_STATE state, HashMap<String, String> progInfo) {}
	public void startShareRsp(MEETCORE_ERR_DEF errCode) {}
	public void stopShareRsp(MEETCORE_ERR_DEF errCode) {}
	public void notifyStartMark(short operID) {}
	public void notifyStopMark(short operID) {}
	public void mediaOpened(int totalTime, Size picSZ) {}
	public void mediaStart(short operID) {}
	public void mediaPause(short operID, boolean bPause) {}
	public void mediaStop(short operID, MEDIA_STOP_REASON reason) {}
	public void memberMediaData(short operID, int milliSeconds) {}
	public void startSvrMixerFailed(MEETCORE_ERR_DEF errCode) {}
	public void svrMixerStateChanged(short operID, MIXER_STATE state, MIXER_ERR_TYPE errInfo) {}
	/**
	 * The LIVE_STATE passed here is the same type that CRMeetingBroadCast.getBroadcastState
	 * returns.
	 */
	public void notifyStatusChanged(short operID, LIVE_STATE state) {}
	public void modifyBroadCastEx(int modifyType, MEETCORE_ERR_DEF errCode) {}

//whiteboard
	public void initAllBoardList(List<WhiteBoardDescribe> wbDescs) {}
	public void initElementForPageIDs(TabID wbID, List<PageData> pages) {}
	public void create(WhiteBoardDescribe wbDesc, short operID) {}
	public void close(TabID wbID, short operID) {}
	public void changeName(TabID wbID, String newName, short operID) {}
	public void importPage(TabID wbID, List<PageData> pages, short operID) {}
	public void currentTabChanged(TabID mainID, TabID subID, short operID) {}
	public void setCurrentPage(TabID wbID, int iPage, int iAction, int iFrames, short operID) {}
	public void addElement(TabID wbID, int iPage, WBElementData element, short operID) {}
	public void modifyElement(TabID wbID, int iPage, WBElementData element, short operID) {}
	/**
	 * Moves and deletions carry lists, so a single event can cover several elements on the page.
	 */
	public void moveElement(TabID wbID, int iPage, ArrayList<WBElementPos> ePos, short operID) {}
	public void delElement(TabID wbID, int iPage, ArrayList<ElementID> eIDs, short operID) {}
	public void queryPageElementByIDs(TabID wbID, int iPage, List<WBElementData> elements) {}
	/**
	 * allowTermIDs holds boxed Short values, whereas the other callbacks take term IDs as plain
	 * short.
	 */
	public void setMarkTerms(TabID wbID, boolean bAllow, List<Short> allowTermIDs) {}
}
