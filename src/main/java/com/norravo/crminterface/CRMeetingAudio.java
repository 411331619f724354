/*
 * Holds audio controls for the meeting. Most methods go straight to native code. Only the volume
 * helpers work in Java: they use AudioManager on the output stream chosen by WebRtcAudioUtils. So
 * the system volume and the native speaker mute move together.
 */
package com.norravo.crminterface;

import android.content.Context;
import android.media.AudioManager;

import com.norravo.crminterface.model.AUDIO_SIDE_TYPE;
import com.norravo.crminterface.model.AudioCfg;
import com.norravo.crminterface.model.AudioDevInfo;
import com.norravo.crminterface.model.CaptionsCfg;
import com.norravo.crminterface.model.MIC_TEST_STATE;
import com.norravo.crminterface.model.RemoteAudio;

import java.util.ArrayList;
import java.util.HashMap;

import org.zenvavio.clearvoice.WebRtcAudioUtils;

public final class CRMeetingAudio {
    private CRMeetingAudio(){}

    /**
     * Clamps volume into the range 0 to the stream maximum before applying it; showUi shows the
     * system volume UI.
     */
    public static void setStreamVolume(Context ctx,int volume,boolean showUi){
        // The service is looked up on each call, not kept, so any Context that can provide
        // AUDIO_SERVICE will do.
        AudioManager mAudioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        int streamType = WebRtcAudioUtils.getAudioOutStream();
        int streamMax = mAudioManager.getStreamMaxVolume(streamType);
        // With a stream maximum of 15, a request of 20 becomes 15 and a request of -3 becomes 0.
        volume = volume > streamMax? streamMax:volume;
        volume = volume < 0? 0: volume;
        CRMLog.i("setStreamVolume:"+volume);
        mAudioManager.setStreamVolume(
                streamType,
                volume,
                showUi?AudioManager.FLAG_SHOW_UI:0);

        // Volume 0 mutes the native speaker and any positive volume unmutes it, keeping native
        // mute in line with the system volume.
        CRMeetingAudio.SetSpeakerMute(volume <= 0);
    }
    public static int getStreamVolume(Context ctx){
        int streamType = WebRtcAudioUtils.getAudioOutStream();
        AudioManager mAudioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        // Reads the same stream that setStreamVolume writes, so the values are directly
        // comparable.
        int streamVolume = mAudioManager.getStreamVolume(streamType);
        CRMLog.i("getStreamVolume:"+streamVolume);
        return streamVolume;
    }

    /**
     * Upper bound for setStreamVolume, for the same output stream.
     */
    public static int getMaxStreamVolume(Context ctx){
        AudioManager mAudioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamMaxVolume(WebRtcAudioUtils.getAudioOutStream());
    }

    public static int getAudioOutStream(){
        return WebRtcAudioUtils.getAudioOutStream();
    }

    public static native AudioCfg getAudioCfg();
    public static native void reCfgAudio(AudioCfg ptrAudioCfg);

    public static native void setCaptionsSrcLanguage(String lang);

    public static native CaptionsCfg getCaptionsCfg();

    public static native boolean GetSpeakerMute();

    public static native boolean SetSpeakerMute(boolean bMute);

    public static native void SetSpeakerOut(boolean bSpeakerOut);
    public static native boolean GetSpeakerOut();

    public static native int GetMicVolume();

    public static native boolean SetMicVolume(int volume);

    public static native int GetSpeakerVolume();

    public static native boolean SetSpeakerVolume(int volume);

    public static native boolean SetOutputVolumeScaling(float scaleSize);
    public static native boolean SetMicVolumeScaling(int scaleSize);

    public static native void RAudioInfSetting(short userid, RemoteAudio remoteAudio);

    public static native boolean PlayWave( String fileName, boolean cycle);

    public static native boolean StopPlayWave();

    public static native boolean IsPlayWave();

    /**
     * getType chooses between delivery by callback and saving to filepath_; stopGetAudioPCM ends
     * capture for the same side.
     */
    public static native boolean startGetAudioPCM(AUDIO_SIDE_TYPE type_, GET_AUDIO_TYPE getType, String filepath_);
    public static native void stopGetAudioPCM(AUDIO_SIDE_TYPE type_);

    public static native int GetDevMicEnergy();

    public static native int GetDevSpkEnergy();

    public static native boolean isMicOpened();

    public static native ArrayList<AudioDevInfo> getMicDevices();
    public static native ArrayList<AudioDevInfo> getSpeakerDevices();
    public static native void setMicTestState(MIC_TEST_STATE state);
    public static native MIC_TEST_STATE getMicTestState();
    public static native short getSpeaker();

    public static native int getMeetingMicEnergy(short uid);

    public static native int getMeetingMicEnergy();

    public static native HashMap<Short, Integer> getMeetingUsrsMicEnergy();

    public static native short getMeetingMaxMicEnergyUser();

    public static native void startRecord();

    public static native void stopRecord();

    public static native boolean isRecording();

    public static native void playApplause();


    public static native void closeMic(short uid);

    public static native void openMic(short uid);

    public static native void closeAllMic();

    public static native void openAllMic();


    public static native void startPlayMusic(String filepath_ ,int durationMSec );
    public static native void stopPlayMusic();
    public static native void setPlayMusicVolumn(int volvalue_ );
    public static native void getPlayMusicVolumn();
    public static native void getPlayMusic();
    public static native void getMusicLst();

    public static native void setMyCaptions(String content);
    public static native void stopMyCaptions();

    public static native void getRAudioInf(short userid);

    enum GET_AUDIO_TYPE {
        GETPCM_CALLBK,
        GETPCM_SAVE_FILE,
        GET_AUDIO_TYPE_BUT
    }
}
