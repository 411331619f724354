// Stands in for the native meeting library: starting and stopping this device's share (ShareStateMgr).
package com.norravo.standin;

import android.graphics.BitmapFactory;

import com.norravo.crminterface.ShareStateMgr;
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF;
import com.norravo.crminterface.model.FileInfo;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MEET_OPTID_DEF;
import com.norravo.crminterface.model.NetDiskDocDir;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.SC_CMD_DEF;
import com.norravo.crminterface.model.ShareState;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.WB_BOARD_DOCTYPE;
import com.norravo.crminterface.model.WB_BOARD_TYPE;
import com.norravo.crminterface.model.WhiteBoardDescribe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A whiteboard or document share makes a board through the ShareMgrHelper that the app handed to
 * CRMeeting.init (getWhiteBoardName, createDoc). Documents are not converted: a picture becomes
 * one page showing it, a PDF as many blank pages as it has, a PowerPoint file as many blank PPT
 * pages as it has slides, any other file one blank page, stored
 * as page files that the members fetch.
 */
@Implements(ShareStateMgr.class)
public class ShadowShareStateMgr {
    private static final int BOARD_W = 1280, BOARD_H = 720;

    @Implementation
    protected static ShareState getLocShareState() {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? ShareState.SS_NULL : m.shareState();
    }

    @Implementation
    protected static TabID getCurMainTab() {
        return ShadowCRMeetingSync.getCurrentMainTabID();
    }

    /** Why this device may not share now, null when it may. */
    private static MEETCORE_ERR_DEF refused(StandIn.Meeting m) {
        if (m == null) return MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR;
        if (m.sharer != 0 || m.starting) return MEETCORE_ERR_DEF.MEETCORE_ALREADYSHARED;
        if (!StandIn.amHostOrAssistant() && !m.option(MEET_OPTID_DEF.OPTID_ALLOW_SHARE)) return MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR;
        return null;
    }

    private static void refuse(MEETCORE_ERR_DEF err) {
        if (err == MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR) StandIn.toMe(cb -> cb.callFailed(SC_CMD_DEF.SC_START, err));
        else StandIn.toMe(cb -> cb.startShareRsp(err));
    }

