package org.zenvavio.clearvoice;

/**
 * The engine's playout; while the speaker is muted it plays silence.
 */
public class WebRtcAudioTrack {
    /**
     * volatile, so a write from any thread is seen by other threads without locking.
     */
    private static volatile boolean speakerMute = false;

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }
}
