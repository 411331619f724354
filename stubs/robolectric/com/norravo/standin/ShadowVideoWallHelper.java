// Stands in for the native meeting library: its video walls, pages of the members' cameras (VideoWallHelper).
package com.norravo.standin;

import com.norravo.crminterface.VideoWallHelper;
import com.norravo.crminterface.model.SubCamInfo;
import com.norravo.crminterface.model.VIDEO_WALL_MODE;
import com.norravo.crminterface.model.VSTATUS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** A wall lists this device's camera first, then the other members'; a page holds as many as the layout has tiles. */
@Implements(VideoWallHelper.class)
public class ShadowVideoWallHelper {

    @Implementation
    protected static long newJNIObject(boolean isVideoWall) {
        synchronized (StandIn.class) {
            StandIn.Wall w = new StandIn.Wall();
            w.videoWall = isVideoWall;
            long h = StandIn.nextHandle++;
            StandIn.walls.put(h, w);
            return h;
        }
    }

    private static StandIn.Wall wall(long h) {
        return StandIn.walls.get(h);
    }

    @Implementation
    protected static void init(long h, VideoWallHelper.VideoWallInitParams params) {
        synchronized (StandIn.class) {
            StandIn.Wall w = wall(h);
            if (w == null || params == null) return;
            w.videoWall = params.isVideoWall;
            w.hideNoVideo = params.hideNoVideoInTile;
            if (params.layoutWhenLogin >= 0) w.mode = VIDEO_WALL_MODE.valueOf(params.layoutWhenLogin);
        }
    }

    @Implementation
    protected static void uninit(long h) {
        synchronized (StandIn.class) {
            StandIn.walls.remove(h);
        }
    }

    @Implementation
    protected static void setVideoWallCallback(long h, VideoWallHelper.VideoWallCallback cb) {
        synchronized (StandIn.class) {
            StandIn.Wall w = wall(h);
            if (w == null) return;
            w.cb = cb;
            if (cb != null) notifyWall(h, w);
        }
    }

    @Implementation
    protected static void setCurLayoutMode(long h, VIDEO_WALL_MODE mode) {
        synchronized (StandIn.class) {
            StandIn.Wall w = wall(h);
            if (w == null || mode == null) return;
            w.mode = mode;
            w.page = 0;
            VideoWallHelper.VideoWallCallback cb = w.cb;
            if (cb != null) StandIn.later(() -> cb.notifyCurLayoutModeChanged(mode));
            notifyWall(h, w);
        }
    }

    @Implementation
    protected static VIDEO_WALL_MODE getCurLayoutMode(long h) {
        StandIn.Wall w = wall(h);
        return w == null ? VIDEO_WALL_MODE.VLO_TILE : w.mode;
    }

    @Implementation
    protected static void setHideNoVideoMemberInTile(long h, boolean hide) {
        synchronized (StandIn.class) {
            StandIn.Wall w = wall(h);
            if (w == null) return;
            w.hideNoVideo = hide;
            notifyWall(h, w);
        }
    }

    @Implementation
    protected static void nextPage(long h) {
        turn(h, 1);
    }

    @Implementation
    protected static void prevPage(long h) {
        turn(h, -1);
    }

    private static void turn(long h, int by) {
        synchronized (StandIn.class) {
            StandIn.Wall w = wall(h);
            if (w == null) return;
            w.page = Math.max(0, Math.min(pageCount(w) - 1, w.page + by));
            notifyWall(h, w);
        }
    }

    @Implementation
    protected static boolean isFirstPage(long h) {
        StandIn.Wall w = wall(h);
        return w == null || w.page == 0;
    }

    @Implementation
    protected static boolean isLastPage(long h) {
        synchronized (StandIn.class) {
            StandIn.Wall w = wall(h);
            return w == null || w.page >= pageCount(w) - 1;
        }
    }

    @Implementation
    protected static List<SubCamInfo> getCurPageCamInfos(long h) {
        return page(h, 0);
    }

    @Implementation
    protected static List<SubCamInfo> getNextPageCamInfos(long h) {
        return page(h, 1);
    }

    @Implementation
    protected static List<SubCamInfo> getPrevPageCamInfos(long h) {
        return page(h, -1);
    }

    private static List<SubCamInfo> page(long h, int offset) {
        synchronized (StandIn.class) {
            StandIn.Wall w = wall(h);
            return w == null ? new ArrayList<>() : page(w, w.page + offset);
        }
    }

    static int perPage(VIDEO_WALL_MODE mode) {
        switch (mode) {
            case VLO_TILE: return 9;
            case VLO_1v1_M: return 2;
            case VLO_WALL1_M: return 1;
            case VLO_WALL4_M: return 4;
            default: return Math.max(1, mode.value());
        }
    }

    static List<SubCamInfo> cams(StandIn.Wall w) {
        List<SubCamInfo> all = new ArrayList<>();
        if (!StandIn.amIn()) return all;
        List<StandIn.Member> order = new ArrayList<>();
        order.add(StandIn.me);
        for (StandIn.Member x : StandIn.cur.members.values()) {
            if (!x.local) order.add(x);
        }
        for (StandIn.Member x : order) {
            if (w.hideNoVideo && x.video != VSTATUS.VOPEN) continue;
            SubCamInfo c = new SubCamInfo();
            c.termID = x.term;
            c.camID = ShadowCRMeetingVideo.CAM;
            all.add(c);
        }
        return all;
    }

    static int pageCount(StandIn.Wall w) {
        int n = cams(w).size(), per = perPage(w.mode);
        return Math.max(1, (n + per - 1) / per);
    }

    static List<SubCamInfo> page(StandIn.Wall w, int page) {
        List<SubCamInfo> all = cams(w);
        int per = perPage(w.mode);
        if (page < 0 || page * per >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(page * per, Math.min(all.size(), (page + 1) * per)));
    }

    /** Tells the wall its current page and page count, after members or cameras changed. */
    static void notifyWall(long h, StandIn.Wall w) {
        VideoWallHelper.VideoWallCallback cb = w.cb;
        if (cb == null) return;
        w.page = Math.max(0, Math.min(pageCount(w) - 1, w.page));
        List<SubCamInfo> cams = page(w, w.page);
        int count = pageCount(w);
        boolean first = w.page == 0, last = w.page >= count - 1;
        StandIn.later(() -> {
            if (StandIn.walls.get(h) != w || w.cb != cb) return;
            cb.notifyCurPageCamIDs(cams, false);
            cb.notifyPageInfoChanged(count, first, last);
        });
    }
}
