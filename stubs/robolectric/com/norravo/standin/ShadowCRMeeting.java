// Stands in for the native meeting library: the meeting engine's init and uninit (CRMeeting).
package com.norravo.standin;

import com.norravo.crminterface.CRMeeting;
import com.norravo.crminterface.CRMeetingCallback;
import com.norravo.crminterface.ShareStateMgr;
import com.norravo.crminterface.model.SdkInitDat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMeeting.class)
public class ShadowCRMeeting {

    @Implementation
    protected static void init(CRMeetingCallback cb, ShareStateMgr.ShareMgrHelper helper, SdkInitDat dat) {
        synchronized (StandIn.class) {
            StandIn.meetCb = cb;
            StandIn.shareHelper = helper;
        }
    }

    /** The engine stops: this device leaves any meeting it is in and hears no more events. */
    @Implementation
    protected static void unInitJni() {
        synchronized (StandIn.class) {
            StandIn.leaveQuietly();
            StandIn.virtualBg = "";
            StandIn.meetCb = null;
            StandIn.shareHelper = null;
        }
    }
}
