// Stands in for the native meeting library: its log sink for CRMLog.
package com.norravo.standin;

import android.util.Log;

import com.norravo.crminterface.CRMLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRMLog.class)
public class ShadowCRMLog {
    private static final String[] LEVELS = {"D", "I", "W", "E"};

    @Implementation
    protected static void writeLog(int priority, String message) {
        int p = Math.max(0, Math.min(3, priority));
        StandIn.log(LEVELS[p] + " " + message);
        Log.println(Log.DEBUG + p, "CRMLog", String.valueOf(message));
    }
}
