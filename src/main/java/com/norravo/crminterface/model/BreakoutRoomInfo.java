/*
 * One breakout group: its two ids, its name and its member list, which starts empty.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;

/**
 * 小组信息
 */
public class BreakoutRoomInfo {
    public int grpId;    /**<小组id*/
    public int meetingID; /**<会中号（服务器提供的）*/
    public String name = "";    /**<小组名*/
    public ArrayList<SubMeetingMember> members = new ArrayList<>();   /**<是小组成员（需要后台去配置小组）*/
}
