/*
 * Input for creating a meeting; the constructor builds the nested attribute, permission and order
 * objects and an empty vote list, so none of them starts null.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;

public class NetMeetCreateInfo {
	public int isRegular = 0;
	public String meetSubject;
	public String meetPswd = "";
	public long scheduleTime = 0;
	public long scheduleEndTime = 0;
    public String meetMode;
    /**
     * Unlike its neighbours, MaxNum has package access only.
     */
    int MaxNum = 0;
    public int isOrder = 0;
    public int vwalllo = 0;
	public int meetingID = 0;
    public MeetAttributes meetAttrs;
    public MeetPermissions meetPerms;
    public MeetOrderCfg orderCfg;
    public ArrayList<String> voteData;

	public NetMeetCreateInfo() {
		meetAttrs = new MeetAttributes();
		meetPerms = new MeetPermissions();
		orderCfg = new MeetOrderCfg();
		voteData = new ArrayList<String>();
	}
}
