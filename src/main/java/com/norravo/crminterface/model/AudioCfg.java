/*
 * Audio device selection plus three processing switches, all on by default; the two device ids
 * start as null.
 */
package com.norravo.crminterface.model;

/**
 * 这个是参考得到接口getCurAudioCfg
 */
public class AudioCfg {
    public String micName = "";
    public String speakerName = "";
    public String micDevID;
    public String spkDevID;
    //这个针对所有设备来说都是一样的。
    public boolean agc = true;
    public boolean ans = true;
    public boolean aec = true;

    /**
     * Equality compares the three switches and the mic and speaker names; device ids are ignored,
     * and non-AudioCfg arguments fall back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AudioCfg){
            AudioCfg cfg = (AudioCfg)obj;
            return agc == cfg.agc &&
                    ans == cfg.ans &&
                    aec == cfg.aec &&
                    speakerName.equals(cfg.speakerName) &&
                    micName.equals(cfg.micName);
        }else
            return super.equals(obj);
    }
}
