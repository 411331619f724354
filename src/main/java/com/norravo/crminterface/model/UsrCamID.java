/*
 * Identifies one camera of one terminal by a terminal ID and a camera ID.
 */
package com.norravo.crminterface.model;

public class UsrCamID {
    /**
     * Terminal ID 0 marks an anonymous entry, which isVaild rejects.
     */
    public static final short ANON_TERMID = 0;

    public short termID = 0;
    public short camID;
    /**
     * True only for a non-null ID with a non-zero termID; camID is not checked.
     */
    public static boolean isVaild(UsrCamID usrCam){
        return usrCam!=null && usrCam.termID != ANON_TERMID;
    }

    /**
     * termID starts at 0, so an ID built this way fails isVaild until termID is set.
     */
    public UsrCamID() {}

    public UsrCamID(short termID,short camID) {
        this.termID = termID;
        this.camID = camID;
    }

    @Override
    public String toString() {
        return String.format("%d.%d",termID,camID);
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
        {
            return false;
        }
        if(o instanceof UsrCamID)
        {
            UsrCamID temp = (UsrCamID)o;
            // Compares only these two IDs, so subclasses that do not override equals are equal
            // whenever their IDs match, whatever their own fields hold.
            return  camID==temp.camID && termID==temp.termID;
        }
        return false;
    }

}
