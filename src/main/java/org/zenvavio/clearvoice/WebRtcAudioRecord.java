package org.zenvavio.clearvoice;

/**
 * The engine's recording; while the microphone is muted it records silence.
 */
public class WebRtcAudioRecord {
    /**
     * volatile, so a write from any thread is seen by other threads without locking.
     */
    private static volatile boolean microphoneMute = false;

    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }
}
