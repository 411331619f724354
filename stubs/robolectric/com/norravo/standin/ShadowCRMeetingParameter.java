// Stands in for the native meeting library: it reads meeting links (CRMeetingParameter).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingParameter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SetCRMTStr reads a link; the getters give what the last link that read well carries. */
@Implements(CRMeetingParameter.class)
public class ShadowCRMeetingParameter {

    @Implementation
    protected static boolean SetCRMTStr(String crmt) {
        StandIn.Crmt c = StandIn.Crmt.decode(crmt);
        if (c == null) return false;
        synchronized (StandIn.class) {
            StandIn.param = c;
        }
        return true;
    }

    @Implementation
    protected static String GetWebServers() {
        return StandIn.param.svr;
    }

    @Implementation
    protected static int GetWebProtocol() {
        return StandIn.param.proto;
    }

    @Implementation
    protected static boolean NeedBecomAssistant() {
        return false;
    }

    @Implementation
    protected static int GetMeetingID() {
        return StandIn.param.id;
    }

    /** The link that logs into the meeting read last (as CRMeetingLogin.login takes it). */
    @Implementation
    protected static String GetMeetingKey() {
        return StandIn.param.id > 0 ? StandIn.param.encode().replace("://", ":") : "";
    }
}
