/*
 * Holds process-wide mutable values, such as login data and meeting IDs, shared between screens;
 * each keeps its default until assigned.
 */
package com.norravo.meetingmgr

import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MeetInfo

/**
 *@Description: 存储本地数据
 */
object MgrDataCache {

    var personalMeetInfo: MeetInfo? = null

    var regularMeetID = 0

    var logServerAddr = ""

    var account = ""

    //登录账号所携带的信息
    var loginRsp = LoginRsp()

    var newVer = ""

    var updateServers = ""
}
