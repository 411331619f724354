/*
 * Names an audio device; two instances are equal when their devID strings match, whatever their
 * names.
 */
package com.norravo.crminterface.model;

public class AudioDevInfo {
    public String devID = "";
    public String devName = "";

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AudioDevInfo){
            AudioDevInfo info = (AudioDevInfo)obj;
            return devID.equals(info.devID);
        }
        return super.equals(obj);
    }
}
