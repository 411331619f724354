/*
 * Plain holder for one attribute value with its last modifier and timestamp.
 */
package com.norravo.crminterface.model;

public class MeetingAttr {
	public long lastModifyTs;
	public String lastModifyUserID;
	public String value;
}
