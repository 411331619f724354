// Stands in for the native meeting library: its base setup, PC id and log buffer (CRMeetingBase).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@Implements(CRMeetingBase.class)
public class ShadowCRMeetingBase {
    private static final String PCID_GROUP = "CFG", PCID_KEY = "UsrPCID";

    @Implementation
    protected static void initMeetingBase(String rootPath, String cfgPath, boolean recordVer) {
        synchronized (StandIn.class) {
            StandIn.appPath = rootPath == null ? "" : rootPath;
            StandIn.cfgPath = cfgPath == null ? "" : cfgPath;
        }
    }

    /** The lines logged through CRMLog and CRLog, newest last. */
    @Implementation
    protected static byte[] GetLastLogData() {
        synchronized (StandIn.log) {
            return StandIn.log.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** This installation's PC id, made once and kept in the cfg file. */
    @Implementation
    protected static String GetUsrPCID(String cfgPathName) {
        return pcid(cfgPathName);
    }

    static String pcid() {
        return pcid(StandIn.cfgPath);
    }

    private static String pcid(String cfg) {
        String id = ShadowCRIniFileHelper.GetInifileString(PCID_GROUP, PCID_KEY, cfg == null ? "" : cfg, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            ShadowCRIniFileHelper.SetInifileString(PCID_GROUP, PCID_KEY, id, cfg == null ? "" : cfg);
        }
        return id;
    }

    /** PSTN numbers show as they are. */
    @Implementation
    protected static String coverToDisplayFormat(String password) {
        return password == null ? "" : password;
    }
}
