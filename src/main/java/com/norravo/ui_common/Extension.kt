/*
 * Extension functions on Context, Activity, BaseActivity, Int and TimePicker that the meeting UI
 * uses for navigation, error text, file picking, clipboard access and invitations. Screen launches
 * either fill an EnterMeetInfo and pass it to MeetingActivity, or set VoteActivity's static fields
 * before starting it, so those fields must be written before the start call. The transMeetingErr
 * overloads turn an error enum into text by looking up a string resource keyed by the constant's
 * name, and each overload has its own fallback. The two getUriFilePath overloads work as a pair:
 * the one-argument form maps a Uri to a content Uri and a selection, and the two-argument form
 * queries that Uri for the DATA column.
 */
package com.norravo.ui_common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.TimePicker
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.IPCamera_AddRslt
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MIXER_ERR_TYPE
import com.norravo.crminterface.model.MeetInfo
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.main.VoteActivity
import com.norravo.tool.AndroidTool
import com.norravo.ui_controls.BaseActivity
import java.io.File
import java.text.SimpleDateFormat

/**进入会议 */
fun Context.startMeetingActivity(meetId: Int, nickname: String, noLogin: Boolean = false, meetPwd: String = "", projectionCode: String = "") {
    val info = EnterMeetInfo()
    info.noLogin = noLogin
    // A meetId of 0 marks the request as creating a new meeting rather than joining an existing
    // one.
    info.createMeet = meetId == 0
    info.meetId = meetId
    info.nickname = nickname
    // An empty password leaves meetPassword at EnterMeetInfo's own default.
    if (!TextUtils.isEmpty(meetPwd)) {
        info.meetPassword = meetPwd
    }
    //考虑输入会议号投屏码的
    info.projectionCode = projectionCode
    MeetingActivity.startMeetingActivity(this, info)
}
//投票
fun BaseActivity.startVoteActivity(meetId: Int, ishost: Int, type: Int, nickname: String, termId: Int, hasdata: Int = 0, fromMeeting: Boolean = false) {
    // Parameters travel through VoteActivity's static fields rather than Intent extras, so all
    // seven are set before startActivity, and a later call overwrites them.
    VoteActivity.meetId = meetId
    VoteActivity.ishost = ishost
    VoteActivity.type = type
    VoteActivity.nickname = nickname
    VoteActivity.termId = termId
    VoteActivity.hasdata = hasdata
    VoteActivity.fromMeeting= fromMeeting
    startActivity(VoteActivity::class.java)
}


fun Context.getColorEX(resID: Int): Int {
    // Context.getColor exists from API 23, so older releases fall back to the deprecated
    // Resources.getColor, which ignores the theme.
    return if (Build.VERSION.SDK_INT >= 23) {
        getColor(resID)
    } else {
        @Suppress("DEPRECATION")
        resources.getColor(resID)
    }
}


/**
 * The network check runs before the code is examined, so even MEETCORE_NOERR yields the
 * network-unavailable text when offline.
 */
fun Context.transMeetingErr(err: MEETCORE_ERR_DEF): String {
    // 本地网络异常的时候 提示网络异常
    if (!NetworkHelper.isNetworkAvailable(this)) {
        return this.getString(R.string.network_unavailable)
    }

    // The constant's name is the resource key, so renaming a constant or its string breaks the
    // lookup. For MEETCORE_NOERR a missing string is returned as it is, so the result can be
    // empty, while any other code with no string gets the unknown-error text followed by ":" and
    // the constant name.
    var error_hit = AndroidTool.LoadString(this, err.toString())
    if (err != MEETCORE_ERR_DEF.MEETCORE_NOERR) {
        if (error_hit.isNullOrEmpty()) {
            error_hit = this.getString(R.string.MEETCORE_UNKNOWERR) + ":" + err
        }
    }

    return error_hit
}


/**
 * Offline is checked first, then ERR_NULL gives an empty string, and a code with no resource falls
 * back to its bare constant name with no prefix.
 */
fun Context.transMeetingErr(err: MIXER_ERR_TYPE): String {
    // 本地网络异常的时候 提示网络异常
    if (!NetworkHelper.isNetworkAvailable(this)) {
        return this.getString(R.string.network_unavailable)
    }
    if (err == MIXER_ERR_TYPE.ERR_NULL) {
        return ""
    }
    var error_hit = AndroidTool.LoadString(this, err.toString())
    if (error_hit.isNullOrEmpty()) {
        error_hit = err.toString()
    }
    return error_hit
}

/**
 * Same pattern as the MEETCORE overload: MGR_SUCCESS may return an empty lookup, while other codes
 * fall back to the unknown-error text plus the constant.
 */
fun Context.transMeetingErr(err: MGR_ERR_DEF): String {
    // 本地网络异常的时候 提示网络异常
    if (!NetworkHelper.isNetworkAvailable(this)) {
        return this.getString(R.string.network_unavailable)
    }

    var error_hit = AndroidTool.LoadString(this, err.toString())
    if (err != MGR_ERR_DEF.MGR_SUCCESS) {
        if (error_hit.isNullOrEmpty()) {
            error_hit = this.getString(R.string.MGR_UNKNOW_ERR) + ":" + err
        }
    }
    return error_hit
}

