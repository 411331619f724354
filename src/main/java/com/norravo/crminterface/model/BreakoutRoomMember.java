package com.norravo.crminterface.model;

/**
 * 小组成员
 *
 */
public class BreakoutRoomMember extends SubMeetingMember {
    /**<小组id*/
    public int grpId;
}
