// Stands in for the native meeting library: the live broadcast (CRMeetingBroadCast); nothing is streamed.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingBroadCast;
import com.norravo.crminterface.model.LIVE_LAYOUT_TYPE;
import com.norravo.crminterface.model.LIVE_STATE;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.VIDEO_SIZE_TYPE;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMeetingBroadCast.class)
public class ShadowCRMeetingBroadCast {

    @Implementation
    protected static LIVE_STATE getBroadcastState() {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? LIVE_STATE.LS_NULL : m.top().live;
    }

    /** Host or assistant starts it: STARTING, then RUNNING, told to the members. */
    @Implementation
    protected static void startSvrBroadcast(VIDEO_SIZE_TYPE size, LIVE_LAYOUT_TYPE layout, boolean record) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur.top() : null;
            MEETCORE_ERR_DEF err = m == null || !StandIn.amHostOrAssistant() ? MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR
                    : m.live != LIVE_STATE.LS_NULL ? MEETCORE_ERR_DEF.MEETCORE_THIRDPARTYLIVEISON : null;
            if (err != null) {
                StandIn.toMe(cb -> cb.modifyBroadCastEx(0, err));
                return;
            }
            live(m, LIVE_STATE.LS_STARTING);
            live(m, LIVE_STATE.LS_RUNNING);
        }
    }

    @Implementation
    protected static void stopBroadCast() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur.top() : null;
            if (m == null || !StandIn.amHostOrAssistant()) {
                StandIn.toMe(cb -> cb.modifyBroadCastEx(1, MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
                return;
            }
            if (m.live != LIVE_STATE.LS_NULL) live(m, LIVE_STATE.LS_NULL);
        }
    }

    private static void live(StandIn.Meeting m, LIVE_STATE st) {
        m.live = st;
        short oper = StandIn.me.term;
        StandIn.toMembers(StandIn.cur, cb -> cb.notifyStatusChanged(oper, st));
    }
}
