/*
 * Presence of one user: ID, client status and DND type, printed as id:status:type.
 */
package com.norravo.crminterface.model;

public class UserStatus {

    public String userID;
    public CLIENT_STATUS userStatus;
    public int DNDType;
    public String toString(){
        return userID+":"+userStatus+":"+DNDType;
    }
}
