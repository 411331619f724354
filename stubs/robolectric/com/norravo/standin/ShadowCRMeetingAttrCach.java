// Stands in for the native meeting library: the meeting attributes it keeps (CRMeetingAttrCach).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingAttrCach;
import com.norravo.crminterface.model.MeetingAttr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMeetingAttrCach.class)
public class ShadowCRMeetingAttrCach {

    /** A copy of the attribute, null when the meeting has none of that name. */
    @Implementation
    protected static MeetingAttr getAttr(String name) {
        synchronized (StandIn.class) {
            MeetingAttr a = StandIn.cur == null ? null : StandIn.cur.attrs.get(name);
            if (a == null) return null;
            MeetingAttr c = new MeetingAttr();
            c.value = a.value;
            c.lastModifyTs = a.lastModifyTs;
            c.lastModifyUserID = a.lastModifyUserID;
            return c;
        }
    }

    @Implementation
    protected static String getAttrValueJni(String name, String def) {
        MeetingAttr a = getAttr(name);
        return a == null || a.value == null ? def : a.value;
    }

    @Implementation
    protected static int getAttrIntValueJni(String name, int def) {
        MeetingAttr a = getAttr(name);
        try {
            return a == null ? def : Integer.parseInt(a.value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
