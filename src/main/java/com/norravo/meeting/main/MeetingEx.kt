/*
 * Builds a MeetInfo from meeting lookups and switches local or remote cameras and microphones from
 * an activity. Both switch functions follow the same order. They resolve the target terminal, then
 * check the runtime permission only when the target is the local one, showing showPermissionTip if
 * it is missing. Next they check host or assistant rights, and finally call the open or close API.
 * showPermissionTip either requests the permissions or feeds a denial straight into
 * onRequestPermissionsResult, so both outcomes reach one handler.
 */
package com.norravo.meeting.main

import android.content.Context
import android.content.pm.PackageManager
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.TipDialog
import java.text.SimpleDateFormat

/*
* 会议界面相关扩展属性或函数
*
* */
fun Context.getMeetInfo(): MeetInfo {
    // Each field comes from a string lookup on CRMeetingMember, except ID, which comes from
    // CRMeetingParameter.
    val info = MeetInfo()
    info.run {
        subject = CRMeetingMember.getMeetInfo("subject")
        ID = CRMeetingParameter.GetMeetingID()
        pswd = CRMeetingMember.getMeetInfo("confpwd")
        pubMeetUrl = CRMeetingMember.getMeetInfo("url")
        try {
            // The schedule time is parsed in the device's default time zone and divided by 1000 to
            // get seconds. If parsing throws, the exception is swallowed and scheduleTime keeps
            // whatever MeetInfo() set.
            scheduleTime =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CRMeetingMember.getMeetInfo("scheduletime")).time / 1000
        } catch (e: Exception) {
        }
        //角色值2对应的成员作为主持人
        hostName = CRMeetingMember.getNicknameById(CRMeetingMember.getMemberIDByActor('\u0002'))
        hostPswd = CRMeetingMember.getMeetInfo("hostpwd")
        meetPSTNPhoneNumber = CRMeetingMember.getMeetInfo("pstnnum")
        meetPSTNPswd = CRMeetingMember.getMeetInfo("pstnpwd")
    }

    return info
}

/*
* 显示权限提示
*
* content: 提醒文字
* title: 弹框标题
* requestCode: 权限申请的请求码
* permission: 权限集合
* */
fun BaseActivity.showPermissionTip(
    content: String,
    title: String,
    requestCode: Int,
    permission: Array<String>
) {
    TipDialog(this).run {
        setContent(content)
            .setTitle(title)
            .setClickListener { yes ->
                if (yes) {
                    applySDKPermissions(permission, requestCode)
                } else {
                    // The faked result array has one slot set to PERMISSION_DENIED, whatever the
                    // size of permission. It is delivered with the same requestCode as a real
                    // request would use.
                    val grantResults = IntArray(1)
                    for (i in grantResults.indices) {
                        grantResults[i] = PackageManager.PERMISSION_DENIED
                    }
                    onRequestPermissionsResult(requestCode, permission, grantResults)
                }
            }.setCancelText(getString(R.string.prohibit))
            .setConfirmText(getString(R.string.allow))
            .setCloseable(false)
            .show()
    }
}

