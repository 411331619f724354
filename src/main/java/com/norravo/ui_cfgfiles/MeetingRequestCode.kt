/*
 * Holds the integer request codes for meeting permission requests and started activities. Each
 * value is distinct, so a result handler can match a result to the request that asked for it.
 */
package com.norravo.ui_cfgfiles

object MeetingRequestCode {
    //权限申请
    const val NORMAL_CODE = 160
    const val MEETING_MIC = 161
    const val MEETING_CAM = 162
    const val MEETING_ALL = 163//全部权限

    const val MEETING_IMG = 164//设置会议头像

    const val IM_PICTURE = 165//发送图片

    const val SYNC_CALENDER = 166//同步到手机日程

    const val DOC_SHARE_PIC = 167//文档共享

    const val VIRTUALBG_ACTIVITY = 168//虚拟背景启动Activity

    const val SAVE_MEET_QR_PIC = 178//保存邀请二维码

    const val MEETING_FLOAT_SHOW = 179//开启外部打开的悬浮窗

    const val MEETING_PERMISSIONS = 181//会议内申请权限
}
