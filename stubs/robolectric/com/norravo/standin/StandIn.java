// Stands in for the native meeting library: the state that its engine and its servers keep, in memory.
package com.norravo.standin;

import android.os.Handler;
import android.os.Looper;

import com.norravo.crminterface.CRMeetingCallback;
import com.norravo.crminterface.CRMeetingMgrCallback;
import com.norravo.crminterface.CRUpdateCallBack;
import com.norravo.crminterface.ShareStateMgr;
import com.norravo.crminterface.VideoSubMgr;
import com.norravo.crminterface.VideoWallHelper;
import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.AUTO_OPEN_TYPE;
import com.norravo.crminterface.model.BreakoutRoomInfo;
import com.norravo.crminterface.model.BreakoutRoomsCfg;
import com.norravo.crminterface.model.CAPTIONS_SHOW_TYPE;
import com.norravo.crminterface.model.CaptionsCfg;
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF;
import com.norravo.crminterface.model.LIVE_STATE;
import com.norravo.crminterface.model.LOGIN_STATE;
import com.norravo.crminterface.model.LocMemberData;
import com.norravo.crminterface.model.MEDIA_STATE;
import com.norravo.crminterface.model.MEETING_LOGIN_STATE;
import com.norravo.crminterface.model.MEET_OPTID_DEF;
import com.norravo.crminterface.model.MIXER_STATE;
import com.norravo.crminterface.model.MediaInfo;
import com.norravo.crminterface.model.MeetAttributes;
import com.norravo.crminterface.model.MeetInfo;
import com.norravo.crminterface.model.MeetOrderCfg;
import com.norravo.crminterface.model.MeetPermissions;
import com.norravo.crminterface.model.MeetingAttr;
import com.norravo.crminterface.model.OutIMMsgInfo;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.ShareState;
import com.norravo.crminterface.model.SubMeetingMember;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VDefinition_TYPE;
import com.norravo.crminterface.model.VSTATUS;
import com.norravo.crminterface.model.VideoEffects;
import com.norravo.crminterface.model.WBElementData;
import com.norravo.crminterface.model.WhiteBoardDescribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.function.Consumer;

/**
 * What the library and its servers know: accounts, meetings, the meeting this device is in and its
 * members, chat, shares, whiteboards, attributes, waiting room, recording and live state, files.
 * The shadows read and change it under the class lock and answer through the callbacks the app
 * handed to the native inits, posted on the main looper. {@link #reset()} forgets all of it except
 * what the app hands in once per process (callbacks, paths).
 */
public final class StandIn {
    private StandIn() {}

    static final short ALL_TERMS = 32767;
    static final int KIND_MAIN = 0, KIND_BREAK = 1, KIND_WAIT = 2;

    // Handed in by the app once per process; kept across reset.
    static CRMeetingMgrCallback mgrCb;
    static CRMeetingCallback meetCb;
    static ShareStateMgr.ShareMgrHelper shareHelper;
    static CRUpdateCallBack mgrUpdateCb, meetUpdateCb;
    static String appPath = "", cfgPath = "";
    static boolean audioReady;
    static final StringBuilder log = new StringBuilder();

    // Servers
    static String loginServer = "", webServer = "";
    static int webProtocol;
    static final Map<String, Account> accounts = new HashMap<>();
    static Account account;
    static LOGIN_STATE loginState = LOGIN_STATE.LOGIN_NULL;
    static final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    static int nextMeetingId;
    static final Map<String, byte[]> files = new HashMap<>();
    static boolean downloadsFail;
    static final Map<String, String> netDisk = new HashMap<>();
    static final List<String> feedbacks = new ArrayList<>();
    static final Map<String, String> calls = new LinkedHashMap<>();
    static final Map<String, Integer> projectionCodes = new HashMap<>();

    // This device in a meeting
    static Meeting cur;
    static Member me;
    static MEETING_LOGIN_STATE meetState = MEETING_LOGIN_STATE.LS_NULL;
    static int session;
    static String stopReason = "";
    static Crmt param = new Crmt();

