// Stands in for the native meeting library: what other devices and their users do, for a test or a run to call.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingCallback;
import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.BreakoutRoomInfo;
import com.norravo.crminterface.model.BreakoutRoomST;
import com.norravo.crminterface.model.BreakoutRoomsCfg;
import com.norravo.crminterface.model.CaptionsDat;
import com.norravo.crminterface.model.ElementID;
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF;
import com.norravo.crminterface.model.InIMMsgInfo;
import com.norravo.crminterface.model.MEDIA_STATE;
import com.norravo.crminterface.model.MEETING_LOGIN_STATE;
import com.norravo.crminterface.model.MEET_OPTID_DEF;
import com.norravo.crminterface.model.MGR_ERR_DEF;
import com.norravo.crminterface.model.MIXER_STATE;
import com.norravo.crminterface.model.MeetInfo;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.Size;
import com.norravo.crminterface.model.SubMeetingMember;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.VSTATUS;
import com.norravo.crminterface.model.WB_BOARD_TYPE;
import com.norravo.crminterface.model.WBElementData;
import com.norravo.crminterface.model.WhiteBoardDescribe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Calls that make another member, host or user act as their own device would: enter, leave, speak,
 * chat, share, take roles, knock at the waiting room, call this user, and so on. Members act in the
 * meeting this device is in; their events reach the app like the library's own. Member arguments
 * are term ids as enter returns them (or as the app shows them).
 */
public final class SecondDevice {
    private SecondDevice() {}

    private static final char HOST = 2, ASSISTANT = 8;

    /** Same as StandIn.reset(). */
    public static void reset() {
        StandIn.reset();
    }

    private static StandIn.Meeting meeting() {
        if (!StandIn.amIn()) throw new IllegalStateException("this device is in no meeting");
        return StandIn.cur;
    }

    private static StandIn.Member member(StandIn.Meeting m, short term) {
        StandIn.Member x = m.member(term);
        if (x == null) throw new IllegalArgumentException("no member " + term);
        return x;
    }

    // ------------------------------------------------------------ meetings of other users

    /** A meeting that user owner created, with password pswd ("" for none); returns its id. */
    public static int createMeeting(String owner, String subject, String pswd) {
        synchronized (StandIn.class) {
            StandIn.Account a = StandIn.accountOf(owner);
            StandIn.Meeting m = StandIn.newMeeting(subject, a);
            m.pswd = pswd == null ? "" : pswd;
            m.endTime = m.startTime + 3600;
            return m.id;
        }
    }

    /** Lets newcomers of meeting id wait in its waiting room until the host lets them in. */
    public static void setWaitingRoom(int id, boolean on) {
        synchronized (StandIn.class) {
            meetingById(id).meetAttrs.waitHall = on ? 1 : 0;
        }
    }

    /** The link (CRMT://...) that joins meeting id as a shared link does, with its password. */
    public static String meetingLink(int id) {
        synchronized (StandIn.class) {
            return StandIn.linkTo(meetingById(id), "").encode();
        }
    }

    public static String hostPassword(int id) {
        synchronized (StandIn.class) {
            return meetingById(id).hostPswd;
        }
    }

    /** The meeting this device is in, 0 for none. */
    public static int currentMeeting() {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? 0 : m.id;
    }

    /** The meetings that user owns (the server's list). */
    public static List<MeetInfo> meetingsOf(String user) {
        synchronized (StandIn.class) {
            List<MeetInfo> l = new ArrayList<>();
            for (StandIn.Meeting m : StandIn.meetings.values()) {
                if (m.kind == StandIn.KIND_MAIN && user.equals(m.owner)) l.add(m.toMeetInfo());
            }
            return l;
        }
    }

    /** The feedback texts received, oldest first. */
    public static List<String> feedbacks() {
        synchronized (StandIn.class) {
            return new ArrayList<>(StandIn.feedbacks);
        }
    }

    private static StandIn.Meeting meetingById(int id) {
        StandIn.Meeting m = StandIn.meetings.get(id);
        if (m == null) throw new IllegalArgumentException("no meeting " + id);
        return m;
    }

    // ------------------------------------------------------------ members