    @Implementation
    protected static void startShareScreen() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            MEETCORE_ERR_DEF err = refused(m);
            if (err != null) {
                refuse(err);
                return;
            }
            StandIn.beginShare(m, StandIn.me.term, FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value(), null);
            StandIn.toMe(cb -> cb.startShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOERR));
        }
    }

    @Implementation
    protected static void startShareNewWB() {
        StandIn.Meeting m;
        int seq;
        synchronized (StandIn.class) {
            m = StandIn.amIn() ? StandIn.cur : null;
            MEETCORE_ERR_DEF err = refused(m);
            if (err != null) {
                refuse(err);
                return;
            }
            seq = starting(m);
        }
        StandIn.later(() -> {
            ShareStateMgr.ShareMgrHelper helper = StandIn.shareHelper;
            String name = helper != null ? helper.getWhiteBoardName() : "Whiteboard";
            WhiteBoardDescribe desc = newBoard(m, WB_BOARD_TYPE.WB_WHITE, name, BOARD_W, BOARD_H, 1);
            if (desc == null || seq != m.shareSeq) return;
            desc.bAll = m.option(MEET_OPTID_DEF.OPTID_ALLOW_MARK);
            ArrayList<PageData> pages = new ArrayList<>();
            pages.add(page(desc.wID, 0, ""));
            share(m, seq, desc, pages, false, FIXED_TABTYPE_DEF.FIXED_BOARD_WB);
        });
    }

    @Implementation
    protected static void startShareLocFile(String path) {
        shareFile(path, path == null ? "" : new File(path).getName());
    }

    /** The document docPathID that the net disk of type keeps (see SecondDevice.putNetDiskFile). */
    @Implementation
    protected static void startShareNetFile(int type, String docPathID) {
        String path;
        synchronized (StandIn.class) {
            path = StandIn.netDisk.get(type + ":" + docPathID);
        }
        shareFile(path, docPathID == null ? "" : new File(docPathID).getName());
    }

    /** The folders and documents of net disk type (a NETDISK_TYPE value), as SecondDevice.putNetDiskFile filled it. */
    @Implementation
    protected static NetDiskDocDir getNetDiskDocDir(int type) {
        NetDiskDocDir root = new NetDiskDocDir();
        root.name = "";
        synchronized (StandIn.class) {
            for (Map.Entry<String, String> e : StandIn.netDisk.entrySet()) {
                if (!e.getKey().startsWith(type + ":")) continue;
                String[] parts = e.getKey().substring(e.getKey().indexOf(':') + 1).split("/");
                NetDiskDocDir dir = root;
                for (int i = 0; i < parts.length - 1; i++) {
                    if (parts[i].isEmpty()) continue;
                    NetDiskDocDir sub = null;
                    for (NetDiskDocDir d : dir.subDirs) {
                        if (parts[i].equals(d.name)) sub = d;
                    }
                    if (sub == null) {
                        sub = new NetDiskDocDir();
                        sub.name = parts[i];
                        dir.subDirs.add(sub);
                    }
                    dir = sub;
                }
                File f = new File(e.getValue());
                FileInfo info = new FileInfo();
                info.name = parts[parts.length - 1];
                info.orgFileName = info.name;
                info.size = info.orgSize = (int) f.length();
                info.ctime = String.valueOf(f.lastModified() / 1000);
                info.ownerName = "";
                dir.files.add(info);
            }
        }
        return root;
    }

    private static void shareFile(String path, String name) {
        StandIn.Meeting m;
        int seq;
        synchronized (StandIn.class) {
            m = StandIn.amIn() ? StandIn.cur : null;
            MEETCORE_ERR_DEF err = refused(m);
            if (err != null) {
                refuse(err);
                failed(ShareStateMgr.START_FAILED_REASON.SFR_SHARE_START_FAILED);
                return;
            }
            seq = starting(m);
            progress(ShareStateMgr.PROGRESS_STATE.PS_FILE_OPENING, null, null);
        }
        StandIn.later(() -> {
            byte[] data;
            try {
                data = path == null ? null : Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                data = null;
            }
            synchronized (StandIn.class) {
                if (seq != m.shareSeq) return;
                if (data == null) {
                    stopped(m);
                    failed(ShareStateMgr.START_FAILED_REASON.SFR_FILE_OPEN_FAILED);
                    return;
                }
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            boolean picture = o.outWidth > 0 && o.outHeight > 0;
            int w = picture ? o.outWidth : BOARD_W, h = picture ? o.outHeight : BOARD_H;
            boolean png = data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
            boolean ppt = name.matches("(?i).*\\.pptx?$");
            int count = picture ? 1 : ppt ? pptSlides(data) : pdfPages(data);
            byte[] image = picture ? data : blankPng(BOARD_W, BOARD_H);
            String dir = "doc/" + m.id + "/" + UUID.randomUUID() + "/page_";
            synchronized (StandIn.class) {
                for (int i = 0; i < count; i++) {
                    StandIn.files.put(dir + i, pageFile(image, !picture || png ? 4 : 2));
                    progress(ShareStateMgr.PROGRESS_STATE.PS_FILE_COVING, "pos", String.valueOf(i + 1), "count", String.valueOf(count));
                }
            }
            progress(ShareStateMgr.PROGRESS_STATE.PS_FILE_UPLOADING, "percent", "100");
            progress(ShareStateMgr.PROGRESS_STATE.PS_SHARE_STARTING, null, null);
            // the converted document takes the server a second to open (the share may be cancelled meanwhile)
            StandIn.laterDelayed(() -> {
                WhiteBoardDescribe desc = newBoard(m, WB_BOARD_TYPE.WB_DOC, name, w, h, count);
                if (desc == null || seq != m.shareSeq) return;
                if (ppt) desc.docType = WB_BOARD_DOCTYPE.WD_PPT;
                ArrayList<PageData> pages = new ArrayList<>();
                for (int i = 0; i < count; i++) pages.add(page(desc.wID, i, dir + i));
                share(m, seq, desc, pages, true, FIXED_TABTYPE_DEF.FIXED_BOARD_DOC);
                progress(ShareStateMgr.PROGRESS_STATE.PS_SUCCESS, null, null);
            }, 1000);
        });
    }

    /** The page count of a PDF (its page tree's /Count, else its /Page objects), 1 for anything else. */
    static int pdfPages(byte[] data) {
        String text = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) return 1;
        int count = 0;
        java.util.regex.Matcher c = java.util.regex.Pattern.compile("/Count\\s+(\\d+)").matcher(text);
        while (c.find()) count = Math.max(count, Integer.parseInt(c.group(1)));
        if (count == 0) {
            java.util.regex.Matcher p = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            while (p.find()) count++;
        }
        return Math.max(1, Math.min(count, 500));
    }

    /** The slide count of a PowerPoint file (its ppt/slides/slideN.xml entries), 1 at least. */
    static int pptSlides(byte[] data) {
        java.util.Set<String> slides = new java.util.HashSet<>();
        java.util.regex.Matcher s = java.util.regex.Pattern.compile("ppt/slides/slide\\d+\\.xml")
                .matcher(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1));
        while (s.find()) slides.add(s.group());
        return Math.max(1, Math.min(slides.size(), 500));
    }

    /** Stops this device's share, or as host or assistant anyone's; a share still starting is cancelled. */
    @Implementation
    protected static void stopShare() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            if (m == null) return;
            short me = StandIn.me.term;
            if (m.starting) {
                stopped(m);
                StandIn.toMe(cb -> cb.stopShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOERR));
            } else if (m.sharer != 0 && (m.sharer == me || StandIn.amHostOrAssistant())) {
                StandIn.endShare(m, me);
                StandIn.toMe(cb -> cb.stopShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOERR));
            }
        }
    }

    // ------------------------------------------------------------ helpers

    private static int starting(StandIn.Meeting m) {
        m.starting = true;
        int seq = ++m.shareSeq;
        StandIn.toMe(cb -> cb.locShareStateChanged(ShareState.SS_STARTING));
        return seq;
    }

    private static void stopped(StandIn.Meeting m) {
        m.starting = false;
        m.shareSeq++;
        StandIn.toMe(cb -> cb.locShareStateChanged(ShareState.SS_NULL));
    }

    private static WhiteBoardDescribe newBoard(StandIn.Meeting m, WB_BOARD_TYPE type, String name, int w, int h, int pages) {
        synchronized (StandIn.class) {
            if (!StandIn.amIn() || StandIn.cur != m) return null;
            WhiteBoardDescribe d = new WhiteBoardDescribe();
            d.wID = new TabID();
            d.wID.termID = StandIn.me.term;
            d.wID.localID = m.nextBoard++;
            d.wType = type;
            d.docType = WB_BOARD_DOCTYPE.WD_IMG;
            d.name = name == null ? "" : name;
            d.docName = d.name;
            d.width = w;
            d.height = h;
            d.pageCount = pages;
            return d;
        }
    }

    private static PageData page(TabID id, int no, String fileID) {
        PageData p = new PageData();
        p.tabID = StandIn.copy(id);
        p.pageNo = no;
        p.imgResourceID = fileID;
        return p;
    }

    /** Makes the board through the app's helper (which imports it), then shares it. */
    private static void share(StandIn.Meeting m, int seq, WhiteBoardDescribe desc, ArrayList<PageData> pages,
                              boolean onServer, FIXED_TABTYPE_DEF tab) {
        ShareStateMgr.ShareMgrHelper helper = StandIn.shareHelper;
        if (helper != null) {
            helper.createDoc(desc, pages, onServer);
        } else {
            ShadowCRMeetingWhiteBoard.create(desc);
            ShadowCRMeetingWhiteBoard.importPage(desc.wID, pages);
        }
        synchronized (StandIn.class) {
            if (seq != m.shareSeq || StandIn.cur != m || StandIn.me == null) return;
            m.starting = false;
            StandIn.beginShare(m, StandIn.me.term, tab.value(), desc.wID);
            StandIn.toMe(cb -> cb.startShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOERR));
        }
    }

    private static void progress(ShareStateMgr.PROGRESS_STATE state, String... kv) {
        HashMap<String, String> info = new HashMap<>();
        for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
            if (kv[i] != null) info.put(kv[i], kv[i + 1]);
        }
        StandIn.toMe(cb -> cb.updateStartProgress(state, info));
    }

    private static void failed(ShareStateMgr.START_FAILED_REASON reason) {
        progress(ShareStateMgr.PROGRESS_STATE.PS_FAILED, "reason", String.valueOf(reason.value()));
    }

    /** A page file: signature, version, format word (PFD_JPG 2, PFD_PNG 4), then the picture. */
    static byte[] pageFile(byte[] image, int format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x88); out.write(0x88); out.write(0x88); out.write(0x88);
        out.write(0x01); out.write(0x01);
        out.write(format); out.write(0); out.write(0); out.write(0);
        out.write(image, 0, image.length);
        return out.toByteArray();
    }

    /** A white PNG of w x h. */
    static byte[] blankPng(int w, int h) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] row = new byte[1 + w * 3];
        java.util.Arrays.fill(row, (byte) 0xff);
        row[0] = 0;
        for (int y = 0; y < h; y++) raw.write(row, 0, row.length);
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        byte[] ihdr = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