    // This device
    static String curCam = "1";
    static boolean localPreview, captionsOn;
    static int fps;
    static VideoEffects effects = new VideoEffects();
    /** The background image applied behind the own camera, "" for none; the engine forgets it at uninit. */
    static String virtualBg = "";
    static VDefinition_TYPE definition = VDefinition_TYPE.VIDEO_SD;
    static CaptionsCfg captionsCfg = new CaptionsCfg();
    static final Map<Long, VideoSubMgr.VideoUICallback> videoUIs = new LinkedHashMap<>();
    static final Map<Long, Wall> walls = new HashMap<>();
    static long nextHandle;
    static boolean ticking;

    static {
        reset();
    }

    /**
     * Forgets accounts, meetings, files and the device's meeting and settings; the callbacks and
     * paths that the app hands in once per process stay.
     */
    public static synchronized void reset() {
        loginServer = webServer = "";
        webProtocol = 0;
        accounts.clear();
        account = null;
        loginState = LOGIN_STATE.LOGIN_NULL;
        meetings.clear();
        nextMeetingId = 80000001;
        files.clear();
        downloadsFail = false;
        netDisk.clear();
        feedbacks.clear();
        calls.clear();
        projectionCodes.clear();
        cur = null;
        me = null;
        meetState = MEETING_LOGIN_STATE.LS_NULL;
        session++;
        stopReason = "";
        param = new Crmt();
        curCam = "1";
        localPreview = captionsOn = false;
        fps = 15;
        effects = new VideoEffects();
        virtualBg = "";
        definition = VDefinition_TYPE.VIDEO_SD;
        captionsCfg = new CaptionsCfg();
        captionsCfg._showType = CAPTIONS_SHOW_TYPE.CST_SUPPORTED;
        captionsCfg._supportLanguages = "en;zh";
        videoUIs.clear();
        walls.clear();
        nextHandle = 1;
        ticking = false;
        synchronized (log) {
            log.setLength(0);
        }
    }

