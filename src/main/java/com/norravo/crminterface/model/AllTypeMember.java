/*
 * Holds one entry's kind, MEMBER or WAIT, its unique id (empty by default), and a first-or-second
 * flag.
 */
package com.norravo.crminterface.model;

public class AllTypeMember {
    public enum MemberType{
        MEMBER,
        WAIT,
    }
    public MemberType curMemType = MemberType.MEMBER;
    public String uniqueId = "";
    public boolean typeFirst = false;//用来描述type的是第一个还是第二个
}