    /** Another member enters the meeting this device is in; returns its term id. */
    public static short enter(String nickname) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.Member x = StandIn.addMember(m, nickname, false);
            StandIn.toMembers(m, cb -> cb.entered(x.term, false));
            StandIn.wallsChanged();
            return x.term;
        }
    }

    public static void leave(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.removeMember(m, member(m, term), term, "");
        }
    }

    public static void mic(short term, boolean open) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.setAudio(m, term, member(m, term), open ? ASTATUS.AOPEN : ASTATUS.ACLOSE, false);
        }
    }

    public static void camera(short term, boolean open) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.setVideo(m, term, member(m, term), open ? VSTATUS.VOPEN : VSTATUS.VCLOSE);
        }
    }

    /** term speaks with energy 0..10 (its microphone opens if shut); 0 stops. */
    public static void speak(short term, int energy) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.Member x = member(m, term);
            if (energy > 0 && x.audio != ASTATUS.AOPEN) StandIn.setAudio(m, term, x, ASTATUS.AOPEN, false);
            int old = x.energy;
            x.energy = Math.max(0, energy);
            StandIn.toMembers(m, cb -> cb.inputEnergyUpdate(term, old, x.energy));
        }
    }

    public static void rename(short term, String nickname) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.Member x = member(m, term);
            String old = x.nick;
            x.nick = nickname;
            StandIn.toMembers(m, cb -> cb.nicknameChanged(term, term, old));
        }
    }

    /** term sends text to member to, or to everyone when to is 0. */
    public static void sendChat(short from, short to, String text) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            InIMMsgInfo msg = new InIMMsgInfo();
            msg.targetTermId = to == 0 ? StandIn.ALL_TERMS : to;
            msg.msg = text;
            ShadowCRMeetingIm.post(m, member(m, from), msg);
        }
    }

    /** The chat of the meeting this device is in as the server keeps it (every message, private ones too), oldest first. */
    public static List<com.norravo.crminterface.model.OutIMMsgInfo> chat() {
        synchronized (StandIn.class) {
            List<com.norravo.crminterface.model.OutIMMsgInfo> l = new ArrayList<>();
            for (com.norravo.crminterface.model.OutIMMsgInfo o : meeting().chat) l.add(ShadowCRMeetingIm.copy(o));
            return l;
        }
    }

    /** term sends a picture: it is uploaded, then its message (file id + \u0001) follows. */
    public static void sendPicture(short from, short to, File picture) throws IOException {
        String fileID = "im/" + UUID.randomUUID() + "_" + picture.getName();
        byte[] data = Files.readAllBytes(picture.toPath());
        synchronized (StandIn.class) {
            StandIn.files.put(fileID, data);
        }
        sendChat(from, to, fileID + "\u0001");
    }

    // ------------------------------------------------------------ roles

    /** term claims the host role with the host password. */
    public static void takeHost(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            member(m, term);
            StandIn.moveRole(m, term, term, HOST);
        }
    }

    /** The host by hands the host role to member to (this device's term included). */
    public static void giveHost(short by, short to) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            if (!member(m, by).is(HOST)) throw new IllegalStateException(by + " is not the host");
            member(m, to);
            StandIn.moveRole(m, by, to, HOST);
        }
    }

    public static void setAssistant(short by, short term, boolean on) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            if (member(m, term).is(ASSISTANT) == on) return;
            if (on) StandIn.moveRole(m, by, term, ASSISTANT);
            else StandIn.takeRole(m, by, term, ASSISTANT);
        }
    }

    /** The host or assistant by removes target; when target is this device it hears beenKickout. */
    public static void kickOut(short by, short target) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.Member x = member(m, target);
            if (x.local) {
                StandIn.toMe(cb -> cb.beenKickout(by, "kickout"));
                m.members.remove(x.term);
                StandIn.meetState = MEETING_LOGIN_STATE.LS_NULL;
                StandIn.wallsChanged();
            } else {
                StandIn.removeMember(m, x, by, "kickout");
            }
        }
    }

    /** The host by mutes every other member: allAudioClose first, then each microphone closes. */
    public static void muteAll(short by) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.toMembers(m, cb -> cb.allAudioClose(by));
            StandIn.later(() -> StandIn.later(() -> {
                synchronized (StandIn.class) {
                    if (StandIn.cur != m) return;
                    for (StandIn.Member x : m.members.values()) {
                        if (x.term != by && (x.audio == ASTATUS.AOPEN || x.audio == ASTATUS.AOPENING || x.audio == ASTATUS.AACCEPTING)) {
                            StandIn.setAudio(m, by, x, ASTATUS.ACLOSE, true);
                        }
                    }
                }
            }));
        }
    }

    /** The host by turns a meeting option on or off; the members hear optionChanged. */
    public static void setOption(short by, MEET_OPTID_DEF option, boolean on) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.setOption(m, option, on);
            StandIn.toMembers(m, CRMeetingCallback::optionChanged);
        }
    }

    /** The host by ends the meeting: this device hears meetStoped. */
    public static void endMeeting(short by) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            member(m, by);
            StandIn.toMe(CRMeetingCallback::meetStoped);
            StandIn.end(m.top());
        }
    }

    /** The connection drops: this device leaves the meeting and hears systemDropped. */
    public static void dropConnection() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.toMe(CRMeetingCallback::systemDropped);
            m.members.remove(StandIn.me.term);
            StandIn.meetState = MEETING_LOGIN_STATE.LS_NULL;
            StandIn.wallsChanged();
        }
    }

    // ------------------------------------------------------------ shares of other members

    public static void startScreenShare(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            member(m, term);
            StandIn.endShare(m, term);
            StandIn.beginShare(m, term, FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value(), null);
        }
    }

    /** term shares a new one-page whiteboard named name; returns its id. */
    public static TabID startWhiteboard(short term, String name) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            member(m, term);
            StandIn.endShare(m, term);
            return addWhiteboard(term, name);
        }
    }

    /** term, sharing boards already, opens one more new one-page whiteboard named name (the others stay open); returns its id. */
    public static TabID addWhiteboard(short term, String name) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            member(m, term);
            WhiteBoardDescribe d = new WhiteBoardDescribe();
            d.wID = new TabID();
            d.wID.termID = term;
            d.wID.localID = m.nextBoard++;
            d.wType = WB_BOARD_TYPE.WB_WHITE;
            d.name = d.docName = name;
            d.bAll = m.option(MEET_OPTID_DEF.OPTID_ALLOW_MARK);
            ShadowCRMeetingWhiteBoard.create(m, term, d);
            PageData p = new PageData();
            p.tabID = StandIn.copy(d.wID);
            List<PageData> pages = new ArrayList<>();
            pages.add(p);
            ShadowCRMeetingWhiteBoard.importPage(m, term, d.wID, pages);
            StandIn.beginShare(m, term, FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value(), d.wID);
            return StandIn.copy(d.wID);
        }
    }

    /** term draws e on page of board; e gets an id of term's when it has none. Returns its id. */
    public static ElementID draw(short term, TabID board, int page, WBElementData e) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            if (e.eID == null || e.eID.ownerID == 0 && e.eID.ID == 0) {
                e.eID = new ElementID();
                e.eID.ownerID = term;
                e.eID.ID = m.nextElement++;
            }
            ShadowCRMeetingWhiteBoard.addElement(m, term, board, page, e);
            return e.eID;
        }
    }

    public static void erase(short term, TabID board, int page, ElementID id) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.Board b = m.boards.get(board.toString());
            if (b == null) return;
            List<WBElementData> els = b.elements.get(page);
            if (els != null) els.removeIf(x -> id.equals(x.eID));
            ArrayList<ElementID> ids = new ArrayList<>();
            ids.add(id);
            TabID t = StandIn.copy(board);
            StandIn.toMembers(m, cb -> cb.delElement(t, page, ids, term));
        }
    }

    public static void turnPage(short term, TabID board, int page) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.Board b = m.boards.get(board.toString());
            if (b == null) return;
            b.desc.curPage = page;
            TabID t = StandIn.copy(board);
            StandIn.toMembers(m, cb -> cb.setCurrentPage(t, page, 0, 1, term));
        }
    }

    /** term draws a red pen line from (x0,y0) to (x1,y1) (board pixels) on page of the board shown now; returns its id. */
    public static ElementID drawLine(short term, int page, int x0, int y0, int x1, int y1) {
        WBElementData e = new WBElementData();
        e.color = 0xFFFF0000;
        e.lineWidth = 4;
        e.dot.add(new android.graphics.Point(x0, y0));
        e.dot.add(new android.graphics.Point(x1, y1));
        synchronized (StandIn.class) {
            return draw(term, StandIn.copy(meeting().subTab), page, e);
        }
    }

    /** The boards of the meeting this device is in, as the library keeps them (name, pages, marking). */
    public static List<WhiteBoardDescribe> boards() {
        synchronized (StandIn.class) {
            List<WhiteBoardDescribe> l = new ArrayList<>();
            for (StandIn.Board b : meeting().boards.values()) l.add(StandIn.copy(b.desc));
            return l;
        }
    }

    /** The elements on page of board, as the library keeps them. */
    public static List<WBElementData> elements(TabID board, int page) {
        synchronized (StandIn.class) {
            StandIn.Board b = meeting().boards.get(board.toString());
            List<WBElementData> els = b == null ? null : b.elements.get(page);
            return els == null ? new ArrayList<>() : new ArrayList<>(els);
        }
    }

    /** term plays a media file (shown as blank frames of width x height) of totalMs. */
    public static void startMedia(short term, String name, int width, int height, int totalMs) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            member(m, term);
            StandIn.endShare(m, term);
            m.media.termid = term;
            m.media.mediaName = name;
            m.media.state = MEDIA_STATE.MEDIA_START;
            m.mediaWidth = width;
            m.mediaHeight = height;
            m.mediaTotal = totalMs;
            StandIn.beginShare(m, term, FIXED_TABTYPE_DEF.FIXED_MEDIA.value(), null);
            Size size = new Size(width, height);
            StandIn.toMembers(m, cb -> cb.mediaOpened(totalMs, size));
            StandIn.toMembers(m, cb -> cb.mediaStart(term));
        }
    }

    public static void stopShare(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            if (m.media.state != MEDIA_STATE.MEDIA_STOP && m.sharer == term) {
                StandIn.toMembers(m, cb -> cb.mediaStop(term, com.norravo.crminterface.model.MEDIA_STOP_REASON.MEDIA_CLOSE));
            }
            if (m.sharer == term) StandIn.endShare(m, term);
        }
    }

    // ------------------------------------------------------------ recording and live by another host

    public static void record(short by, boolean on) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            if (on == (m.top().mixer != MIXER_STATE.MIXER_NULL)) return;
            ShadowCRMeetingMixerMgr.mixer(m.top(), by, on ? MIXER_STATE.MIXER_STARTING : MIXER_STATE.MIXER_STOPPING);
            ShadowCRMeetingMixerMgr.mixer(m.top(), by, on ? MIXER_STATE.MIXER_RECORDING : MIXER_STATE.MIXER_NULL);
        }
    }

    // ------------------------------------------------------------ waiting room

    /** Someone knocks at the waiting room of the meeting this device is in; returns its id (pcid). */
    public static String knock(String nickname) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting().top();
            SubMeetingMember s = new SubMeetingMember();
            s.id = "pc-wait-" + UUID.randomUUID().toString().substring(0, 8);
            s.uniqueId = s.id;
            s.name = nickname;
            s.curMemType = SubMeetingMember.MemberType.WAIT;
            m.waiting.put(s.id, s);
            if (StandIn.amHostOrAssistant()) StandIn.toMe(cb -> cb.notifyEnterWaitingRoom(s));
            return s.id;
        }
    }

    /** Someone waiting gives up. */
    public static void stopWaiting(String pcid) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting().top();
            SubMeetingMember s = m.waiting.remove(pcid);
            if (s != null && StandIn.amHostOrAssistant()) StandIn.toMe(cb -> cb.notifyLeftWaitingRoom(s.id, s.name));
        }
    }

    /** The host by lets this device in from the waiting room: it hears notifyJoinSubMeeting. */
    public static void admitMe(short by) {
        synchronized (StandIn.class) {
            StandIn.Meeting w = StandIn.cur;
            if (w == null || w.kind != StandIn.KIND_WAIT || StandIn.me == null) throw new IllegalStateException("this device waits nowhere");
            StandIn.Meeting main = w.top();
            main.waiting.remove(StandIn.me.pcid);
            StandIn.Crmt c = StandIn.linkTo(main, StandIn.me.nick);
            c.admitted = true;
            String info = StandIn.subInfo(main, c);
            StandIn.toMe(cb -> cb.notifyJoinSubMeeting(by, info));
        }
    }

    // ------------------------------------------------------------ vote, roll call, captions

    /** The host by starts (status 1) or ends a vote; count is the number of votes open. */
    public static void vote(short by, int status, String voteId, int count) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            String json = "{\"cmd\":\"vote\",\"data\":{\"status\":" + status + ",\"voteId\":\"" + voteId + "\"}}";
            StandIn.toMembers(m, cb -> cb.notifyTerminalMsg("vote", json, by));
            StandIn.toMembers(m, cb -> cb.notifyVoteCountChanged(count));
        }
    }

    /** The member running a roll call in the meeting this device is in, 0 for none. */
    public static short rollCaller() {
        synchronized (StandIn.class) {
            return meeting().rollCaller;
        }
    }

    /** The members who checked in to the current (or last) roll call, in order. */
    public static List<Short> checkedIn() {
        synchronized (StandIn.class) {
            return new ArrayList<>(meeting().checkedIn);
        }
    }

    /** The host or assistant by starts a roll call: the other members are asked to check in. */
    public static void startRollCall(short by) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            StandIn.Member x = member(m, by);
            if (!x.is(HOST) && !x.is(ASSISTANT)) throw new IllegalStateException(by + " is neither host nor assistant");
            ShadowCRMeetingRollCall.start(m, by);
        }
    }

    /** by ends the roll call it runs; every member hears it. */
    public static void stopRollCall(short by) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            if (m.rollCaller != by) throw new IllegalStateException(by + " runs no roll call");
            ShadowCRMeetingRollCall.stop(m, by);
        }
    }

    /** term answers the roll call (its user taps to check in). */
    public static void checkIn(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            member(m, term);
            ShadowCRMeetingRollCall.checkIn(m, term);
        }
    }

    /** The background image this device's engine applies behind its camera, "" for none (no event tells of it). */
    public static String virtualBackground() {
        synchronized (StandIn.class) {
            return StandIn.virtualBg;
        }
    }

    /** A caption of term's speech: text in its language, translated ("" for none), end closing the sentence. */
    public static void caption(short term, String text, String translated, boolean end) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting();
            if (!StandIn.captionsOn) return;
            CaptionsDat d = new CaptionsDat();
            d.termID = term;
            d.time = System.currentTimeMillis();
            d.capsEnd = end;
            d.txt.put("bypass", text);
            String langs = StandIn.captionsCfg._curTranslateLangs;
            if (translated != null && !translated.isEmpty() && langs.contains(",")) {
                d.txt.put(langs.substring(langs.indexOf(',') + 1), translated);
            }
            StandIn.toMembers(m, cb -> cb.notifyCaptions(d));
        }
    }

    // ------------------------------------------------------------ breakout rooms

    /**
     * The host by opens breakout rooms named names (members may change rooms and go back); returns
     * their group ids, from 1.
     */
    public static int[] startBreakoutRooms(short by, String... names) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting().top();
            BreakoutRoomsCfg old = StandIn.copy(m.breakout);
            int[] ids = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                StandIn.Meeting r = StandIn.newMeeting(m.subject, null);
                r.kind = StandIn.KIND_BREAK;
                r.main = m;
                r.grpId = i + 1;
                m.rooms.put(r.grpId, r);
                BreakoutRoomInfo info = new BreakoutRoomInfo();
                info.grpId = r.grpId;
                info.meetingID = r.id;
                info.name = names[i];
                m.breakout.groups.add(info);
                ids[i] = r.grpId;
            }
            m.breakout.state = BreakoutRoomST.BRKOUTROOM_ING.value();
            m.breakout.allowChgRoom = 1;
            m.breakout.allowGoBack = 1;
            m.breakout.stateTime = System.currentTimeMillis() / 1000;
            breakoutChanged(m, old, by);
            return ids;
        }
    }

    /** The host by puts member pcid (StandIn's getMyPcid for this device) into room grpId. */
    public static void assignRoom(short by, String pcid, int grpId) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting().top();
            for (BreakoutRoomInfo i : m.breakout.groups) i.members.removeIf(s -> s.id.equals(pcid));
            for (BreakoutRoomInfo i : m.breakout.groups) {
                if (i.grpId == grpId) {
                    SubMeetingMember s = new SubMeetingMember();
                    s.id = pcid;
                    s.uniqueId = pcid;
                    i.members.add(s);
                }
            }
            ArrayList<BreakoutRoomInfo> groups = new ArrayList<>();
            for (BreakoutRoomInfo i : m.breakout.groups) groups.add(StandIn.copy(i));
            String oper = operPcid(by);
            StandIn.toMe(cb -> cb.notifyUpdateBreakoutRoomMembers(groups, oper));
        }
    }

    /** The host by closes the rooms after countDown seconds; members in a room then go back. */
    public static void stopBreakoutRooms(short by, int countDown) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = meeting().top();
            BreakoutRoomsCfg old = StandIn.copy(m.breakout);
            m.breakout.state = BreakoutRoomST.BRKOUTROOM_STOPPING.value();
            m.breakout.countDown = countDown;
            m.breakout.stateTime = System.currentTimeMillis() / 1000;
            breakoutChanged(m, old, by);
            StandIn.laterDelayed(() -> {
                synchronized (StandIn.class) {
                    BreakoutRoomsCfg before = StandIn.copy(m.breakout);
                    for (StandIn.Meeting r : m.rooms.values()) r.ended = true;
                    m.breakout.clear();
                    m.rooms.clear();
                    if (StandIn.cur != null && StandIn.cur.main == m && StandIn.cur.kind == StandIn.KIND_BREAK) {
                        StandIn.stopReason = "BreakoutRoomStopped";
                        StandIn.meetState = MEETING_LOGIN_STATE.LS_STOP_ING;
                        StandIn.toMe(CRMeetingCallback::meetStoped);
                    } else {
                        breakoutChanged(m, before, by);
                    }
                }
            }, countDown * 1000L);
        }
    }

    private static String operPcid(short by) {
        StandIn.Member x = StandIn.cur == null ? null : StandIn.cur.member(by);
        return x == null ? "" : x.pcid;
    }

    private static void breakoutChanged(StandIn.Meeting m, BreakoutRoomsCfg old, short by) {
        BreakoutRoomsCfg now = StandIn.copy(m.breakout);
        String oper = operPcid(by);
        StandIn.toMe(cb -> cb.notifyBreakoutRoomsStateChanged(now, old, oper));
    }

    // ------------------------------------------------------------ the manager side

    /** callerName calls this user into meeting id; returns the call id. */
    public static String callIn(String callerName, int id) {
        synchronized (StandIn.class) {
            MeetInfo info = meetingById(id).toMeetInfo();
            String callID = UUID.randomUUID().toString();
            StandIn.calls.put(callID, "ringing");
            StandIn.toMgr(cb -> cb.notifyCallByMeetingInfo(callID, callerName, callerName, info, ""));
            return callID;
        }
    }

    /** The caller hangs up before an answer. */
    public static void cancelCall(String callID) {
        synchronized (StandIn.class) {
            if (!"ringing".equals(StandIn.calls.get(callID))) return;
            StandIn.calls.put(callID, "cancelled");
            StandIn.toMgr(cb -> cb.notifyCancelCall(callID, ""));
        }
    }

    /** "ringing", "accepted", "declined", "cancelled", or null for no such call. */
    public static String callState(String callID) {
        synchronized (StandIn.class) {
            return StandIn.calls.get(callID);
        }
    }

    /** The update server tells the app of client version newVer at updateServers. */
    public static void announceUpdate(String newVer, String updateServers) {
        StandIn.later(() -> {
            if (StandIn.mgrUpdateCb != null) StandIn.mgrUpdateCb.onUpdate(newVer, updateServers);
            if (StandIn.meetUpdateCb != null) StandIn.meetUpdateCb.onUpdate(newVer, updateServers);
        });
    }

    /** The server refuses the logins of account with err (e.g. MGR_USR_PSWD_ERR); null lets them in again. */
    public static void refuseLogins(String account, MGR_ERR_DEF err) {
        synchronized (StandIn.class) {
            StandIn.accountOf(account).refusal = err;
        }
    }

    /** The password as the last login of account handed it to the library, null for none. */
    public static String loginPassword(String account) {
        synchronized (StandIn.class) {
            StandIn.Account a = StandIn.accounts.get(account);
            return a == null ? null : a.md5Pswd;
        }
    }

    /** The login server address that the app set last (logins go there). */
    public static String loginServer() {
        synchronized (StandIn.class) {
            return StandIn.loginServer;
        }
    }

    /** The account logs in on another device: this one is logged out (lineOff). */
    public static void lineOff() {
        synchronized (StandIn.class) {
            StandIn.loginState = com.norravo.crminterface.model.LOGIN_STATE.LOGIN_NULL;
            StandIn.account = null;
            StandIn.toMgr(cb -> cb.lineOff(MGR_ERR_DEF.MGR_USER_BEEN_KICKOUT));
        }
    }

    /** A projection screen shows in meeting id; returns the code a device enters to project to it. */
    public static String projectionCode(int id) {
        synchronized (StandIn.class) {
            meetingById(id);
            String code = String.valueOf(100000 + StandIn.projectionCodes.size() + 1);
            StandIn.projectionCodes.put(code, id);
            return code;
        }
    }

    /** The file server fails every download from now on (true), or serves them again (false). */
    public static void failDownloads(boolean on) {
        synchronized (StandIn.class) {
            StandIn.downloadsFail = on;
        }
    }

    /** Puts file into the net disk of type (a NETDISK_TYPE value) as docPathID. */
    public static void putNetDiskFile(int type, String docPathID, File file) {
        synchronized (StandIn.class) {
            StandIn.netDisk.put(type + ":" + docPathID, file.getAbsolutePath());
        }
    }
}
