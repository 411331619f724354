package com.norravo.meeting.imui

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingFileTransfer
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ERR_TYPE
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.LiveDataBus
import java.io.File

/**
 * Chat messages of the meeting, the unread counter and the picture transfers. A message ending in
 * \u0001 is a picture: the text before it is the file id on the server.
 */
object IMMsgHelper {
    // LiveDataBus key carrying the unread count (Int)
    const val UNREAD_COUNT_CHANGED = "IM_UNREAD_COUNT_CHANGED"
    private const val PIC_END = "\u0001"

    var appContext: Context? = null
    // Shown in place of a picture that is not downloaded yet
    var defaultPicDrawable = 0

    private val msgList = ArrayList<OutIMMsgInfo>()
    // file id on the server -> local file
    private val picPaths = HashMap<String, String>()
    private var unreadCount = 0
    private var uiCallback: IMMsgHelperCallback? = null
    /**
     * Transfer results are applied on the main thread, where the lists are read and the screen
     * callback runs.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val transferCallback = object : CRMeetingFileTransfer.FileTransferEventCallback {
        override fun transferProgress(fileID: String?, progress: Int, isUpload: Boolean, extra: String?) {}

        override fun transferFinish(fileID: String?, isUpload: Boolean, localPath: String?, url: String?,
                                    originSize: Long, execution: Long, modTime: String?, extra: String?) {
            // Uploads are ignored. The sender's path is already recorded by sendFile, so only
            // downloads add one.
            if (isUpload || fileID == null || localPath == null) return
            mainHandler.post {
                picPaths[fileID] = localPath
                // Every message carrying this file id is redrawn.
                msgList.filter { it.msg == fileID + PIC_END }.forEach { uiCallback?.onDataChanged(it) }
            }
        }

        override fun transferFail(fileID: String?, err: ERR_TYPE?, extra: String?) {
            CRMLog.w("IMMsgHelper transferFail fileID:%s err:%s", fileID, err)
            mainHandler.post {
                appContext?.let { IconToast.getInstance().showToast(it.getString(R.string.im_pic_fail)) }
            }
        }
    }

    /**
     * A null message text counts as text, not a picture.
     */
    fun isPicMsg(msg: OutIMMsgInfo) = msg.msg?.endsWith(PIC_END) == true

    // Local file of a picture message, null while it is not there
    fun getPicPath(msg: OutIMMsgInfo): String? = picPaths[msg.msg.removeSuffix(PIC_END)]

    fun clearMsg() {
        msgList.clear()
        picPaths.clear()
        setUnreadCount(0)
        uiCallback?.onDataChanged(msgList)
    }

    fun receiveLastMsg(lastMsgs: List<OutIMMsgInfo>) {
        msgList.clear()
        // History is replaced without touching the unread count. Missing pictures are requested
        // again.
        lastMsgs.forEach { addMsg(it) }
        uiCallback?.onDataChanged(msgList)
    }

    // A message of another member counts as unread while the chat screen is not open
    fun receiveMsg(msg: OutIMMsgInfo) {
        addMsg(msg)
        if (uiCallback == null && msg.srcTermId != CRMeetingMember.getMyTermId()) {
            setUnreadCount(unreadCount + 1)
        }
        uiCallback?.onDataChanged(msg)
    }

    fun notifyDeleteIMMsg(sn: Int) {
        // The screen is told only when something was actually removed.
        if (msgList.removeAll { it.index == sn }) uiCallback?.onDataChanged(msgList)
    }

    fun notifyClearIMMsg(operID: Short) {
        // Unlike clearMsg, this keeps the picture paths and the unread count.
        msgList.clear()
        uiCallback?.onDataChanged(msgList)
    }

    fun getUnreadCount() = unreadCount

    fun clearUnreadCount() {
        setUnreadCount(0)
    }

    // The screen gets the whole list at once when it registers
    fun setUICallback(callback: IMMsgHelperCallback?) {
        // Null unregisters. From then on, messages from others raise the unread count.
        uiCallback = callback
        callback?.onDataChanged(msgList)
    }

    // Uploads the picture of a message already sent as "$savePath\u0001"
    fun sendFile(savePath: String, localPath: String) {
        // The path is recorded before the upload, so the sender sees the picture without
        // downloading it.
        picPaths[savePath] = localPath
        CRMeetingFileTransfer.sendFile(transferCallback, savePath, localPath, 1, "")
    }

    private fun addMsg(msg: OutIMMsgInfo) {
        msgList.add(msg)
        if (!isPicMsg(msg)) return
        val fileID = msg.msg.removeSuffix(PIC_END)
        // A file id that already has a path is neither checked nor downloaded again.
        if (picPaths.containsKey(fileID)) return
        // The local name is the last segment of the file id. For example, a/b/c.png maps to
        // IM/c.png under the app path. An existing file there counts as downloaded.
        val localPath = CRMeetingBase.GetAppPath() + "/IM/" + File(fileID).name
        if (File(localPath).exists()) {
            picPaths[fileID] = localPath
        } else {
            // The IM folder is created before the download writes into it.
            File(localPath).parentFile?.mkdirs()
            CRMeetingFileTransfer.getFile(transferCallback, fileID, localPath, 1, "")
        }
    }

    private fun setUnreadCount(count: Int) {
        unreadCount = count
        // postValue delivers on the main thread later. If several values are posted before
        // delivery, only the last is seen.
        LiveDataBus.getLiveDataBus().with(UNREAD_COUNT_CHANGED, Int::class.java).postValue(count)
    }
}
