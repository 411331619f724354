// Stands in for the native meeting library: entering and leaving a meeting (CRMeetingLogin).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingCallback;
import com.norravo.crminterface.CRMeetingLogin;
import com.norravo.crminterface.CRUpdateCallBack;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MEETING_LOGIN_STATE;
import com.norravo.crminterface.model.NETDISK_TYPE;
import com.norravo.crminterface.model.OutIMMsgInfo;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.SubMeetInfo;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.WhiteBoardDescribe;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(CRMeetingLogin.class)
public class ShadowCRMeetingLogin {

    @Implementation
    protected static void setWebServer(String addrs, int protocol) {
        synchronized (StandIn.class) {
            StandIn.webServer = addrs == null ? "" : addrs;
            StandIn.webProtocol = protocol;
        }
    }

    @Implementation
    protected static void setUpdateCallBack(CRUpdateCallBack cb) {
        StandIn.meetUpdateCb = cb;
    }

    /**
     * Enters the meeting that the link names (the app hands the link where a user name is
     * declared). Refused when the link is no link, names no meeting or one that is over, lacks the
     * password, or when the room is locked; a meeting with a waiting room sends the newcomer there
     * (loginFailed GOTO_WAITINGROOM with the waiting room's sub-meeting info).
     */
    @Implementation
    protected static void login(String crmt, Map<String, String> property, String meetingKey) {
        synchronized (StandIn.class) {
            StandIn.Crmt c = StandIn.Crmt.decode(crmt);
            StandIn.Meeting m = c == null ? null : StandIn.meetings.get(c.id);
            MEETCORE_ERR_DEF err = null;
            if (c == null) err = MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR;
            else if (m == null) err = MEETCORE_ERR_DEF.MEETCORE_CONFIDERROR;
            else if (m.ended || m.top().ended) err = MEETCORE_ERR_DEF.MEETCORE_CONFENDEDERROR;
            else if (!c.token.equals(StandIn.token(m.top()))) err = MEETCORE_ERR_DEF.MEETCORE_AUTHERROR;
            boolean owner = m != null && StandIn.account != null && StandIn.account.name.equals(m.top().owner);
            if (err == null && m.kind == StandIn.KIND_MAIN && m.locked && !owner) err = MEETCORE_ERR_DEF.MEETCORE_ROOMLOCKEDERROR;
            if (err != null) {
                if (StandIn.cur != null) StandIn.leaveQuietly();
                MEETCORE_ERR_DEF e = err;
                StandIn.meetState = MEETING_LOGIN_STATE.LS_NULL;
                StandIn.toMe(cb -> cb.loginFailed(e, ""));
                return;
            }
            if (m.kind == StandIn.KIND_MAIN && m.meetAttrs.waitHall == 1 && !owner && !c.admitted && !c.host) {
                if (StandIn.cur != null) StandIn.leaveQuietly();
                if (m.waitRoom == null) {
                    m.waitRoom = StandIn.newMeeting(m.subject, null);
                    m.waitRoom.kind = StandIn.KIND_WAIT;
                    m.waitRoom.main = m;
                }
                StandIn.Crmt w = StandIn.linkTo(m.waitRoom, c.nick);
                w.uid = c.uid;
                String info = StandIn.subInfo(m.waitRoom, w);
                StandIn.meetState = MEETING_LOGIN_STATE.LS_NULL;
                StandIn.toMe(cb -> cb.loginFailed(MEETCORE_ERR_DEF.MEETCORE_GOTO_WAITINGROOM, info));
                return;
            }
            StandIn.enter(m, c);
            StandIn.toMe(CRMeetingCallback::loginSuccess);
            StandIn.toMe(CRMeetingCallback::afterLoginSuccess);
            List<WhiteBoardDescribe> boards = new ArrayList<>();
            List<StandIn.Board> bs = new ArrayList<>(m.boards.values());
            for (StandIn.Board b : bs) boards.add(StandIn.copy(b.desc));
            // the list comes at every entry, empty too (the app learns its own term from it)
            StandIn.toMe(cb -> cb.initAllBoardList(boards));
            for (StandIn.Board b : bs) {
                TabID id = StandIn.copy(b.desc.wID);
                ArrayList<PageData> pages = StandIn.pagesOf(b);
                StandIn.toMe(cb -> cb.initElementForPageIDs(id, pages));
            }
            List<OutIMMsgInfo> chat = ShadowCRMeetingIm.visible(m);
            if (!chat.isEmpty()) StandIn.toMe(cb -> cb.receiveLastMsg(chat));
            if (StandIn.account != null && m.kind == StandIn.KIND_MAIN) {
                StandIn.toMe(cb -> cb.createSessionSuccess(NETDISK_TYPE.NDISK_COMPANY));
                StandIn.toMe(cb -> cb.createSessionSuccess(NETDISK_TYPE.NDISK_USER));
            }
        }
    }

