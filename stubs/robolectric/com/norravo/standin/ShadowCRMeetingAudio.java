// Stands in for the native meeting library: microphones, speaker and captions (CRMeetingAudio). No audio is captured or played.
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingAudio;
import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.AudioCfg;
import com.norravo.crminterface.model.CaptionsCfg;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MEET_OPTID_DEF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.zenvavio.clearvoice.CRAudioHelper;

@Implements(CRMeetingAudio.class)
public class ShadowCRMeetingAudio {

    /**
     * Own microphone: opens when the options let members open it (or for host and assistant),
     * else it waits for the host (AACCEPTING). Another member's: host and assistant only.
     */
    @Implementation
    protected static void openMic(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            StandIn.Member x = m == null ? null : m.member(term);
            if (x == null) return;
            boolean boss = StandIn.amHostOrAssistant();
            if (!x.local && !boss) return;
            ASTATUS st = x.local && !boss && !m.option(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO) ? ASTATUS.AACCEPTING : ASTATUS.AOPEN;
            StandIn.setAudio(m, StandIn.me.term, x, st, false);
        }
    }

    @Implementation
    protected static void closeMic(short term) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            StandIn.Member x = m == null ? null : m.member(term);
            if (x == null || !x.local && !StandIn.amHostOrAssistant()) return;
            StandIn.setAudio(m, StandIn.me.term, x, ASTATUS.ACLOSE, false);
        }
    }

    /** Host or assistant mutes every other member. */
    @Implementation
    protected static void closeAllMic() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            if (m == null || !StandIn.amHostOrAssistant()) return;
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.allAudioClose(oper));
            for (StandIn.Member x : m.members.values()) {
                if (x.term != oper && x.audio != ASTATUS.ACLOSE && x.audio != ASTATUS.ANULL) {
                    StandIn.setAudio(m, oper, x, ASTATUS.ACLOSE, true);
                }
            }
        }
    }

    /** The member speaking now (the loudest open microphone), 0 for none. */
    @Implementation
    protected static short getSpeaker() {
        return getMeetingMaxMicEnergyUser();
    }

    @Implementation
    protected static short getMeetingMaxMicEnergyUser() {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            short best = 0;
            int energy = 0;
            if (m != null) {
                for (StandIn.Member x : m.members.values()) {
                    if (x.audio == ASTATUS.AOPEN && x.energy > energy) {
                        best = x.term;
                        energy = x.energy;
                    }
                }
            }
            return best;
        }
    }

    @Implementation
    protected static int getMeetingMicEnergy(short term) {
        synchronized (StandIn.class) {
            StandIn.Member x = StandIn.cur == null ? null : StandIn.cur.member(term);
            return x == null ? 0 : x.energy;
        }
    }

    @Implementation
    protected static int getMeetingMicEnergy() {
        StandIn.Member me = StandIn.me;
        return me == null ? 0 : me.energy;
    }

    // ------------------------------------------------------------ this device's audio

    /** The loudspeaker is CRAudioHelper's route, which reports the change (notifySpeakerChanged). */
    @Implementation
    protected static void SetSpeakerOut(boolean out) {
        if (StandIn.audioReady) CRAudioHelper.getInstance().setSpeakerphoneOn(out);
    }

    /** The device's audio settings (microphone and speaker of the system, processing on). */
    @Implementation
    protected static AudioCfg getAudioCfg() {
        return new AudioCfg();
    }

    // ------------------------------------------------------------ captions

    @Implementation
    protected static CaptionsCfg getCaptionsCfg() {
        synchronized (StandIn.class) {
            CaptionsCfg c = new CaptionsCfg();
            c._showType = StandIn.captionsCfg._showType;
            c._supportLanguages = StandIn.captionsCfg._supportLanguages;
            c._curTranslateLangs = StandIn.captionsCfg._curTranslateLangs;
            return c;
        }
    }

    @Implementation
    protected static void setCaptionsSrcLanguage(String lang) {
        synchronized (StandIn.class) {
            StandIn.captionsCfg._curTranslateLangs = lang == null ? "" : lang;
        }
    }

    /** langs: "bypass" or "bypass,<language>"; the captions of the speakers follow. */
    @Implementation
    protected static void setMyCaptions(String langs) {
        synchronized (StandIn.class) {
            boolean ok = StandIn.amIn() && langs != null && !langs.isEmpty();
            StandIn.captionsOn = ok;
            if (ok) StandIn.captionsCfg._curTranslateLangs = langs;
            StandIn.toMe(cb -> cb.setMyCaptionsRslt(ok ? MEETCORE_ERR_DEF.MEETCORE_NOERR : MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR));
        }
    }

    @Implementation
    protected static void stopMyCaptions() {
        StandIn.captionsOn = false;
    }
}
