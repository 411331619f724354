/*
 * Holds the parameters gathered before entering a meeting and decides whether they are enough to
 * enter one.
 */
package com.norravo.ui_common

import com.norravo.crminterface.CRMeetingParameter

/**
 * 存储进入会议前所有的参数
 */
class EnterMeetInfo {
    var asHost = false  //true：主持人进入会议
    var customInvite = false
    var projection = false  //true:投影
    var createMeet = false //立刻开会
    var noLogin = true  //true:登录界面登录
    var markModel = 0 //标注模式
    var meetId = 0 //加入服务器随机会议 会议号
    var meetPassword = ""
    var nickname = ""
    var crmt = "" //服务器编号，crmt=""表示用户加入 “房间号”ID会议
    var projectionCode = ""
    var meetJoinType = CRMeetingParameter.MEET_JOIN_TYPE.M_NORJOIN
    var userAccount = ""
    var userPswd = ""

    var docPathID = ""
    var userID = ""

    /**
     * Resets only part of the state: asHost, projection, markModel, userAccount, userPswd,
     * docPathID and userID keep their values, and noLogin becomes false although it starts as
     * true.
     */
    fun clear(){
        customInvite = false
        noLogin = false
        createMeet = false
        meetId = 0
        meetPassword = ""
        nickname = ""
        crmt = ""
        projectionCode = ""
        meetJoinType = CRMeetingParameter.MEET_JOIN_TYPE.M_NORJOIN
    }

    //判断是正确一次会议信息
    fun isVaild():Boolean{
        // Checks run in order: a non-empty crmt wins, otherwise a positive meetId, otherwise
        // createMeet.
        if(crmt.isNotEmpty()){
            //手机会议加入房间会议，或加入随机会议
            return true
        }
        if(meetId > 0 ){
            //手机会议加入随机会议
            return true
        }

        // For example, crmt "", meetId 0 and createMeet false give false.
        return createMeet // 立刻开会
    }

}
