// Stands in for the native meeting library: members, roles, meeting info and attributes, waiting room, breakout rooms (CRMeetingMember).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingMember;
import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.BreakoutRoomInfo;
import com.norravo.crminterface.model.BreakoutRoomsCfg;
import com.norravo.crminterface.model.LocMemberData;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MeetingAttr;
import com.norravo.crminterface.model.SubMeetingMember;
import com.norravo.crminterface.model.VSTATUS;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Implements(CRMeetingMember.class)
public class ShadowCRMeetingMember {
    private static final char HOST = 2, DEMO = 1, ASSISTANT = 8;

    private static StandIn.Meeting in() {
        return StandIn.amIn() ? StandIn.cur : null;
    }

    // ------------------------------------------------------------ this device's member

    @Implementation
    protected static short getMyTermId() {
        StandIn.Member me = StandIn.me;
        return me == null ? 0 : me.term;
    }

    @Implementation
    protected static boolean IsHost() {
        StandIn.Member me = StandIn.me;
        return me != null && me.is(HOST);
    }

    @Implementation
    protected static boolean IsDemo() {
        StandIn.Member me = StandIn.me;
        return me != null && me.is(DEMO);
    }

    @Implementation
    protected static boolean IsAssistant() {
        StandIn.Member me = StandIn.me;
        return me != null && me.is(ASSISTANT);
    }

    @Implementation
    protected static String getMyPcid() {
        StandIn.Member me = StandIn.me;
        return me != null ? me.pcid : ShadowCRMeetingBase.pcid();
    }

    // ------------------------------------------------------------ meeting info, options, attributes