    // ---------------------------------------------------------------- answering

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void laterDelayed(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    /** A manager event for the app, on the main looper. */
    static void toMgr(Consumer<CRMeetingMgrCallback> event) {
        later(() -> {
            CRMeetingMgrCallback cb = mgrCb;
            if (cb != null) event.accept(cb);
        });
    }

    /** A meeting event for this device; dropped when the device has logged in or out since. */
    static void toMe(Consumer<CRMeetingCallback> event) {
        final int s = session;
        later(() -> {
            CRMeetingCallback cb = meetCb;
            if (cb != null && s == session) event.accept(cb);
        });
    }

    /** A meeting event that every member of m gets: this device hears it when it is in m. */
    static void toMembers(Meeting m, Consumer<CRMeetingCallback> event) {
        if (m != null && m == cur && me != null && meetState == MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) {
            toMe(event);
        }
    }

    static synchronized void log(String line) {
        synchronized (log) {
            log.append(line).append('\n');
            if (log.length() > 64 * 1024) log.delete(0, log.length() - 32 * 1024);
        }
    }

    // ---------------------------------------------------------------- accounts and meetings

    static final class Account {
        String name, md5Pswd, nick, userId, projectionCode;
        int personalMeetId;
        com.norravo.crminterface.model.MGR_ERR_DEF refusal;
    }

    static final class Member {
        short term;
        String nick = "", pcid = "", userId = "";
        char actor;
        ASTATUS audio = ASTATUS.ACLOSE;
        VSTATUS video = VSTATUS.VCLOSE;
        int energy;
        boolean local, projection;

        boolean is(char role) {
            return (actor & role) == role;
        }
    }

    static final class Board {
        WhiteBoardDescribe desc;
        final List<PageData> pages = new ArrayList<>();
        final Map<Integer, List<WBElementData>> elements = new HashMap<>();
    }

    static final class Meeting {
        int id, kind = KIND_MAIN, grpId;
        Meeting main;
        String subject = "", pswd = "", hostPswd = "", owner = "", ownerNick = "", url = "";
        long startTime, endTime, scheduleTime;
        boolean fixed, order, ended, locked;
        int ownerId, vwalllo = 2000;
        MeetOrderCfg orderCfg = new MeetOrderCfg();
        MeetAttributes meetAttrs = new MeetAttributes();
        MeetPermissions meetPerms = new MeetPermissions();
        ArrayList<String> votes = new ArrayList<>();
        // the live meeting
        final LinkedHashMap<Short, Member> members = new LinkedHashMap<>();
        short nextTerm = 1;
        final TreeSet<Character> options = new TreeSet<>();
        final Map<String, MeetingAttr> attrs = new LinkedHashMap<>();
        final List<OutIMMsgInfo> chat = new ArrayList<>();
        int nextMsg;
        short nextElement = 1, nextBoard = 1;
        short sharer;
        boolean starting;
        int shareSeq;
        long shareSince;
        int shareTab = FIXED_TABTYPE_DEF.FIXED_VIDEOS.value();
        TabID subTab = new TabID();
        final LinkedHashMap<String, Board> boards = new LinkedHashMap<>();
        final LinkedHashMap<String, SubMeetingMember> waiting = new LinkedHashMap<>();
        MIXER_STATE mixer = MIXER_STATE.MIXER_NULL;
        LIVE_STATE live = LIVE_STATE.LS_NULL;
        BreakoutRoomsCfg breakout = new BreakoutRoomsCfg();
        final Map<Integer, Meeting> rooms = new LinkedHashMap<>();
        Meeting waitRoom;
        MediaInfo media = new MediaInfo();
        int mediaWidth, mediaHeight, mediaTotal;
        short rollCaller;
        final List<Short> checkedIn = new ArrayList<>();

        /** The main meeting of a breakout room or waiting room, else itself. */
        Meeting top() {
            return main != null ? main : this;
        }

        int status() {
            if (ended) return 2;
            return members.isEmpty() ? 0 : 1;
        }

        Member member(short term) {
            return members.get(term);
        }

        short holder(char role) {
            for (Member m : members.values()) {
                if (m.is(role)) return m.term;
            }
            return 0;
        }

        boolean option(MEET_OPTID_DEF o) {
            return options.contains((char) o.ordinal());
        }

        ShareState shareState() {
            return sharer != 0 ? ShareState.SS_SHARING : starting ? ShareState.SS_STARTING : ShareState.SS_NULL;
        }

        TabID mainTab() {
            TabID t = new TabID();
            t.termID = -1;
            t.localID = (short) shareTab;
            return t;
        }

        /** The keys that CRMeetingMember.getMeetInfo reads. */
        Map<String, String> info() {
            Meeting t = top();
            Map<String, String> i = new HashMap<>();
            i.put("subject", t.subject);
            i.put("confpwd", t.pswd);
            i.put("hostpwd", t.hostPswd);
            i.put("url", t.url);
            i.put("scheduletime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date((t.order ? t.scheduleTime : t.startTime) * 1000)));
            i.put("video", "1");
            i.put("ccfg_voice_only", "0");
            i.put("ccfg_speech_text", "1");
            i.put("ccfg_show_live", "1");
            i.put("ccfg_portrait_segmentation", "1");
            i.put("comp_net_disk", "true");
            i.put("user_net_disk", "true");
            i.put("pstnnum", "");
            i.put("pstnpwd", "");
            i.put("ccfg_cyhyfile_host", "");
            return i;
        }

        MeetInfo toMeetInfo() {
            MeetInfo i = new MeetInfo();
            i.ID = id;
            i.subject = subject;
            i.pswd = pswd;
            i.hostPswd = hostPswd;
            i.pubMeetUrl = url;
            i.startTime = startTime;
            i.endTime = endTime;
            i.scheduleTime = scheduleTime;
            i.hostName = ownerNick;
            i.owner = owner;
            i.ownerID = ownerId;
            i.maxMember = 100;
            i.memberCount = members.size();
            i.isFixed = fixed;
            i.status = status();
            i.confType = order ? 1 : 0;
            MeetOrderCfg o = new MeetOrderCfg();
            o.periodType = orderCfg.periodType;
            o.periodEndTime = orderCfg.periodEndTime;
            o.scheduleTime = orderCfg.scheduleTime;
            o.scheduleEndTime = orderCfg.scheduleEndTime;
            i.orderCfg = o;
            i.meetAttrs = copy(meetAttrs);
            i.meetPerms = copy(meetPerms);
            return i;
        }
    }

    static MeetAttributes copy(MeetAttributes a) {
        MeetAttributes c = new MeetAttributes();
        c.autoOpenCam = a.autoOpenCam;
        c.autoOpenMic = a.autoOpenMic;
        c.loginIvr = a.loginIvr;
        c.canJoinAdv = a.canJoinAdv;
        c.autoRecord = a.autoRecord;
        c.waitHall = a.waitHall;
        c.waterMark = a.waterMark;
        return c;
    }

    static MeetPermissions copy(MeetPermissions p) {
        MeetPermissions c = new MeetPermissions();
        c.allowOpenMic = p.allowOpenMic;
        c.allowOpenCam = p.allowOpenCam;
        c.allowModifyName = p.allowModifyName;
        c.allowShare = p.allowShare;
        return c;
    }

    static Account accountOf(String name) {
        Account a = accounts.get(name);
        if (a == null) {
            a = new Account();
            a.name = name;
            a.nick = name;
            a.userId = String.valueOf(1001 + accounts.size()); // the server's user ids are numbers
            a.projectionCode = String.valueOf(100000 + accounts.size());
            Meeting personal = newMeeting(name + "'s meeting", a);
            personal.fixed = true;
            a.personalMeetId = personal.id;
            accounts.put(name, a);
        }
        return a;
    }

    static Meeting newMeeting(String subject, Account owner) {
        Meeting m = new Meeting();
        m.id = nextMeetingId++;
        m.subject = subject == null ? "" : subject;
        m.hostPswd = String.valueOf(100000 + new Random(m.id).nextInt(900000));
        m.url = "http://" + (loginServer.isEmpty() ? "localhost" : loginServer) + "/m/" + m.id;
        m.startTime = m.endTime = System.currentTimeMillis() / 1000;
        if (owner != null) {
            m.owner = owner.name;
            m.ownerNick = owner.nick;
            m.ownerId = Math.abs(owner.name.hashCode() % 100000);
        }
        meetings.put(m.id, m);
        return m;
    }

    /** Options follow the meeting's permissions and attributes; the rest are on. */
    static void initOptions(Meeting m) {
        m.options.clear();
        for (MEET_OPTID_DEF o : MEET_OPTID_DEF.values()) {
            if (o != MEET_OPTID_DEF.OPTID_DEF_BUTT) m.options.add((char) o.ordinal());
        }
        Meeting t = m.top();
        setOption(m, MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO, t.meetPerms.allowOpenMic != 0);
        setOption(m, MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA, t.meetPerms.allowOpenCam != 0);
        setOption(m, MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME, t.meetPerms.allowModifyName != 0);
        setOption(m, MEET_OPTID_DEF.OPTID_ALLOW_SHARE, t.meetPerms.allowShare != 0);
        setOption(m, MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK, t.meetAttrs.waterMark != 0);
        setOption(m, MEET_OPTID_DEF.OPTID_PLAY_ENTRANCEANDEXITTONE, t.meetAttrs.loginIvr != 0);
        AUTO_OPEN_TYPE mic = t.meetAttrs.autoOpenMic, cam = t.meetAttrs.autoOpenCam;
        setOption(m, MEET_OPTID_DEF.OPTID_MIC_USE_LOCAL, mic == null || mic == AUTO_OPEN_TYPE.AOT_USELOCAL);
        setOption(m, MEET_OPTID_DEF.OPTID_AUTO_MUTE, mic == AUTO_OPEN_TYPE.AOT_CLOSE);
        setOption(m, MEET_OPTID_DEF.OPTID_AUTO_AUDIO, mic == AUTO_OPEN_TYPE.AOT_OPEN);
        setOption(m, MEET_OPTID_DEF.OPTID_CAMERA_USE_LOCAL, cam == null || cam == AUTO_OPEN_TYPE.AOT_USELOCAL);
        setOption(m, MEET_OPTID_DEF.OPTID_AUTO_OPEN_CAMERA, cam == AUTO_OPEN_TYPE.AOT_OPEN);
        setOption(m, MEET_OPTID_DEF.OPTID_PSTN_CALL, false);
        setOption(m, MEET_OPTID_DEF.OPTID_END_WHEN_HOST_EXIT, false);
        setOption(m, MEET_OPTID_DEF.OPTID_ONLY_INVITE_CAN_LOGIN, false);
    }

    static void setOption(Meeting m, MEET_OPTID_DEF o, boolean on) {
        if (on) m.options.add((char) o.ordinal());
        else m.options.remove((char) o.ordinal());
    }

    // ---------------------------------------------------------------- members

    static Member addMember(Meeting m, String nick, boolean local) {
        if (m.members.isEmpty()) initOptions(m);
        Member mem = new Member();
        mem.term = m.nextTerm++;
        mem.nick = nick == null || nick.isEmpty() ? "Guest" + mem.term : nick;
        mem.local = local;
        mem.pcid = local ? ShadowCRMeetingBase.pcid() : "pc-" + m.id + "-" + mem.term;
        mem.userId = mem.pcid;
        m.members.put(mem.term, mem);
        return mem;
    }

    static LocMemberData toLoc(Member mem) {
        LocMemberData d = new LocMemberData();
        d.termId = mem.term;
        d.termType = (char) 1;
        d.phone = "";
        d.actor = mem.actor;
        d.bindId = 0;
        d.bEnableVideo = true;
        d.audioStatus = mem.audio;
        d.videoStatus = mem.video;
        d.nickname = mem.nick;
        d.businessName = mem.nick;
        d.rights = new ArrayList<>();
        d.extProperty = new HashMap<>();
        d.uniqueId = mem.pcid;
        return d;
    }

    static SubMeetingMember toSub(Member mem) {
        SubMeetingMember s = new SubMeetingMember();
        s.id = mem.pcid;
        s.name = mem.nick;
        s.uniqueId = mem.pcid;
        s.curMemType = SubMeetingMember.MemberType.WAIT;
        return s;
    }

    /** Moves role from whoever holds it to dst (0: nobody) and tells the members. */
    static void moveRole(Meeting m, short oper, short dst, char role) {
        short src = m.holder(role);
        if (role == 8 && dst != 0) src = 0; // assistants are many: giving one takes it from nobody
        if (role == 8 && dst == 0) return;
        for (Member x : m.members.values()) {
            if (role != 8 && x.term != dst) x.actor &= ~role;
        }
        Member d = m.member(dst);
        if (d != null) d.actor |= role;
        final short s = src;
        toMembers(m, cb -> cb.memberActorChanged(oper, s, dst, role));
    }

    static void takeRole(Meeting m, short oper, short term, char role) {
        Member x = m.member(term);
        if (x == null || !x.is(role)) return;
        x.actor &= ~role;
        toMembers(m, cb -> cb.memberActorChanged(oper, term, (short) 0, role));
    }

    static void setAudio(Meeting m, short oper, Member x, ASTATUS st, boolean byMuteAll) {
        ASTATUS old = x.audio;
        if (old == st) return;
        x.audio = st;
        if (st != ASTATUS.AOPEN) x.energy = 0;
        toMembers(m, cb -> cb.audioStatus(oper, x.term, old, st, byMuteAll));
    }

    static void setVideo(Meeting m, short oper, Member x, VSTATUS st) {
        VSTATUS old = x.video;
        if (old == st) return;
        UsrCamID mainOld = mainCam();
        x.video = st;
        toMembers(m, cb -> cb.videoStatus(oper, x.term, old, st));
        UsrCamID mainNew = mainCam();
        if (!mainNew.equals(mainOld)) toMembers(m, cb -> cb.mainVideoChanged(mainOld, mainNew));
        wallsChanged();
        frames();
    }

    /** A member leaves m (as told to the others); the meeting forgets a share or roles it held. */
    static void removeMember(Meeting m, Member x, short oper, String reason) {
        if (m.sharer == x.term) endShare(m, oper);
        m.members.remove(x.term);
        if (!x.local) {
            LocMemberData d = toLoc(x);
            toMembers(m, cb -> cb.left(oper, d, reason));
        }
        wallsChanged();
    }

    /** The main video: the first other member with an open camera, else this device's. */
    static UsrCamID mainCam() {
        if (cur == null || me == null) return new UsrCamID();
        for (Member x : cur.members.values()) {
            if (!x.local && x.video == VSTATUS.VOPEN) return new UsrCamID(x.term, (short) 1);
        }
        return new UsrCamID(me.term, (short) 1);
    }

    static boolean amIn() {
        return cur != null && me != null && meetState == MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS;
    }

    static boolean amHostOrAssistant() {
        return me != null && (me.is((char) 2) || me.is((char) 8));
    }

    // ---------------------------------------------------------------- entering and leaving

    /** This device enters m (a new login session); the answer is posted after it. */
    static void enter(Meeting m, Crmt c) {
        if (cur != null && me != null) leaveQuietly();
        Meeting t = m.top();
        String nick = !c.nick.isEmpty() ? c.nick : account != null ? account.nick : "";
        Member mem = addMember(m, nick, true);
        boolean owner = account != null && account.name.equals(t.owner);
        if (m.holder((char) 2) == 0 && m.kind != KIND_WAIT && (owner || c.host)) {
            mem.actor |= 2;
        }
        cur = m;
        me = mem;
        meetState = MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS;
        session++;
        stopReason = "";
        if (m.kind == KIND_WAIT) {
            t.waiting.put(mem.pcid, toSub(mem));
        }
        audio(true);
        wallsChanged();
    }

    /** The engine's audio session runs while this device is in a meeting. */
    static void audio(boolean on) {
        if (!audioReady) return;
        try {
            if (on) org.zenvavio.clearvoice.CRAudioHelper.getInstance().startAudioMgr();
            else org.zenvavio.clearvoice.CRAudioHelper.getInstance().stopAudioMgr();
        } catch (RuntimeException e) {
            log("audio " + on + ": " + e);
        }
    }

    /** This device leaves the meeting it is in, with nothing to tell itself. */
    static void leaveQuietly() {
        Meeting m = cur;
        Member x = me;
        if (m != null && x != null) {
            if (m.kind == KIND_WAIT) m.top().waiting.remove(x.pcid);
            if (m.members.containsKey(x.term)) removeMember(m, x, x.term, "");
            if (m.mixer != MIXER_STATE.MIXER_NULL && m.holder((char) 2) == 0 && m.members.isEmpty()) m.mixer = MIXER_STATE.MIXER_NULL;
        }
        cur = null;
        me = null;
        meetState = MEETING_LOGIN_STATE.LS_NULL;
        session++;
        audio(false);
        wallsChanged();
    }

    /**
     * The host ends meeting t: its live state goes; a personal meeting stays for later sessions,
     * any other is over.
     */
    static void end(Meeting t) {
        if (!t.fixed) t.ended = true;
        for (Meeting r : t.rooms.values()) r.ended = true;
        t.members.values().removeIf(x -> !x.local);
        t.sharer = 0;
        t.starting = false;
        t.shareTab = FIXED_TABTYPE_DEF.FIXED_VIDEOS.value();
        t.subTab = new TabID();
        t.boards.clear();
        t.chat.clear();
        t.attrs.clear();
        t.waiting.clear();
        t.rooms.clear();
        t.breakout.clear();
        t.mixer = MIXER_STATE.MIXER_NULL;
        t.live = LIVE_STATE.LS_NULL;
        t.media = new MediaInfo();
        t.rollCaller = 0;
        t.checkedIn.clear();
        stopReason = "";
        meetState = MEETING_LOGIN_STATE.LS_STOP_ING;
        wallsChanged();
    }

    // ---------------------------------------------------------------- shares

    /** The share of m ends: everyone goes back to the videos; its boards stay open in the meeting (shared again by setCurrentTabID). */
    static void endShare(Meeting m, short oper) {
        short sharer = m.sharer;
        if (sharer == 0) return;
        m.sharer = 0;
        m.shareTab = FIXED_TABTYPE_DEF.FIXED_VIDEOS.value();
        m.subTab = new TabID();
        m.media = new MediaInfo();
        Member s = m.member(sharer);
        if (s != null && s.is((char) 1)) takeRole(m, oper, sharer, (char) 1);
        TabID main = m.mainTab();
        TabID sub = new TabID();
        toMembers(m, cb -> cb.locShareStateChanged(ShareState.SS_NULL));
        toMembers(m, cb -> cb.notifyShareStateChanged(false, sharer));
        toMembers(m, cb -> cb.shareTabChanged(main, oper));
        toMembers(m, cb -> cb.currentTabChanged(main, sub, oper));
        frames();
    }

    /** sharer starts showing tab (a FIXED_TABTYPE_DEF value) in m, with sub as its board. */
    static void beginShare(Meeting m, short sharer, int tab, TabID sub) {
        m.sharer = sharer;
        m.shareSince = System.currentTimeMillis();
        m.shareTab = tab;
        m.subTab = sub != null ? sub : new TabID();
        if (m.holder((char) 1) != sharer) moveRole(m, sharer, sharer, (char) 1);
        TabID main = m.mainTab();
        TabID s = copy(m.subTab);
        toMembers(m, cb -> cb.locShareStateChanged(ShareState.SS_SHARING));
        toMembers(m, cb -> cb.notifyShareStateChanged(true, sharer));
        toMembers(m, cb -> cb.shareTabChanged(main, sharer));
        toMembers(m, cb -> cb.currentTabChanged(main, s, sharer));
        frames();
    }

    static TabID copy(TabID t) {
        TabID c = new TabID();
        if (t != null) {
            c.termID = t.termID;
            c.localID = t.localID;
        }
        return c;
    }

    static WhiteBoardDescribe copy(WhiteBoardDescribe d) {
        WhiteBoardDescribe c = new WhiteBoardDescribe();
        c.wID = copy(d.wID);
        c.wType = d.wType;
        c.docType = d.docType;
        c.name = d.name;
        c.docName = d.docName;
        c.width = d.width;
        c.height = d.height;
        c.scaleType = d.scaleType;
        c.rotation = d.rotation;
        c.pageCount = d.pageCount;
        c.curPage = d.curPage;
        c.animID = d.animID;
        c.animFrames = d.animFrames;
        c.showThum = d.showThum;
        c.bAll = d.bAll;
        c.allowTerms = new ArrayList<>(d.allowTerms);
        c.shapeType = d.shapeType;
        c.markType = d.markType;
        c.elementColor = d.elementColor;
        c.elementPixel = d.elementPixel;
        return c;
    }

    /** A page as a member's app gets it: its own object, with the board's elements of that page. */
    static PageData copy(PageData p, Board b) {
        PageData c = new PageData();
        c.tabID = copy(p.tabID);
        c.pageNo = p.pageNo;
        c.imgType = p.imgType;
        c.imgResourceID = p.imgResourceID;
        List<WBElementData> els = b.elements.get(p.pageNo);
        if (els != null) c.elementList.addAll(els);
        return c;
    }

    static ArrayList<PageData> pagesOf(Board b) {
        ArrayList<PageData> l = new ArrayList<>();
        for (PageData p : b.pages) l.add(copy(p, b));
        return l;
    }

    // ---------------------------------------------------------------- video walls and frames

    static final class Wall {
        boolean videoWall = true, hideNoVideo;
        int page;
        com.norravo.crminterface.model.VIDEO_WALL_MODE mode = com.norravo.crminterface.model.VIDEO_WALL_MODE.VLO_TILE;
        VideoWallHelper.VideoWallCallback cb;
    }

    static void wallsChanged() {
        for (Map.Entry<Long, Wall> e : walls.entrySet()) ShadowVideoWallHelper.notifyWall(e.getKey(), e.getValue());
    }

    /** Keeps a blank frame arriving every second at each video UI whose camera is showing. */
    static void frames() {
        if (ticking || videoUIs.isEmpty()) return;
        ticking = true;
        later(StandIn::tick);
    }

    static void tick() {
        List<Map.Entry<Long, VideoSubMgr.VideoUICallback>> uis;
        synchronized (StandIn.class) {
            uis = new ArrayList<>(videoUIs.entrySet());
        }
        boolean any = false;
        for (Map.Entry<Long, VideoSubMgr.VideoUICallback> e : uis) {
            UsrCamID cam = e.getValue().getVideoCamInfo();
            if (cam != null && ShadowCRMeetingVideo.showing(cam)) {
                any = true;
                e.getValue().notifyVideoUIFrame(cam, System.currentTimeMillis());
            }
        }
        synchronized (StandIn.class) {
            if (any && !videoUIs.isEmpty()) {
                laterDelayed(StandIn::tick, 1000);
            } else {
                ticking = false;
            }
        }
    }

    // ---------------------------------------------------------------- meeting links

    /** What a meeting link (CRMT://<base64 of key=value;...>) carries. */
    static final class Crmt {
        String svr = "", type = "main", nick = "", uid = "", token = "", proj = "";
        int proto, id;
        boolean host, admitted;

        String encode() {
            StringBuilder s = new StringBuilder();
            put(s, "svr", svr);
            put(s, "proto", String.valueOf(proto));
            put(s, "id", String.valueOf(id));
            put(s, "type", type);
            put(s, "nick", nick);
            put(s, "uid", uid);
            put(s, "token", token);
            put(s, "proj", proj);
            put(s, "host", host ? "1" : "0");
            put(s, "admitted", admitted ? "1" : "0");
            return "CRMT://" + Base64.getEncoder().encodeToString(s.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        private static void put(StringBuilder s, String k, String v) {
            try {
                s.append(k).append('=').append(URLEncoder.encode(v, "UTF-8")).append(';');
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        /** null when text is no meeting link. */
        static Crmt decode(String text) {
            if (text == null || !text.toUpperCase().startsWith("CRMT:")) return null;
            String body = text.substring(5);
            while (body.startsWith("/")) body = body.substring(1);
            try {
                String plain = new String(Base64.getMimeDecoder().decode(body), java.nio.charset.StandardCharsets.UTF_8);
                if (!plain.contains(";")) return null;
                Crmt c = new Crmt();
                for (String kv : plain.split(";")) {
                    int eq = kv.indexOf('=');
                    if (eq <= 0) continue;
                    String k = kv.substring(0, eq);
                    String v = URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                    switch (k) {
                        case "svr": c.svr = v; break;
                        case "proto": c.proto = Integer.parseInt(v); break;
                        case "id": c.id = Integer.parseInt(v); break;
                        case "type": c.type = v; break;
                        case "nick": c.nick = v; break;
                        case "uid": c.uid = v; break;
                        case "token": c.token = v; break;
                        case "proj": c.proj = v; break;
                        case "host": c.host = "1".equals(v); break;
                        case "admitted": c.admitted = "1".equals(v); break;
                        default: break;
                    }
                }
                return c.id > 0 ? c : null;
            } catch (RuntimeException | UnsupportedEncodingException e) {
                return null;
            }
        }
    }

    /** The link into meeting m that proves its password. */
    static Crmt linkTo(Meeting m, String nick) {
        Crmt c = new Crmt();
        c.svr = !webServer.isEmpty() ? webServer : loginServer;
        c.proto = webProtocol;
        c.id = m.id;
        c.type = m.kind == KIND_BREAK ? "break" : m.kind == KIND_WAIT ? "wait" : "main";
        c.nick = nick == null ? "" : nick;
        c.token = token(m.top());
        return c;
    }

    static String token(Meeting m) {
        return md5(m.id + ":" + m.pswd);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A meeting password as given: the plain text or its MD5 digest. */
    static boolean pswdMatches(Meeting m, String given) {
        if (m.pswd.isEmpty()) return true;
        if (given == null) return false;
        return m.pswd.equals(given) || md5(m.pswd).equalsIgnoreCase(given);
    }

    /** The sub-meeting info (JSON) that sends a member to meeting m. */
    static String subInfo(Meeting m, Crmt c) {
        return "{\"type\":\"" + c.type + "\",\"id\":\"" + m.id + "\",\"key\":\"" + c.encode().replace("://", ":") + "\"}";
    }

    static BreakoutRoomInfo roomInfo(Meeting main, int grpId) {
        for (BreakoutRoomInfo i : main.breakout.groups) {
            if (i.grpId == grpId) return copy(i);
        }
        return null;
    }

    static BreakoutRoomInfo copy(BreakoutRoomInfo i) {
        BreakoutRoomInfo c = new BreakoutRoomInfo();
        c.grpId = i.grpId;
        c.meetingID = i.meetingID;
        c.name = i.name;
        c.members.addAll(i.members);
        return c;
    }

    static BreakoutRoomsCfg copy(BreakoutRoomsCfg b) {
        BreakoutRoomsCfg c = new BreakoutRoomsCfg();
        c.state = b.state;
        c.allowGoBack = b.allowGoBack;
        c.allowChgRoom = b.allowChgRoom;
        c.countDown = b.countDown;
        c.stateTime = b.stateTime;
        for (BreakoutRoomInfo i : b.groups) c.groups.add(copy(i));
        return c;
    }

    static MediaInfo copy(MediaInfo i) {
        MediaInfo c = new MediaInfo();
        c.termid = i.termid;
        c.state = i.state == null ? MEDIA_STATE.MEDIA_STOP : i.state;
        c.mediaName = i.mediaName;
        c.encType = i.encType;
        c.bLocPlay = i.bLocPlay;
        c.bPauseWhenFinished = i.bPauseWhenFinished;
        return c;
    }
}
