// Stands in for the native meeting library: its log sink for com.norravo.tool.CRLog.
package com.norravo.standin;

import android.util.Log;

import com.norravo.tool.CRLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CRLog.class)
public class ShadowCRLog {

    @Implementation
    protected static void javaLog(int level, String info) {
        StandIn.log(level + " " + info);
        Log.println(Math.max(Log.DEBUG, Math.min(Log.ASSERT, Log.DEBUG + level)), "CRLog", String.valueOf(info));
    }
}
