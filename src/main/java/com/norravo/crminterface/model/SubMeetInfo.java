/*
 * Sub-meeting record: a numeric id, plus type and key strings that default to empty.
 */
package com.norravo.crminterface.model;

public class SubMeetInfo {
    public int id;
    public String type = "";
    public String key = "";
}
