// Stands in for the native meeting library: the roll call (CRMeetingRollCall).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingRollCall;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMeetingRollCall.class)
public class ShadowCRMeetingRollCall {

    @Implementation
    protected static void startRollCall() {
        synchronized (StandIn.class) {
            if (!StandIn.amIn() || !StandIn.amHostOrAssistant()) return;
            StandIn.cur.rollCaller = StandIn.me.term;
        }
    }

    @Implementation
    protected static void stopRollCall() {
        synchronized (StandIn.class) {
            if (StandIn.amIn() && StandIn.cur.rollCaller == StandIn.me.term) StandIn.cur.rollCaller = 0;
        }
    }
}
