// Stands in for the native meeting library: who shares and which tab the meeting shows (CRMeetingSync).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingSync;
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF;
import com.norravo.crminterface.model.TabID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMeetingSync.class)
public class ShadowCRMeetingSync {

    @Implementation
    protected static boolean isShare() {
        StandIn.Meeting m = StandIn.cur;
        return m != null && m.sharer != 0;
    }

    @Implementation
    protected static short getCurSharer() {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? 0 : m.sharer;
    }

    /** A fixed tab (termID -1, localID a FIXED_TABTYPE_DEF value): the videos unless a share shows. */
    @Implementation
    protected static TabID getCurrentMainTabID() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            if (m != null) return m.mainTab();
            TabID t = new TabID();
            t.termID = -1;
            t.localID = (short) FIXED_TABTYPE_DEF.FIXED_VIDEOS.value();
            return t;
        }
    }

    /** The board shown in the main tab, (0.0) for none. */
    @Implementation
    protected static TabID getCurrentSubTabID() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.cur;
            return m == null ? new TabID() : StandIn.copy(m.subTab);
        }
    }

    /** Switches the meeting to another board; every member hears currentTabChanged. */
    @Implementation
    protected static void setCurrentTabID(TabID main, TabID sub) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            if (m == null || main == null) return;
            if (sub != null && sub.termID > 0 && !m.boards.containsKey(sub.toString())) return;
            if (m.sharer == 0 && sub != null && sub.termID > 0) {
                // an opened board shown while nothing is shared: the operator shares it again
                StandIn.beginShare(m, StandIn.me.term, main.localID, StandIn.copy(sub));
                return;
            }
            m.shareTab = main.localID;
            m.subTab = StandIn.copy(sub);
            TabID mt = m.mainTab(), st = StandIn.copy(sub);
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.currentTabChanged(mt, st, oper));
        }
    }
}
