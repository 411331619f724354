// Stands in for the native meeting library: cameras and video settings (CRMeetingVideo); frames are blank.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingVideo;
import com.norravo.crminterface.model.MEET_OPTID_DEF;
import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.UsrCamID;
import com.norravo.crminterface.model.VDefinition_TYPE;
import com.norravo.crminterface.model.VIDEO_FORMAT;
import com.norravo.crminterface.model.VIRTUALBK_TYPE;
import com.norravo.crminterface.model.VSTATUS;
import com.norravo.crminterface.model.VideoEffects;
import com.norravo.crminterface.model.VideoFrame;
import com.norravo.crminterface.model.VirtualBkCfg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/** The device has a back camera "0" and a front camera "1"; each member shows one camera, camID 1. */
@Implements(CRMeetingVideo.class)
public class ShadowCRMeetingVideo {
    static final short CAM = 1;

    /** Own camera: always; another member's: host and assistant, where the options allow. */
    @Implementation
    protected static void openVideo(short term) {
        camera(term, true);
    }

    @Implementation
    protected static void closeVideo(short term) {
        camera(term, false);
    }

    private static void camera(short term, boolean open) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            StandIn.Member x = m == null ? null : m.member(term);
            if (x == null) return;
            if (!x.local && !(StandIn.amHostOrAssistant() && (!open || m.option(MEET_OPTID_DEF.OPTID_CAN_OPEN_CAMERA)))) return;
            StandIn.setVideo(m, StandIn.me.term, x, open ? VSTATUS.VOPEN : VSTATUS.VCLOSE);
        }
    }

    @Implementation
    protected static ArrayList<String> getDevSIds(boolean enabled) {
        return new ArrayList<>(Arrays.asList("0", "1"));
    }

    @Implementation
    protected static String getDevNameBySId(String id) {
        return "0".equals(id) ? "BACK camera" : "1".equals(id) ? "FRONT camera" : "";
    }

    @Implementation
    protected static void setCurrentDev(String id) {
        if ("0".equals(id) || "1".equals(id)) StandIn.curCam = id;
    }

    @Implementation
    protected static String getCurrentDev() {
        return StandIn.curCam;
    }

    @Implementation
    protected static void setMultiCamera(boolean multi, ArrayList<String> ids) {
    }

    /** 1 for this device's camera while it is the front one (its picture shows mirrored). */
    @Implementation
    protected static int getFrontCam(short term, short camID) {
        StandIn.Member me = StandIn.me;
        return me != null && me.term == term && "1".equals(StandIn.curCam) ? 1 : 0;
    }

    @Implementation
    protected static UsrCamID getMainVideoCam() {
        synchronized (StandIn.class) {
            return StandIn.mainCam();
        }
    }

    @Implementation
    protected static UsrCamID getDefCam(short term) {
        return new UsrCamID(term, CAM);
    }

    @Implementation
    protected static int getCamShowNo(UsrCamID cam) {
        return 0;
    }

    @Implementation
    protected static boolean GetVideoImg(UsrCamID cam, VideoFrame frame) {
        if (cam == null || frame == null) return false;
        synchronized (StandIn.class) {
            if (!showing(cam)) return false;
            boolean own = StandIn.me != null && StandIn.me.term == cam.termID;
            int[] size = own ? size(StandIn.definition) : new int[]{640, 360};
            blank(frame, size[0], size[1]);
            frame.camShowNo = 0;
            return true;
        }
    }

    /** Whether cam sends pictures: its member's camera is open, or it is this device's in the local preview. */
    static boolean showing(UsrCamID cam) {
        StandIn.Member me = StandIn.me;
        if (me != null && me.term == cam.termID && StandIn.localPreview) return true;
        StandIn.Member x = StandIn.cur == null ? null : StandIn.cur.member(cam.termID);
        return x != null && x.video == VSTATUS.VOPEN && StandIn.amIn();
    }

    static int[] size(VDefinition_TYPE d) {
        switch (d) {
            case VIDEO_HD: return new int[]{1280, 720};
            case VIDEO_UD: return new int[]{1920, 1080};
            case VIDEO_DEF2K: return new int[]{2560, 1440};
            case VIDEO_DEF4K: return new int[]{3840, 2160};
            default: return new int[]{640, 480};
        }
    }

    /** Fills frame with a black YUV420P picture of w x h. */
    static void blank(RawFrame frame, int w, int h) {
        w &= ~1;
        h &= ~1;
        ByteBuffer y = ByteBuffer.allocateDirect(w * h);
        ByteBuffer u = ByteBuffer.allocateDirect(w * h / 4);
        ByteBuffer v = ByteBuffer.allocateDirect(w * h / 4);
        for (int i = 0; i < w * h; i++) y.put((byte) 16);
        for (int i = 0; i < w * h / 4; i++) {
            u.put((byte) 128);
            v.put((byte) 128);
        }
        y.flip();
        u.flip();
        v.flip();
        frame.buffers = new ByteBuffer[]{y, u, v};
        frame.bufferLineSizes = new int[]{w, w / 2, w / 2};
        frame.frameWidth = w;
        frame.frameHeight = h;
        frame.frameTime = System.currentTimeMillis();
        frame.fmt = VIDEO_FORMAT.VFMT_YUV420P;
        frame.cFramePtr = 0;
    }

    @Implementation
    protected static VideoEffects getVideoEffects() {
        synchronized (StandIn.class) {
            VideoEffects e = new VideoEffects();
            e.denoise = StandIn.effects.denoise;
            e.mirror = StandIn.effects.mirror;
            e.upsideDown = StandIn.effects.upsideDown;
            e.deinterlace = StandIn.effects.deinterlace;
            e.degree = StandIn.effects.degree;
            return e;
        }
    }

    @Implementation
    protected static void setVideoEffects(VideoEffects e) {
        if (e != null) StandIn.effects = e;
    }

    @Implementation
    protected static void setFPS(int fps) {
        if (fps > 0) StandIn.fps = fps;
    }

    @Implementation
    protected static int getFPS() {
        return StandIn.fps;
    }

    @Implementation
    protected static VDefinition_TYPE getVDefinition() {
        return StandIn.definition;
    }

    @Implementation
    protected static boolean bSupportVirtualBackground(VIRTUALBK_TYPE type) {
        return true;
    }

    /** Applied to the own camera, whose frames stay blank. */
    @Implementation
    protected static boolean setVirtualBackground(VirtualBkCfg cfg) {
        if (cfg != null) StandIn.virtualBg = cfg.type == VIRTUALBK_TYPE.VBKT_NULL ? "" : cfg.bkImgFile;
        return cfg != null;
    }

    @Implementation
    protected static void startLocalSetting() {
        synchronized (StandIn.class) {
            StandIn.localPreview = true;
            StandIn.frames();
        }
    }

    @Implementation
    protected static void stopLocalSetting() {
        StandIn.localPreview = false;
    }
}
