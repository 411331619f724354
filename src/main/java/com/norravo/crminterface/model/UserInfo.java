/*
 * Queued user record: user ID, queue ID, display name, queuing time and an extra data string that
 * defaults to empty.
 */
package com.norravo.crminterface.model;

public class UserInfo {
    public String usrID;
    public int queID;
    public String name;//显示用的用户名
    public int queuingTime;
    public String usrExtDat = "";

    /**
     * The private accessors copy the fields directly, with no checks; usrID has no accessor.
     */
    private void UserInfo_setQueID(int queID){
        this.queID = queID;
    }
    private int UserInfo_getQueID(){
        return this.queID;
    }
    private String UserInfo_getName(){
        return this.name;
    }
    private void UserInfo_setName(String name){
        this.name = name;
    }
    private int UserInfo_getQueuingTime(){
        return this.queuingTime;
    }
    private void UserInfo_setQueuingTime(int queuingTime){
        this.queuingTime = queuingTime;
    }
    private String UserInfo_getUsrExtDat(){
        return this.usrExtDat;
    }
    private void UserInfo_setUsrExtDat(String usrExtDat){
        this.usrExtDat = usrExtDat;
    }
}
