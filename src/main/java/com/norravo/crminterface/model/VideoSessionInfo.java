/*
 * One video call's details: call ID, acceptance flag, meeting ID and password, peer ID and name,
 * and duration.
 */
package com.norravo.crminterface.model;

public class VideoSessionInfo {
    public String callID;
    public boolean bCallAccepted;
    public int meetingID;
    public String meetingPswd;
    public String peerID;
    public String peerName;
    public int duration; //会议时长
}
