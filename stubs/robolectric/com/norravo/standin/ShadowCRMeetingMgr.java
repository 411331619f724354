// Stands in for the native meeting library: the manager natives (login, meetings, calls) of CRMeetingMgr.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingMgr;
import com.norravo.crminterface.CRMeetingMgrCallback;
import com.norravo.crminterface.CRUpdateCallBack;
import com.norravo.crminterface.model.LOGIN_STATE;
import com.norravo.crminterface.model.LoginRsp;
import com.norravo.crminterface.model.MGR_ERR_DEF;
import com.norravo.crminterface.model.MeetInfo;
import com.norravo.crminterface.model.NetMeetCreateInfo;
import com.norravo.crminterface.model.SdkInitDat;
import com.norravo.crminterface.model.VoteInfo;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(CRMeetingMgr.class)
public class ShadowCRMeetingMgr {

    @Implementation
    protected static void init(CRMeetingMgrCallback cb, SdkInitDat dat) {
        synchronized (StandIn.class) {
            StandIn.mgrCb = cb;
        }
    }

    @Implementation
    protected static void unInitJni() {
        synchronized (StandIn.class) {
            StandIn.mgrCb = null;
            StandIn.loginState = LOGIN_STATE.LOGIN_NULL;
            StandIn.account = null;
        }
    }

    @Implementation
    protected static void setUpdateCallBack(CRUpdateCallBack cb) {
        StandIn.mgrUpdateCb = cb;
    }

    @Implementation
    protected static void setLoginServerAddr(String addrs, int keyNo) {
        synchronized (StandIn.class) {
            StandIn.loginServer = addrs == null ? "" : addrs;
        }
    }

    @Implementation
    protected static void login(String user, String pswd, String reqID) {
        loginByAd(user, pswd, "", reqID);
    }

    /** Sign-in is not rebuilt: any account name with a password logs in, unless refused (SecondDevice.refuseLogins). */
    @Implementation
    protected static void loginByAd(String user, String pswd, String controller, String reqID) {
        synchronized (StandIn.class) {
            if (user == null || user.trim().isEmpty() || pswd == null || pswd.isEmpty()) {
                StandIn.loginState = LOGIN_STATE.LOGIN_NULL;
                MGR_ERR_DEF err = user == null || user.trim().isEmpty() ? MGR_ERR_DEF.MGR_ANCT_NOTEXIST : MGR_ERR_DEF.MGR_USR_PSWD_ERR;
                StandIn.toMgr(cb -> cb.loginFailed(err, new HashMap<>(), reqID));
                return;
            }
            StandIn.Account a = StandIn.accountOf(user.trim());
            if (a.refusal != null) {
                StandIn.loginState = LOGIN_STATE.LOGIN_NULL;
                MGR_ERR_DEF err = a.refusal;
                StandIn.toMgr(cb -> cb.loginFailed(err, new HashMap<>(), reqID));
                return;
            }
            a.md5Pswd = pswd;
            StandIn.account = a;
            StandIn.loginState = LOGIN_STATE.LOGIN_SUCCESS;
            LoginRsp rsp = new LoginRsp();
            rsp.crMemberID = a.userId;
            rsp.userID = a.userId;
            rsp.account = a.name;
            rsp.nickName = a.nick;
            rsp.userRole = 2;
            rsp.userType = 1;
            rsp.CompId = 1;
            rsp.projectionCode = a.projectionCode;
            rsp.personalMeetID = a.personalMeetId;
            rsp.webVer = 1;
            StandIn.toMgr(cb -> cb.loginSuccess(rsp, reqID));
        }
    }

    @Implementation
    protected static LOGIN_STATE getLoginState() {
        return StandIn.loginState;
    }

    @Implementation
    protected static void logout() {
        synchronized (StandIn.class) {
            if (StandIn.loginState == LOGIN_STATE.LOGIN_NULL) return;
            StandIn.loginState = LOGIN_STATE.LOGIN_NULL;
            StandIn.account = null;
            StandIn.toMgr(CRMeetingMgrCallback::logoutSuccess);
        }
    }

    @Implementation
    protected static void feedback(String contact, String content) {
        synchronized (StandIn.class) {
            StandIn.feedbacks.add(contact + "\n" + content);
            StandIn.toMgr(cb -> cb.feedbackSuccess(""));
        }
    }