    @Implementation
    protected static void logout() {
        synchronized (StandIn.class) {
            if (StandIn.cur != null) StandIn.leaveQuietly();
            StandIn.meetState = MEETING_LOGIN_STATE.LS_NULL;
        }
    }

    @Implementation
    protected static MEETING_LOGIN_STATE getState() {
        return StandIn.meetState;
    }

    @Implementation
    protected static int getMeetingID() {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? 0 : m.id;
    }

    /** Errors of a wrong request are final; the others may pass on a new try. */
    @Implementation
    protected static boolean needRetryLogin(MEETCORE_ERR_DEF err) {
        if (err == null) return false;
        switch (err) {
            case MEETCORE_MEETPARAM_ERR:
            case MEETCORE_CONFIDERROR:
            case MEETCORE_CONFENDEDERROR:
            case MEETCORE_AUTHERROR:
            case MEETCORE_ROOMLOCKEDERROR:
            case MEETCORE_NOTPERMITERROR:
            case MEETCORE_MISMATCHCLIENTVER:
                return false;
            default:
                return true;
        }
    }

    @Implementation
    protected static String getMeetStopReason() {
        return StandIn.stopReason;
    }

    /**
     * Reads sub-meeting info (JSON with type, id and key, key being a link of the meeting family)
     * into a SubMeetInfo whose key logs into meeting id.
     */
    @Implementation
    protected static SubMeetInfo analyseSubMeetingInfo(String info) {
        SubMeetInfo s = new SubMeetInfo();
        try {
            JSONObject o = new JSONObject(info == null ? "{}" : info);
            s.type = o.optString("type", "");
            s.id = o.optInt("id", 0);
            StandIn.Crmt c = StandIn.Crmt.decode(o.optString("key", ""));
            synchronized (StandIn.class) {
                StandIn.Meeting m = StandIn.meetings.get(s.id);
                if (c != null && m != null) {
                    StandIn.Crmt k = StandIn.linkTo(m, c.nick);
                    k.uid = c.uid;
                    k.host = c.host;
                    k.admitted = c.admitted || m.kind != StandIn.KIND_MAIN || StandIn.me != null && StandIn.cur != null
                            && StandIn.cur.kind == StandIn.KIND_BREAK;
                    s.key = k.encode().replace("://", ":");
                } else if (c != null) {
                    s.key = c.encode().replace("://", ":");
                }
            }
        } catch (Exception e) {
            StandIn.log("analyseSubMeetingInfo " + e);
        }
        return s;
    }

    @Implementation
    protected static long getCurrentSvrTime() {
        return System.currentTimeMillis() / 1000;
    }

    @Implementation
    protected static int decodeMeetID(String key) {
        StandIn.Crmt c = StandIn.Crmt.decode(key);
        return c == null ? 0 : c.id;
    }

    /** The host ends the meeting for everyone; the others hear meetStoped. */
    @Implementation
    protected static void endMeet() {
        synchronized (StandIn.class) {
            if (!StandIn.amIn() || !StandIn.me.is((char) 2)) {
                StandIn.toMe(cb -> cb.endMeetResult(MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
                return;
            }
            StandIn.end(StandIn.cur.top());
            StandIn.toMe(cb -> cb.endMeetResult(MEETCORE_ERR_DEF.MEETCORE_NOERR));
        }
    }
}
