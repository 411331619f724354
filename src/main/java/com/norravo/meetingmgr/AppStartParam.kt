/*
 * Holds string keys for start parameters, plus a meeting id and auto-enter flag shared across the
 * process.
 */
package com.norravo.meetingmgr

object AppStartParam {
    const val PARAM_SERVER = "ServerList"
    const val PARAM_ACCOUNT = "Account"
    const val PARAM_PSWD = "Password"
    const val PARAM_MEETID = "MeetID"
    var meetID:Int=0
    var autoEnterMeeting=false//true-自动入会

}