    // ------------------------------------------------------------ calls (answered to a second device)

    @Implementation
    protected static void acceptCall(String callID, MeetInfo meetInfo, String memo, String reqID) {
        synchronized (StandIn.class) {
            if (!StandIn.calls.containsKey(callID)) {
                StandIn.toMgr(cb -> cb.acceptCallEx(callID, MGR_ERR_DEF.CALL_ERR_CALL_NOT_FOUND, ""));
                return;
            }
            StandIn.calls.put(callID, "accepted");
            StandIn.toMgr(cb -> cb.acceptCallRsp(callID, reqID));
        }
    }

    /** The app hands the call ID first (as its incoming-call event carries it). */
    @Implementation
    protected static void declineCall(String callID, String usrExdat, String reqID) {
        synchronized (StandIn.class) {
            if (!StandIn.calls.containsKey(callID)) {
                StandIn.toMgr(cb -> cb.declineCallEx(callID, MGR_ERR_DEF.CALL_ERR_CALL_NOT_FOUND, ""));
                return;
            }
            StandIn.calls.put(callID, "declined");
            StandIn.toMgr(cb -> cb.declineCallRsp(callID, reqID));
        }
    }

    // ------------------------------------------------------------ meetings

    private static boolean loggedIn(java.util.function.Consumer<CRMeetingMgrCallback> fail) {
        if (StandIn.loginState == LOGIN_STATE.LOGIN_SUCCESS && StandIn.account != null) return true;
        StandIn.toMgr(fail);
        return false;
    }

    @Implementation
    protected static void createNetMeeting(NetMeetCreateInfo info, String reqID) {
        synchronized (StandIn.class) {
            if (!loggedIn(cb -> cb.createMeetingFailed(MGR_ERR_DEF.MGR_NOT_LOGIN, reqID))) return;
            if (info == null || info.meetSubject == null || info.meetSubject.trim().isEmpty()) {
                StandIn.toMgr(cb -> cb.createMeetingFailed(MGR_ERR_DEF.MGR_THEME_EMPTY_ERR, reqID));
                return;
            }
            StandIn.Meeting m = StandIn.newMeeting(info.meetSubject, StandIn.account);
            apply(m, info);
            MeetInfo rsp = m.toMeetInfo();
            StandIn.toMgr(cb -> cb.createMeetingSuccess(rsp, reqID));
        }
    }

    private static void apply(StandIn.Meeting m, NetMeetCreateInfo info) {
        m.subject = info.meetSubject == null ? m.subject : info.meetSubject;
        m.pswd = info.meetPswd == null ? "" : info.meetPswd;
        m.order = info.isOrder != 0;
        if (info.scheduleTime > 0) {
            m.scheduleTime = info.scheduleTime;
            m.startTime = info.scheduleTime;
        }
        m.endTime = info.scheduleEndTime > 0 ? info.scheduleEndTime : m.startTime + 3600;
        m.vwalllo = info.vwalllo;
        if (info.orderCfg != null) {
            m.orderCfg.periodType = info.orderCfg.periodType;
            m.orderCfg.periodEndTime = info.orderCfg.periodEndTime;
            m.orderCfg.scheduleTime = (int) m.startTime;
            m.orderCfg.scheduleEndTime = (int) m.endTime;
        }
        if (info.meetAttrs != null) m.meetAttrs = StandIn.copy(info.meetAttrs);
        if (info.meetPerms != null) m.meetPerms = StandIn.copy(info.meetPerms);
        if (info.voteData != null) m.votes = new ArrayList<>(info.voteData);
    }

