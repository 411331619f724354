/*
 * A user camera ID plus a video size, printed as termID.camID.videoSize, e.g. 3.1.2.
 */
package com.norravo.crminterface.model;

public class SubCamInfo extends UsrCamID {
    public int videoSize;

    public SubCamInfo(){
        videoSize = 0;
    }

    @Override
    public String toString() {
        return String.format("%s.%d",super.toString(),videoSize);
    }
}