    @Implementation
    protected static String getMeetInfo(String key) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            String v = m == null ? null : m.info().get(key);
            return v == null ? "" : v;
        }
    }

    @Implementation
    protected static Map<String, String> getAllMeetInfo() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            return m == null ? new HashMap<>() : new HashMap<>(m.info());
        }
    }

    @Implementation
    protected static boolean getConferenceOption(char optionID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            return m != null && m.options.contains(optionID);
        }
    }

    /** The options that are on, as MEET_OPTID_DEF ordinals. */
    @Implementation
    protected static List<Character> getConferenceOptions() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            return m == null ? new ArrayList<>() : new ArrayList<>(m.options);
        }
    }

    /** Host or assistant sets the options that are on; the members hear optionChanged. */
    @Implementation
    protected static void setOptionSync(List<Character> options) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            if (m == null || !StandIn.amHostOrAssistant() || options == null) {
                StandIn.toMe(cb -> cb.setOptionFail());
                return;
            }
            m.options.clear();
            m.options.addAll(options);
            StandIn.toMembers(m, cb -> cb.optionChanged());
        }
    }

    @Implementation
    protected static void setMeetingAttrs(String strAttrs, String objAttrs, String reqID) {
        changeAttrs(strAttrs, true, false);
    }

    @Implementation
    protected static void addOrUpdateMeetingAttrs(String strAttrs, String objAttrs, String reqID) {
        changeAttrs(strAttrs, false, false);
    }

    @Implementation
    protected static void delMeetingAttrs(String strAttrs, String objAttrs, String reqID) {
        changeAttrs(strAttrs, false, true);
    }

    @Implementation
    protected static void clearMeetingAttrs(String objAttrs, String reqID) {
        changeAttrs(null, true, false);
    }

    /** strAttrs: a JSON object of names to values, or for a delete a JSON array of names. */
    private static void changeAttrs(String strAttrs, boolean replace, boolean delete) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            if (m == null) return;
            ArrayList<String> keys = new ArrayList<>();
            try {
                if (replace) {
                    keys.addAll(m.attrs.keySet());
                    m.attrs.clear();
                }
                if (delete && strAttrs != null) {
                    JSONArray names = new JSONArray(strAttrs);
                    for (int i = 0; i < names.length(); i++) {
                        if (m.attrs.remove(names.getString(i)) != null) keys.add(names.getString(i));
                    }
                } else if (strAttrs != null && !strAttrs.isEmpty()) {
                    JSONObject values = new JSONObject(strAttrs);
                    for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                        String k = it.next();
                        MeetingAttr a = new MeetingAttr();
                        a.value = values.optString(k, "");
                        a.lastModifyTs = System.currentTimeMillis();
                        a.lastModifyUserID = StandIn.me.userId;
                        m.attrs.put(k, a);
                        if (!keys.contains(k)) keys.add(k);
                    }
                }
            } catch (Exception e) {
                StandIn.log("meeting attrs " + e);
                return;
            }
            if (!keys.isEmpty()) StandIn.toMembers(m, cb -> cb.notifyMeetingAttrsChanged(keys));
        }
    }

    // ------------------------------------------------------------ members

    @Implementation
    protected static HashMap<Short, LocMemberData> getAllMembers(boolean includeVirtual) {
        synchronized (StandIn.class) {
            HashMap<Short, LocMemberData> all = new HashMap<>();
            StandIn.Meeting m = in();
            if (m != null) {
                for (StandIn.Member x : m.members.values()) all.put(x.term, StandIn.toLoc(x));
            }
            return all;
        }
    }

    @Implementation
    protected static short getMemberIDByActor(char actor) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            return m == null ? 0 : m.holder(actor);
        }
    }

    @Implementation
    protected static char getMemberActorByID(short term) {
        synchronized (StandIn.class) {
            StandIn.Member x = member(term);
            return x == null ? 0 : x.actor;
        }
    }

    private static StandIn.Member member(short term) {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? null : m.member(term);
    }

    @Implementation
    protected static LocMemberData getMemberInfo(short term) {
        synchronized (StandIn.class) {
            StandIn.Member x = member(term);
            return x == null ? null : StandIn.toLoc(x);
        }
    }

    @Implementation
    protected static String getNicknameById(short term) {
        synchronized (StandIn.class) {
            StandIn.Member x = member(term);
            return x == null ? "" : x.nick;
        }
    }

    @Implementation
    protected static ASTATUS getAudioStatus(short term) {
        synchronized (StandIn.class) {
            StandIn.Member x = member(term);
            return x == null ? ASTATUS.AUNKNOWN : x.audio;
        }
    }

    @Implementation
    protected static VSTATUS getVideoStatus(short term) {
        synchronized (StandIn.class) {
            StandIn.Member x = member(term);
            return x == null ? VSTATUS.VUNKNOWN : x.video;
        }
    }

    /** Own name: allowed to host, assistant, or by the option; others' names: host and assistant. */
    @Implementation
    protected static void setNickname(short term, String nick) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            StandIn.Member x = m == null ? null : m.member(term);
            boolean self = x != null && x.local;
            MEETCORE_ERR_DEF err = x == null ? MEETCORE_ERR_DEF.MEETCORE_MEMBER_NOT_EXIST
                    : nick == null || nick.trim().isEmpty() ? MEETCORE_ERR_DEF.MEETCORE_NICKNAMEERROR
                    : !(StandIn.amHostOrAssistant() || self && m.option(com.norravo.crminterface.model.MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME))
                    ? MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR : MEETCORE_ERR_DEF.MEETCORE_NOERR;
            String name = nick == null ? "" : nick.trim();
            StandIn.toMe(cb -> cb.setNicknameRsp(err, term, name));
            if (err != MEETCORE_ERR_DEF.MEETCORE_NOERR) return;
            String old = x.nick;
            x.nick = name;
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.nicknameChanged(oper, term, old));
        }
    }

    /** Removes another member (host or assistant only); they leave with reason "kickout". */
    @Implementation
    protected static void kickout(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            StandIn.Member x = m == null ? null : m.member(term);
            if (x == null || x.local || !StandIn.amHostOrAssistant()) return;
            StandIn.removeMember(m, x, StandIn.me.term, "kickout");
        }
    }

    // ------------------------------------------------------------ roles

    /**
     * On oneself with the host password: claims the host role. On another member, by the host:
     * hands the role over (the app hands the password where a reqID is declared).
     */
    @Implementation
    protected static void setHostActorSync(short term, String pswd) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            if (m == null || m.member(term) == null) return;
            short me = StandIn.me.term;
            if (term == me) {
                if (StandIn.me.is(HOST)) return;
                String hp = m.top().hostPswd;
                if (pswd == null || !(pswd.equals(hp) || pswd.equalsIgnoreCase(StandIn.md5(hp)))) {
                    StandIn.toMe(cb -> cb.setHostFail(me, true));
                    return;
                }
            } else if (!StandIn.me.is(HOST)) {
                StandIn.toMe(cb -> cb.setHostFail(me, false));
                return;
            }
            StandIn.moveRole(m, me, term, HOST);
        }
    }

    @Implementation
    protected static void setAssistantSync(short term, boolean assure) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            StandIn.Member x = m == null ? null : m.member(term);
            if (x == null || !StandIn.me.is(HOST) || x.is(ASSISTANT) == assure) return;
            if (assure) StandIn.moveRole(m, StandIn.me.term, term, ASSISTANT);
            else StandIn.takeRole(m, StandIn.me.term, term, ASSISTANT);
        }
    }

    @Implementation
    protected static void applyBecomAssistant() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            if (m != null && !StandIn.me.is(ASSISTANT)) StandIn.moveRole(m, StandIn.me.term, StandIn.me.term, ASSISTANT);
        }
    }

    // ------------------------------------------------------------ lock and waiting room

    @Implementation
    protected static boolean isRoomLocked() {
        StandIn.Meeting m = StandIn.cur;
        return m != null && m.top().locked;
    }

    @Implementation
    protected static void lockRoom(boolean lock) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            if (m == null || !StandIn.amHostOrAssistant()) {
                StandIn.toMe(cb -> cb.lockRoomRslt(lock, MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
                return;
            }
            m.top().locked = lock;
            StandIn.toMe(cb -> cb.lockRoomRslt(lock, MEETCORE_ERR_DEF.MEETCORE_NOERR));
        }
    }

    @Implementation
    protected static boolean isHaveWaitingRoom() {
        StandIn.Meeting m = StandIn.cur;
        return m != null && m.top().meetAttrs.waitHall == 1;
    }

    /** Host and assistant see who waits; others get an empty list. */
    @Implementation
    protected static void getWaitingRoomMembers(String reqID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            ArrayList<SubMeetingMember> list = new ArrayList<>();
            if (m != null && StandIn.amHostOrAssistant()) list.addAll(m.top().waiting.values());
            StandIn.toMe(cb -> cb.getWaitingMembersRslt(list, reqID == null ? "" : reqID));
        }
    }

    /** Lets the waiting members in (ids separated by spaces or commas); they enter the meeting. */
    @Implementation
    protected static void acceptFromWaitRoom(String pcids, String reqID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            if (m == null || !StandIn.amHostOrAssistant() || pcids == null) return;
            StandIn.Meeting t = m.top();
            for (String id : pcids.split("[ ,;]+")) {
                SubMeetingMember s = t.waiting.remove(id);
                if (s == null) continue;
                StandIn.toMembers(m, cb -> cb.notifyLeftWaitingRoom(s.id, s.name));
                StandIn.Member x = StandIn.addMember(t, s.name, false);
                StandIn.toMembers(t, cb -> cb.entered(x.term, false));
                StandIn.wallsChanged();
            }
        }
    }

    @Implementation
    protected static void kickoutFromWaitRoom(String pcids, String reqID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            if (m == null || !StandIn.amHostOrAssistant() || pcids == null) return;
            for (String id : pcids.split("[ ,;]+")) {
                SubMeetingMember s = m.top().waiting.remove(id);
                if (s != null) StandIn.toMembers(m, cb -> cb.notifyLeftWaitingRoom(s.id, s.name));
            }
        }
    }

    /** Sends another member back to the waiting room. */
    @Implementation
    protected static void gobackToWaitRoom(short term, String reqID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = in();
            StandIn.Member x = m == null ? null : m.member(term);
            if (x == null || x.local || !StandIn.amHostOrAssistant()) return;
            StandIn.removeMember(m, x, StandIn.me.term, "gobackToWaitRoom");
            SubMeetingMember s = StandIn.toSub(x);
            m.top().waiting.put(s.id, s);
            StandIn.toMembers(m, cb -> cb.notifyEnterWaitingRoom(s));
        }
    }

    // ------------------------------------------------------------ breakout rooms

    @Implementation
    protected static boolean isMainRoom() {
        StandIn.Meeting m = StandIn.cur;
        return m == null || m.kind != StandIn.KIND_BREAK;
    }

    @Implementation
    protected static int getMainBreakRoomGrpID() {
        return 0;
    }

    @Implementation
    protected static int getCurBreakRoomGrpID() {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? 0 : m.grpId;
    }

    @Implementation
    protected static BreakoutRoomsCfg getBreakoutRoomsCfg() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            return m == null ? new BreakoutRoomsCfg() : StandIn.copy(m.top().breakout);
        }
    }

    @Implementation
    protected static BreakoutRoomInfo getCurBreakRoomInfo() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            return m == null || m.kind != StandIn.KIND_BREAK ? null : StandIn.roomInfo(m.top(), m.grpId);
        }
    }

    @Implementation
    protected static BreakoutRoomInfo getBreakRoomInfoByGrpID(int grpID) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            return m == null ? null : StandIn.roomInfo(m.top(), grpID);
        }
    }

    /** The room that member pcid was given to, null when none. */
    @Implementation
    protected static BreakoutRoomInfo getBreakRoomInfoByPCID(String pcid) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            if (m == null || pcid == null) return null;
            BreakoutRoomInfo i = m.top().breakout.getBreakRoomInfoByPCID(pcid);
            return i == null ? null : StandIn.copy(i);
        }
    }

    /** The CPU load of the process and the machine running the app, in percent (no temperature to read here). */
    @Implementation
    protected static void getUserStatus(short term, int reqID) {
        int app = 0, sys = 0;
        java.lang.management.OperatingSystemMXBean os = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            com.sun.management.OperatingSystemMXBean x = (com.sun.management.OperatingSystemMXBean) os;
            app = (int) Math.round(Math.max(0, x.getProcessCpuLoad()) * 100);
            sys = (int) Math.round(Math.max(0, x.getSystemCpuLoad()) * 100);
        }
        Map<String, String> status = new HashMap<>();
        status.put("appCpuUsage", String.valueOf(app));
        status.put("sysCpuUsage", String.valueOf(sys));
        status.put("cpuTemperature", "0");
        StandIn.toMe(cb -> cb.getUserStatusRsp(status));
    }

    // ------------------------------------------------------------ feedback from a meeting

    @Implementation
    protected static void feedback(String content, String time) {
        synchronized (StandIn.class) {
            StandIn.feedbacks.add(content);
            StandIn.toMe(cb -> cb.feedbackSuccess(""));
        }
    }
}
