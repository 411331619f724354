/*
 * Holds the string keys used to store and read local meeting settings, plus the language values
 * used with them. Some stored strings differ from their constant names; for example, openCamera is
 * stored as openCameraEnterLocal.
 */
package com.norravo.ui_cfgfiles

/**
 * 会议常量key
 */
object MeetingKey {
    // 本地会议配置文件
    const val login = "login"//是否登录过
    const val lastNickname = "lastNickname"//昵称
    const val errorExit = "errorExit"//是否异常退出会议
    const val adServer = "adServer"
    const val loopGap = "serverloopGapAddress"
    const val mainCameraId = "mainCameraId"
    const val secondCameraId = "secondCameraId"
    const val openCamera = "openCameraEnterLocal"
    const val openMic = "openMicEnterLocal"
    const val autoRspCall = "autoRspCall"//自动呼叫参加会议
    const val openSpeaker = "openSpeaker"
    const val speechText = "speechText"//语言转文字
    const val showMeetTime = "showMeetTime" //是否显示当前时间
    const val docLocalFollow = "docLocalFollow" //文档本地跟随主持人
    const val FLOAT_OPEN = "FLOAT_OPEN"//是否已开启悬浮窗
    const val virtualBackgroundTag = "virtualBackgroundTag"//对抠图信息进行保存

    /**
     * Language values are an all-languages marker, a bypass value, and the codes zh and en.
     */
    const val LANGUAGE_ALL = "LANGUAGE_ALL"
    const val LANGUAGE_BT_PASS = "bypass"
    const val LANGUAGE_ZH_CN = "zh"
    const val LANGUAGE_EN_US = "en"
}
