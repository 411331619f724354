// Stands in for the native meeting library: the screen share (CRMeetingScreenShare); the shared screen is a blank frame.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingScreenShare;
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF;
import com.norravo.crminterface.model.RawFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMeetingScreenShare.class)
public class ShadowCRMeetingScreenShare {
    static final int SCREEN_W = 1280, SCREEN_H = 720;

    /** The shared screen (the same blank picture, stamped with the share's start) while one is shared. */
    @Implementation
    protected static boolean GetShareImg(RawFrame frame) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            if (m == null || frame == null || m.sharer == 0 || m.shareTab != FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value()) return false;
            ShadowCRMeetingVideo.blank(frame, SCREEN_W, SCREEN_H);
            frame.frameTime = m.shareSince;
            return true;
        }
    }
}
