// Stands in for the native meeting library: its video UIs, told of a blank frame each second while their camera shows.
package com.norravo.standin;

import com.norravo.crminterface.VideoSubMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoSubMgr.class)
public class ShadowVideoSubMgr {

    @Implementation
    protected static long newVideoUI(VideoSubMgr.VideoUICallback cb) {
        if (cb == null) return 0;
        synchronized (StandIn.class) {
            long h = StandIn.nextHandle++;
            StandIn.videoUIs.put(h, cb);
            StandIn.frames();
            return h;
        }
    }

    @Implementation
    protected static void deleteVideoUI(long ui) {
        synchronized (StandIn.class) {
            StandIn.videoUIs.remove(ui);
        }
    }
}