// 查找添加终端的提示错误码描述
fun Context.transMeetingErr(err: IPCamera_AddRslt): String {

    // No network check and no fallback: whatever LoadString returns for the constant name is
    // passed straight back.
    var error_hit = AndroidTool.LoadString(this, err.toString())
    return error_hit
}


// 设备共享异常提示信息
fun Context.transMeetingErr(err: ShareStateMgr.START_FAILED_REASON): String {

    // Direct lookup for a sharing failure reason, keyed by the nested enum's constant name, with
    // no fallback.
    val error_hit = AndroidTool.LoadString(this, err.toString())
    return error_hit
}



// 获取存储卡文件路径
fun Context.getStorgrPath():ArrayList<String>{

    return  FileUtil.getMountRootPathList(this)

}

fun Int.toTwoDigitString(): String {

    // Pads single-digit values with one leading zero, so 7 becomes "07" and 12 stays "12".
    return if (this<10)
        "0$this"
    else
        "$this"

}

/**
 * 获取Uri路径
 */
fun Context.getUriFilePath( uri: Uri, selection: String?): String? {
    // Any exception from the query or the column read is swallowed and the method returns null.
    try {
        val cursor = contentResolver.query(
            uri, null, selection, null, null
        )
        if (cursor != null) {
            var path: String? = null
            // Only the first row is read, and an empty cursor returns null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(
                    cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                )
            }
            cursor.close()
            return path
        }
    } catch (e: Exception) {

    }

    return null
}


/**
 * 获取Uri路径
 */
fun Context.getUriFilePath(uri: Uri?): String? {
    var path: String? = null
    if (uri != null) {
        var uriPath: String? = null
        var selection: String? = null
        // A file Uri already carries the path. Below KITKAT every other Uri is queried directly
        // with no selection.
        if ("file" == uri.scheme) {
            uriPath = uri.path
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            uriPath = getUriFilePath(uri,selection)
        } else if (DocumentsContract.isDocumentUri(this, uri)) {
            // Media document ids have the form type:id, so "image:42" splits into "image" and "42"
            // and selects row _ID=42 in the image table. _ID is the same column name in each media
            // table.
            val wholeId = DocumentsContract.getDocumentId(uri)
            var contentUri: Uri? = null
            when {
                // 使用':'分割
                "com.android.providers.media.documents" == uri.authority -> {
                    val ids = wholeId.split(":".toRegex()).toTypedArray()
                    val id = ids[1]
                    selection = MediaStore.Images.Media._ID + "=" + id
                    // Any other media type leaves contentUri null, and the method then returns
                    // null.
                    contentUri = when {
                        "video" == ids[0] -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "image" == ids[0] -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "audio" == ids[0] -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                }
                "com.android.providers.downloads.documents" == uri.authority -> {
                    // Download document ids are parsed as a Long; a non-numeric id leaves
                    // contentUri null.
                    val downloadId = wholeId.toLongOrNull()
                    if (downloadId != null) {
                        contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            downloadId
                        )
                    }
                }
                else -> {
                    // 其它类型的URI
                }
            }
            // The content Uri and the selection built above are passed on together. For downloads
            // the selection stays null, so the id appended to the Uri alone picks the row.
            if (contentUri != null) {
                uriPath = getUriFilePath( contentUri,selection)
            }
        } else {
            // Non-document Uris on KITKAT and later are queried as given.
            uriPath = getUriFilePath(uri,selection)
        }

        path = uriPath
    }
    return path
}

/**
 * 选择本地文件
 */
