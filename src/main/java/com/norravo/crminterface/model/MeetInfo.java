/*
 * Serializable meeting record whose identity is its ID alone; the constructor builds the nested
 * order, attribute and permission objects so that none of them starts null.
 */
package com.norravo.crminterface.model;

import java.io.Serializable;

public class MeetInfo implements Serializable {
	public int ID = 0;
	public String subject;
	public String pswd = "";
	public String hostPswd = "";
	public String pubMeetUrl = "";
	/**
	 * Both times default to the moment of construction, so a fresh record has zero duration.
	 */
	public long startTime = System.currentTimeMillis();
	public long endTime = System.currentTimeMillis();
	public long scheduleTime = 0;
	public String hostName = "";
	public String owner = "";
	public int maxMember = 0;
	public int memberCount = 0;
	public boolean isFixed = false;
	public int status = 0;
	public int confType = 0;
	public String meetPSTNPhoneNumber = "";
	public String meetPSTNPswd = "";
	public int ownerID = 0;
	public MeetOrderCfg orderCfg;
	public MeetAttributes meetAttrs;
	public MeetPermissions meetPerms;
	public MeetInfo() {
		orderCfg = new MeetOrderCfg();
		meetAttrs = new MeetAttributes();
		meetPerms = new MeetPermissions();
	}

	/**
	 * Two meetings are equal when their IDs match, whatever their other fields hold. hashCode is
	 * overridden to match.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof MeetInfo)) {
			return false;
		}
		MeetInfo m = (MeetInfo) o;
		if(ID == m.ID){
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Returning ID keeps equal records in one hash bucket; changing ID while the record is in
		// a hash set or is a map key makes it unfindable there.
		return ID;
	}
}