    /** The maps carry the same fields by name (subject, password, scheduleTime, waitHall, ...). */
    @Implementation
    protected static void modifyMeeting(NetMeetCreateInfo info, Map<String, String> agenda,
                                        Map<String, String> passwords, Map<String, String> accNo, String reqID) {
        synchronized (StandIn.class) {
            if (!loggedIn(cb -> cb.modifyMeetingFailed(MGR_ERR_DEF.MGR_NOT_LOGIN, reqID))) return;
            StandIn.Meeting m = info == null ? null : StandIn.meetings.get(info.meetingID);
            if (m == null || m.ended) {
                StandIn.toMgr(cb -> cb.modifyMeetingFailed(MGR_ERR_DEF.MGR_MEET_NOTEXIST, reqID));
                return;
            }
            if (!m.owner.equals(StandIn.account.name)) {
                StandIn.toMgr(cb -> cb.modifyMeetingFailed(MGR_ERR_DEF.MGR_NO_PERMISSION_V2, reqID));
                return;
            }
            if (info.meetSubject == null || info.meetSubject.trim().isEmpty()) info.meetSubject = m.subject;
            apply(m, info);
            Map<String, String> all = new HashMap<>();
            for (Map<String, String> x : new Map[]{agenda, passwords, accNo}) {
                if (x != null) all.putAll(x);
            }
            try {
                if (all.containsKey("subject")) m.subject = all.get("subject");
                if (all.containsKey("password")) m.pswd = all.get("password");
                if (all.containsKey("scheduleTime")) m.startTime = m.scheduleTime = Long.parseLong(all.get("scheduleTime"));
                if (all.containsKey("scheduleEndTime")) m.endTime = Long.parseLong(all.get("scheduleEndTime"));
                if (all.containsKey("periodEndTime")) m.orderCfg.periodEndTime = Long.parseLong(all.get("periodEndTime"));
                if (all.containsKey("waitHall")) m.meetAttrs.waitHall = Integer.parseInt(all.get("waitHall"));
                if (all.containsKey("canJoinAdv")) m.meetAttrs.canJoinAdv = Integer.parseInt(all.get("canJoinAdv"));
                if (all.containsKey("waterMark")) m.meetAttrs.waterMark = Integer.parseInt(all.get("waterMark"));
                if (all.containsKey("autoRecord")) m.meetAttrs.autoRecord = Integer.parseInt(all.get("autoRecord"));
            } catch (NumberFormatException e) {
                StandIn.toMgr(cb -> cb.modifyMeetingFailed(MGR_ERR_DEF.MGR_PARAM_ERR, reqID));
                return;
            }
            StandIn.toMgr(cb -> cb.modifyMeetingSuccess(reqID));
        }
    }

    private static StandIn.Meeting startable(int meetingNo, String pswd, java.util.function.Consumer<MGR_ERR_DEF> fail) {
        StandIn.Meeting m = StandIn.meetings.get(meetingNo);
        if (meetingNo <= 0 || m == null) {
            fail.accept(MGR_ERR_DEF.MGR_MEET_NOTEXIST);
            return null;
        }
        if (m.ended) {
            fail.accept(MGR_ERR_DEF.MGR_MEETINGOVER);
            return null;
        }
        if (!StandIn.pswdMatches(m, pswd)) {
            fail.accept(MGR_ERR_DEF.MGR_MEET_PSWD_ERR);
            return null;
        }
        return m;
    }

    /** The logged-in user starts (or joins) meeting meetingNo; the answer is its meeting link. */
    @Implementation
    protected static void startMeeting(int meetingNo, String pswd, String nickname, String reqID) {
        synchronized (StandIn.class) {
            if (!loggedIn(cb -> cb.startMeetingEx(MGR_ERR_DEF.MGR_NOT_LOGIN, reqID))) return;
            StandIn.Meeting m = startable(meetingNo, pswd, err -> StandIn.toMgr(cb -> cb.startMeetingEx(err, reqID)));
            if (m == null) return;
            StandIn.Crmt c = StandIn.linkTo(m, nickname == null || nickname.isEmpty() ? StandIn.account.nick : nickname);
            c.uid = StandIn.account.userId;
            String crmt = c.encode();
            StandIn.toMgr(cb -> cb.startMeetingRsp(crmt, reqID));
        }
    }

