// Stands in for the native meeting library: its audio engine takes the context here and drives CRAudioHelper.
package com.norravo.standin;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.zenvavio.clearvoice.CRAudioHelper;
import org.zenvavio.crvedemo.NativeWebRtcContextRegistry;

@Implements(NativeWebRtcContextRegistry.class)
public class ShadowNativeWebRtcContextRegistry {

    /** The engine's audio routing (earpiece, loudspeaker, headsets) is CRAudioHelper's. */
    @Implementation
    protected void register(Context context) {
        CRAudioHelper.getInstance().init(context);
        CRAudioHelper.getInstance().setSpeakerCallback(type -> StandIn.toMe(cb -> cb.notifySpeakerChanged(type)));
        StandIn.audioReady = true;
    }
}