fun Activity.selectLocalFile(requestCode: Int): Boolean {
    return try {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"//任意类型文件
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(
            Intent.createChooser(intent, null),
            requestCode
        )
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun BaseActivity.selectImage(requestCode: Int): Boolean {
    return try {
        // jumpSysSelect is called with true before the picker starts and with false only when
        // starting it throws.
        jumpSysSelect(true)
        val i = Intent(
            Intent.ACTION_PICK,
            null
        )
        i.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        startActivityForResult(i, requestCode)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        jumpSysSelect(false)
        false
    }
}

fun BaseActivity.selectImage33(requestCode: Int): Boolean {
    return try {
        jumpSysSelect(true)
        // Uses the system photo picker action, limited to one image. Where no activity handles it,
        // the start throws and false is returned after jumpSysSelect(false).
        val i = Intent(
            MediaStore.ACTION_PICK_IMAGES
        )
        // 设置最大可选数量，这里指定为 1 张
        i.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 1)
        startActivityForResult(i, requestCode)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        jumpSysSelect(false)
        false
    }
}


/**
 * 转换当前会议分享字符串
 */
fun Context.meetingShareContent(nickname: String, info: MeetInfo, showMeetTime: Boolean): String {
    // Lines are appended in a fixed order: inviter, subject, optional start time, room ID,
    // password, optional dial-in and optional join link.
    val sb = StringBuilder()
    sb.append(this.getString(R.string.meet_share_content1, nickname)) //{0}邀请你加入会议
    sb.append(this.getString(R.string.meet_share_content4, info.subject)) //名称：{0}
    // scheduleTime is in seconds, hence the multiplication by 1000 for the millisecond formatter,
    // so 1,700,000,000 becomes 1,700,000,000,000 ms. The time shows only for scheduled meetings
    // and only when the caller asks, formatted in the device's default time zone.
    if (info.scheduleTime > 0 && showMeetTime) {
        //定时会议才显示会议开始时间
        sb.append(
            this.getString(
                R.string.meet_share_content5,
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(info.scheduleTime * 1000)
            )
        )
    }
    sb.append(this.getString(R.string.meet_share_content6, info.ID)) //会议室ID:{0}
    // An empty password still produces the password line, filled with the R.string.empty text.
    if (TextUtils.isEmpty(info.pswd)) {
        sb.append(
            this.getString(
                R.string.meet_share_content2,
                this.getString(R.string.empty)
            )
        ) //会议室密码：{0}
    } else {
        sb.append(this.getString(R.string.meet_share_content2, info.pswd)) //会议室密码：{0}
    }

    // The dial-in lines need both the pstn UI parameter to be visible and a non-empty number. The
    // PSTN password is then appended even if it is blank.
    if (!MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.pstn)) {//会议室pstn
        if (!TextUtils.isEmpty(info.meetPSTNPhoneNumber)) {
            sb.append(
                this.getString(
                    R.string.meet_share_content7,
                    CRMeetingBase.coverToDisplayFormat(info.meetPSTNPhoneNumber)
                )
            ) //会议室pstn
            sb.append(this.getString(R.string.meet_share_content8, info.meetPSTNPswd)) //会议室pstn密码
        }

    }

    // The join link is added unless the confurl UI parameter is hidden.
    if (!MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.meeting_info_confurl)) {//邀请链接

        sb.append(this.getString(R.string.meet_share_content3, info.pubMeetUrl)) //可以点击以下连接立刻加入：{0}
    }
    return sb.toString()
}


/**
 * 将内容保存到剪贴板
 * @param content 内容
 */
fun Context.setPrimaryClip(content: String): Boolean {
    // Returns false instead of throwing when getting the clipboard service or setting the clip
    // fails.
    return try {
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        val clip = ClipData.newPlainText("Label", content)
        // 把剪贴数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clip)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * 获取文本
 */
fun Context.getPrimaryClip(): String {//ClipboardManager，提供了文本内容的复制和粘贴功能。

    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Only the first item's text is read. No clip, no items or an item without text all give an
    // empty string.
    val data = cmb.primaryClip
    if (data != null && data.itemCount > 0) {
        val temp = data.getItemAt(0).text
        if (temp != null) {
            return temp.toString()
        }
    }
    return ""
}

//清空剪切板
fun Context.clearClipboard() {
    val clipboardManager=  getSystemService(Context.CLIPBOARD_SERVICE)as ClipboardManager
    try {
        // When there is no primary clip the !! throws into the catch, so nothing further runs.
        val clipData = clipboardManager.primaryClip!!
        clipboardManager.setPrimaryClip(clipData)
        // 将剪贴板内容设置为 null
        clipboardManager.setText(null)
    }catch (e: Exception){
        e.printStackTrace()
    }

}

/**
 * 调用系统短信界面
 */
fun Context.doSendSMSTo(content: String): Boolean {
    return try {
        // smsto: with no number opens a compose screen in the SMS app, and sms_body pre-fills the
        // text. Returns false if no app handles the intent.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
        smsIntent.putExtra("sms_body", content)
        startActivity(smsIntent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * 调用邮箱邀请
 */
fun Context.doSendEmail(content: String, title: String): Boolean {
    try {
        val email = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type narrows the chooser to apps that accept mail, and title serves
        // as both the subject and the chooser heading.
        email.type = "message/rfc822"
        email.putExtra(Intent.EXTRA_SUBJECT, title)
        email.putExtra(Intent.EXTRA_TEXT, content)
        startActivity(
            Intent.createChooser(
                email,
                title
            )
        )
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return false
}

fun TimePicker.getApiHour(): Int {

    // TimePicker.hour exists from API 23. Older releases read the deprecated boxed currentHour,
    // hence the !!, and the value runs from 0 to 23.
    return if (Build.VERSION.SDK_INT >= 23) {
        hour
    } else {
        currentHour!!
    }

}


fun TimePicker.getApiMinute(): Int {

    // Same API split as getApiHour, reading the minute from 0 to 59.
    return if (Build.VERSION.SDK_INT >= 23) {
        minute
    } else {
        currentMinute!!
    }

}


/**
 * 打开文件
 * @param filePath 文件路径
 * @param fileType 文件类型
 */
fun Context.openLocFile(filePath: String, fileType: String) {

    try {
        val file = File(filePath)
        val data = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(data, fileType)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