/*
* 打开或关闭摄像头
*
* open 是否开启， 不传表示直接判断取反
* tid 指定终端tid， 默认当前自己
* applyPermission 是否申请权限， 默认申请
* requestCode 权限申请请求码，只有applyPermission为true有效，默认160
* */
fun BaseActivity.openOrCloseCamera(
    open: Boolean? = null,
    tid: Short? = null,
    applyPermission: Boolean = true,
    requestCode: Int = MeetingRequestCode.NORMAL_CODE
) {
    val localTid = CRMeetingMember.getMyTermId()
    val termId: Short = tid ?: localTid
    val curVState = CRMeetingMember.getVideoStatus(termId)
    // With open null this toggles: it turns on unless the terminal is VOPEN or VOPENING, so a
    // camera still opening counts as on and gets closed.
    val open_ =
        open ?: (curVState != VSTATUS.VOPEN && curVState != VSTATUS.VOPENING) //开关标记
    // The video-disabled check blocks only opening; closing still goes through.
    if (open_ && !MeetFuncCache.enableVideo) {
        //判断显示摄像头限制提示
        IconToast.getInstance().showToast(getString(R.string.camera_reject))
        return
    }

    var canOpen = false
    if (tid == null || tid == localTid) {
        //操作自己的摄像头需要先获取权限
        if (applyPermission) {
            // If the permission is missing, the tip dialog is shown and this call ends without
            // touching the camera.
            canOpen = PermissionManager.getInstance().checkPermission(PermissionManager.CAMERA[0])
            if (!canOpen) {
                showPermissionTip(getString(R.string.permission_cam_tip,getString(R.string.PRODUCTNAME_NETMT)),
                    getString(R.string.permission_cam),
                    requestCode,
                    PermissionManager.CAMERA
                )
            }
        } else {
            canOpen = PermissionManager.getInstance().checkPermission(PermissionManager.CAMERA[0])
        }
    } else {
        // Remote terminals skip the permission check; the rights check below decides.
        canOpen = true
    }

    if (canOpen) {
        //判断主持人控制摄像头打开限制提示
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
            // An ordinary member targeting another terminal returns silently, with no toast.
            if (localTid != termId) {
                return
            }
            // Options are refreshed before OPTID_CAN_OPENCLOSE_CAMERA is read, and a false value
            // blocks closing as well as opening.
            MeetingOption.updateOptionState()
            if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA)) {
                IconToast.getInstance().showToast(getString(R.string.more_camera_reject))
                return
            }
        }
        //获取开关状态
        val status = CRMeetingMember.getVideoStatus(termId)
        //开始开\关操作
        val openV =
            open ?: (status != VSTATUS.VOPEN && status != VSTATUS.VOPENING)
        // Status is read again after the checks, and openV uses the same toggle rule as open_. For
        // example, open null with VOPENING leads to closeVideo.
        if (openV) {
            CRMeetingVideo.openVideo(termId)
        } else {
            CRMeetingVideo.closeVideo(termId)
        }
    }


}

/*
* 打开或关闭麦克风
*
* open 是否开启， 为null表示直接判断取反
* tid 指定索引，默认当前自己
* applyPermission 是否申请权限， 默认申请
* requestCode 权限申请请求码，只有applyPermission为true有效，默认160
* */
fun BaseActivity.openOrCloseMic(
    open: Boolean? = null,
    tid: Short? = null,
    applyPermission: Boolean = true,
    requestCode: Int = MeetingRequestCode.NORMAL_CODE
) {
    val localTid = CRMeetingMember.getMyTermId()
    //获取tid并判断是否有权限控制
    var canOpen = true
    if (tid == null || tid == localTid) {
        //操作自己的麦克风需要先获取权限
        if (applyPermission) {
            canOpen =
                PermissionManager.getInstance().checkPermission(PermissionManager.RECORD_AUDIO[0])
            // A missing permission shows the tip and leaves the microphone unchanged in this call.
            if (!canOpen) {
                showPermissionTip(
                    getString(R.string.permission_mic_tip,getString(R.string.PRODUCTNAME_NETMT)),
                    getString(R.string.permission_mic),
                    requestCode,
                    PermissionManager.RECORD_AUDIO
                )
            }
        } else {
            canOpen =
                PermissionManager.getInstance().checkPermission(PermissionManager.RECORD_AUDIO[0])
        }
    }

    if (canOpen) {
        //先获取tid
        val termId: Short = tid ?: localTid
        //非主持人或助理只能控制自己的麦克风
        if ((CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) || localTid == termId) {
            //获取开关状态
            val status = CRMeetingMember.getAudioStatus(termId)
            //开始开\关操作
            if (open != null) {
                // An explicit open wins. When open is null only AOPEN counts as on, so any other
                // audio status leads to openMic; the camera toggle also treats VOPENING as on. A
                // refused target gets no toast here.
                if (open) {
                    CRMeetingAudio.openMic(termId)
                } else {
                    CRMeetingAudio.closeMic(termId)
                }
            } else if (status == ASTATUS.AOPEN) {
                CRMeetingAudio.closeMic(termId)
            } else {
                CRMeetingAudio.openMic(termId)
            }
        }
    }
}
