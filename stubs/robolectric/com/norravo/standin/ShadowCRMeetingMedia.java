// Stands in for the native meeting library: the shared media player (CRMeetingMedia); frames are blank.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingMedia;
import com.norravo.crminterface.model.MEDIA_STATE;
import com.norravo.crminterface.model.MEDIA_STOP_REASON;
import com.norravo.crminterface.model.MediaInfo;
import com.norravo.crminterface.model.RawFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMeetingMedia.class)
public class ShadowCRMeetingMedia {
    @Implementation
    protected static MediaInfo getMediaInfo() {
        synchronized (StandIn.class) {
            return StandIn.cur == null ? new MediaInfo() : StandIn.copy(StandIn.cur.media);
        }
    }

    /** The media of the current share as a blank frame of its size. */
    @Implementation
    protected static boolean GetMediaImg(RawFrame frame) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            if (m == null || frame == null || m.media.state == MEDIA_STATE.MEDIA_STOP || m.mediaWidth <= 0) return false;
            ShadowCRMeetingVideo.blank(frame, m.mediaWidth, m.mediaHeight);
            frame.frameTime = m.shareSince;
            return true;
        }
    }

    /** The player is the sharer's; pausing and stopping are theirs, the host's or an assistant's. */
    @Implementation
    protected static void pausePlayMedia(boolean pause) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = mine();
            if (m == null || m.media.state == MEDIA_STATE.MEDIA_STOP) return;
            m.media.state = pause ? MEDIA_STATE.MEDIA_PAUSE : MEDIA_STATE.MEDIA_START;
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.mediaPause(oper, pause));
        }
    }

    @Implementation
    protected static void stopPlayMedia() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = mine();
            if (m == null || m.media.state == MEDIA_STATE.MEDIA_STOP) return;
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.mediaStop(oper, MEDIA_STOP_REASON.MEDIA_CLOSE));
            StandIn.endShare(m, oper);
        }
    }

    @Implementation
    protected static void setPlayPos(int ms) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = mine();
            if (m == null || m.media.state == MEDIA_STATE.MEDIA_STOP) return;
            int pos = Math.max(0, Math.min(ms, m.mediaTotal));
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.memberMediaData(oper, pos));
        }
    }

    private static StandIn.Meeting mine() {
        StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
        if (m == null) return null;
        return m.sharer == StandIn.me.term || StandIn.amHostOrAssistant() ? m : null;
    }
}
