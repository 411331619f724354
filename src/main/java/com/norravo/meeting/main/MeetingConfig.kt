/*
 * Decides whether the camera and microphone start on in a meeting. The host, or anyone when the
 * meeting option lets local settings apply, gets the general user setting; others get the
 * meeting-specific one.
 */
package com.norravo.meeting.main

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_cfgfiles.UserConfig

/*
* 会议内配置管理类
* */
object MeetingConfig {
    //默认开启摄像头
    fun autoOpenCamera(): Boolean {
        return if (CRMeetingMember.IsHost() || MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAMERA_USE_LOCAL)) {
            UserConfig.openCamera()
        } else {
            UserConfig.openCameraMeet()
        }
    }

    //默认开启麦克风
    fun autoOpenMic(): Boolean {
        return if (CRMeetingMember.IsHost() || MeetingOption.getOption(MEET_OPTID_DEF.OPTID_MIC_USE_LOCAL)) {
            UserConfig.openMic()
        } else {
            UserConfig.openMicMeet()
        }
    }

}
