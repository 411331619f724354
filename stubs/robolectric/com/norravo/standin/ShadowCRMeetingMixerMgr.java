// Stands in for the native meeting library: the server recording (CRMeetingMixerMgr); nothing is recorded.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingMixerMgr;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MIXER_ERR_TYPE;
import com.norravo.crminterface.model.MIXER_STATE;
import com.norravo.crminterface.model.MixerCfg;
import com.norravo.crminterface.model.MixerCotent;
import com.norravo.crminterface.model.MixerOutPutCfg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;

@Implements(CRMeetingMixerMgr.class)
public class ShadowCRMeetingMixerMgr {

    /** Host or assistant starts it: STARTING, then RECORDING, told to the members. */
    @Implementation
    protected static MIXER_ERR_TYPE StartSvrMixer(HashMap<String, MixerCfg> cfg, HashMap<String, ArrayList<MixerCotent>> content,
                                                  HashMap<String, ArrayList<MixerOutPutCfg>> output) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur.top() : null;
            MEETCORE_ERR_DEF err = m == null || !StandIn.amHostOrAssistant() ? MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR
                    : cfg == null || cfg.isEmpty() || output == null || output.isEmpty() ? MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR
                    : m.mixer != MIXER_STATE.MIXER_NULL ? MEETCORE_ERR_DEF.MEETCORE_SRVRECORDSTARTED : null;
            if (err != null) {
                StandIn.toMe(cb -> cb.startSvrMixerFailed(err));
                return err == MEETCORE_ERR_DEF.MEETCORE_SRVRECORDSTARTED ? MIXER_ERR_TYPE.MIXER_ALREADY_EXIST
                        : err == MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR ? MIXER_ERR_TYPE.PARAMS_ERR : MIXER_ERR_TYPE.CFG_RESTRICTED;
            }
            short oper = StandIn.me.term;
            mixer(m, oper, MIXER_STATE.MIXER_STARTING);
            mixer(m, oper, MIXER_STATE.MIXER_RECORDING);
            return MIXER_ERR_TYPE.ERR_NULL;
        }
    }

    @Implementation
    protected static void StopSvrMixer() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur.top() : null;
            if (m == null || m.mixer == MIXER_STATE.MIXER_NULL || !StandIn.amHostOrAssistant()) return;
            short oper = StandIn.me.term;
            mixer(m, oper, MIXER_STATE.MIXER_STOPPING);
            mixer(m, oper, MIXER_STATE.MIXER_NULL);
        }
    }

    @Implementation
    protected static MIXER_STATE GetSvrMixerState() {
        StandIn.Meeting m = StandIn.cur;
        return m == null ? MIXER_STATE.MIXER_NULL : m.top().mixer;
    }

    static void mixer(StandIn.Meeting m, short oper, MIXER_STATE st) {
        m.mixer = st;
        StandIn.toMembers(StandIn.cur, cb -> cb.svrMixerStateChanged(oper, st, MIXER_ERR_TYPE.ERR_NULL));
    }
}
