/*
 * Tab identifier made of a terminal ID and a local ID, both shorts that start at zero.
 */
package com.norravo.crminterface.model;

public class TabID {
    public short termID;
    public short localID;

    public TabID(){
        termID = 0;
        localID = 0;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
        {
            return false;
        }
        if(o instanceof TabID)
        {
            TabID temp = (TabID)o;
            return temp.termID==termID  && temp.localID==localID;
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints termID.localID.
        return String.format("%d.%d",termID,localID);
    }
}