    /** Joining without login: the app hands user ID and nickname where the web addresses are declared. */
    @Implementation
    protected static void startMeetingByID(int meetingNo, String pswd, String userID, String nickname, boolean asHost, String reqID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = startable(meetingNo, pswd, err -> StandIn.toMgr(cb -> cb.startMeetingByIDEx(err, reqID)));
            if (m == null) return;
            StandIn.Crmt c = StandIn.linkTo(m, nickname);
            c.uid = userID == null ? "" : userID;
            c.host = asHost;
            String crmt = c.encode();
            StandIn.toMgr(cb -> cb.startMeetingByIDRsp(crmt, reqID));
        }
    }

    @Implementation
    protected static void startMeetingByProjectionCode(String code, String reqID) {
        synchronized (StandIn.class) {
            Integer id = StandIn.projectionCodes.get(code);
            StandIn.Meeting m = id == null ? null : StandIn.meetings.get(id);
            if (m == null || m.ended) {
                StandIn.toMgr(cb -> cb.startMeetingByProjectionCodeEx(MGR_ERR_DEF.MGR_PJCODE_NOTFOUND, reqID));
                return;
            }
            String crmt = StandIn.linkTo(m, StandIn.account != null ? StandIn.account.nick : "").encode();
            StandIn.toMgr(cb -> cb.startMeetingByProjectionCodeRsp(crmt, reqID));
        }
    }

    /** The link of crmt, marked as this device projecting with code. */
    @Implementation
    protected static String createNewCrmtFromProjectCode(String crmt, String code) {
        StandIn.Crmt c = StandIn.Crmt.decode(crmt);
        if (c == null) return crmt == null ? "" : crmt;
        c.proj = code == null ? "" : code;
        return c.encode();
    }

    @Implementation
    protected static void destroyMeeting(int meetingNo, String reqID) {
        synchronized (StandIn.class) {
            if (!loggedIn(cb -> cb.destroyMeetingRslt(MGR_ERR_DEF.MGR_NOT_LOGIN, reqID))) return;
            StandIn.Meeting m = StandIn.meetings.get(meetingNo);
            MGR_ERR_DEF err = m == null || m.fixed ? MGR_ERR_DEF.MGR_MEET_NOTEXIST
                    : !m.owner.equals(StandIn.account.name) ? MGR_ERR_DEF.MGR_NO_PERMISSION_V2
                    : !m.members.isEmpty() ? MGR_ERR_DEF.MGR_MEET_STARTED_OR_ENDED : MGR_ERR_DEF.MGR_SUCCESS;
            if (err == MGR_ERR_DEF.MGR_SUCCESS) StandIn.meetings.remove(meetingNo);
            StandIn.toMgr(cb -> cb.destroyMeetingRslt(err, reqID));
        }
    }

    /** The logged-in user's meetings that are not over; strType is JSON like {"IsFixed":0}. */
    @Implementation
    protected static void getMeetings(String strType, String reqID) {
        synchronized (StandIn.class) {
            if (!loggedIn(cb -> cb.getMeetingFailed(MGR_ERR_DEF.MGR_NOT_LOGIN, reqID))) return;
            int fixed;
            try {
                fixed = new JSONObject(strType == null || strType.isEmpty() ? "{}" : strType).optInt("IsFixed", 0);
            } catch (Exception e) {
                StandIn.toMgr(cb -> cb.getMeetingFailed(MGR_ERR_DEF.MGR_PARAM_ERR, reqID));
                return;
            }
            List<MeetInfo> list = new ArrayList<>();
            for (StandIn.Meeting m : StandIn.meetings.values()) {
                if (m.kind == StandIn.KIND_MAIN && !m.ended && m.fixed == (fixed != 0)
                        && m.owner.equals(StandIn.account.name)) {
                    list.add(m.toMeetInfo());
                }
            }
            StandIn.toMgr(cb -> cb.getMeetingSuccess(list, reqID));
        }
    }

    @Implementation
    protected static void getMeetingInfo(int meetingNo, String reqID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.meetings.get(meetingNo);
            if (m == null || m.kind != StandIn.KIND_MAIN) {
                StandIn.toMgr(cb -> cb.getMeetingInfoEx(MGR_ERR_DEF.MGR_MEET_NOTEXIST, reqID));
                return;
            }
            MeetInfo info = m.toMeetInfo();
            StandIn.toMgr(cb -> cb.getMeetingInfo(info, reqID));
        }
    }

    @Implementation
    protected static void getVoteInfoByID(int meetingNo, String reqID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.meetings.get(meetingNo);
            if (m == null) {
                StandIn.toMgr(cb -> cb.getVoteInfoFail(MGR_ERR_DEF.MGR_MEET_NOTEXIST, reqID));
                return;
            }
            List<VoteInfo> votes = new ArrayList<>();
            for (String id : m.votes) {
                VoteInfo v = new VoteInfo();
                v.voteId = id;
                votes.add(v);
            }
            StandIn.toMgr(cb -> cb.getVoteInfoSuccess(votes, reqID));
        }
    }
}
