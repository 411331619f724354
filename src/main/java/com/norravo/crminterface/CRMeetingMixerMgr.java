/*
 * Controls a server-side mixer through static native calls. StartSvrMixer takes keyed mixer,
 * track-content and output configuration maps and returns an error type. UpdateSvrMixerContent
 * passes new content per key, and GetSvrMixerState reports the mixer's state.
 */
package com.norravo.crminterface;

import com.norravo.crminterface.model.MIXER_ERR_TYPE;
import com.norravo.crminterface.model.MIXER_STATE;
import com.norravo.crminterface.model.MixerCfg;
import com.norravo.crminterface.model.MixerCotent;
import com.norravo.crminterface.model.MixerOutPutCfg;

import java.util.ArrayList;
import java.util.HashMap;

public final class CRMeetingMixerMgr {
	
	private CRMeetingMixerMgr() {}
	
	public static native MIXER_ERR_TYPE StartSvrMixer(HashMap<String, MixerCfg> mixCfg, 
			HashMap<String, ArrayList<MixerCotent>> mixTrackContent, HashMap<String, ArrayList<MixerOutPutCfg>> mixOutputCfg);
	public static native void StopSvrMixer();
	public static native MIXER_ERR_TYPE UpdateSvrMixerContent(HashMap<String, MixerCotent> mixTrackContent);
	
	public static native MIXER_STATE GetSvrMixerState();
}
