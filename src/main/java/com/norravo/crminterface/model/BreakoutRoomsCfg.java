/*
 * Breakout configuration kept as int flags plus the group list; clear returns it to the empty
 * state, and getBreakRoomInfoByPCID finds the group holding a member.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;

/**
 * 分组配置信息
 *
 */
public class BreakoutRoomsCfg {
    public int state;/**<是否启动小组*/
    public int allowGoBack;/**<是否允许返回*/
    public int allowChgRoom;/**<是否允许更改小组*/
    public int countDown;/**<小组倒计时*/
    public long stateTime;
    public ArrayList<BreakoutRoomInfo> groups = new ArrayList<>();  /**<小组的信息*/

    /**
     * state becomes BRKOUTROOM_NULL's code, 0, and the list is emptied in place rather than
     * replaced, so holders of the list see it empty.
     */
    public void clear(){
        state = BreakoutRoomST.BRKOUTROOM_NULL.value();
        allowGoBack = 0;
        allowChgRoom = 0;
        countDown = 0;
        stateTime = 0;
        groups.clear();
    }

    /**
     * Scans groups in order and returns the first whose members include the id, so a member listed
     * twice matches the earlier group; null when none does.
     */
    public BreakoutRoomInfo getBreakRoomInfoByPCID(String mPCID) {
        for (BreakoutRoomInfo info : groups){
            for (SubMeetingMember subInfo : info.members){
                if (subInfo.id.equals(mPCID)){
                    return info;
                }
            }
        }
        return null;
    }
}
