// Stands in for the native meeting library: the roll call (CRMeetingRollCall).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingRollCall;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * This device's side of a roll call: its start reaches the other members (other devices, see
 * SecondDevice), its check-in reaches the member who calls, its stop reaches everyone.
 */
@Implements(CRMeetingRollCall.class)
public class ShadowCRMeetingRollCall {

    @Implementation
    protected static void startRollCall() {
        synchronized (StandIn.class) {
            if (!StandIn.amIn() || !StandIn.amHostOrAssistant()) return;
            start(StandIn.cur, StandIn.me.term);
        }
    }

    @Implementation
    protected static void stopRollCall() {
        synchronized (StandIn.class) {
            if (!StandIn.amIn() || StandIn.cur.rollCaller != StandIn.me.term) return;
            stop(StandIn.cur, StandIn.me.term);
        }
    }

    @Implementation
    protected static short getRollCaller() {
        synchronized (StandIn.class) {
            return StandIn.amIn() ? StandIn.cur.rollCaller : 0;
        }
    }

    @Implementation
    protected static void confirmRollCall() {
        synchronized (StandIn.class) {
            if (StandIn.amIn()) checkIn(StandIn.cur, StandIn.me.term);
        }
    }

    /** by starts a roll call in m; the other members are asked to check in. */
    static void start(StandIn.Meeting m, short by) {
        m.rollCaller = by;
        m.checkedIn.clear();
        if (StandIn.me == null || by != StandIn.me.term) StandIn.toMembers(m, cb -> cb.startRollCall(by));
    }

    static void stop(StandIn.Meeting m, short by) {
        m.rollCaller = 0;
        StandIn.toMembers(m, cb -> cb.stopRollCall(by));
    }

    /** term checks in to the roll call running in m, once; the member who calls hears of it. */
    static void checkIn(StandIn.Meeting m, short term) {
        if (m.rollCaller == 0 || m.rollCaller == term || m.checkedIn.contains(term)) return;
        m.checkedIn.add(term);
        if (m.rollCaller == StandIn.me.term) StandIn.toMe(cb -> cb.confirmRollCall(term));
    }
}
