package org.zenvavio.clearvoice;

import android.media.AudioManager;

/**
 * Audio settings shared by the engine's playout and the app's volume controls.
 */
public final class WebRtcAudioUtils {
    private WebRtcAudioUtils() {}

    /**
     * The stream the meeting audio plays on: voice call, as the audio mode is in communication.
     */
    public static int getAudioOutStream() {
        // Volume keys and volume calls must use this same stream to change the meeting's loudness.
        return AudioManager.STREAM_VOICE_CALL;
    }
}
