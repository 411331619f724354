/*
 * Offers an app update and runs it. showUpdate splits a ";"-separated server list and a "min-new"
 * version string, compares them with the installed version, builds one download URL per server and
 * a local apk path, sets isUpdating and shows the dialog; on every other path it deletes leftover
 * apk files and returns false. Confirm starts a FileDownload over all URLs, or reuses an existing
 * file, and its listener drives the progress bar and on completion hands the apk to the installer
 * before dismissing. Cancel stores the offered version in a companion field, so later calls for
 * that version show nothing while the process lives. dismiss() clears isUpdating and notifies the
 * listener set through setOnDismissListener_2.
 */
package com.norravo.ui_controls

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingBase
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.FileDownload
import com.norravo.ui_common.MeetingUITool
import com.norravo.ui_common.OEMInfo
import java.io.File

/**
 * 更新弹框
 */
class UpdateDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_update,
        intArrayOf(R.id.tv_cancel, R.id.tv_confirm),
        gravity = Gravity.CENTER,
        activity = activity
    ) {

    companion object {
        /**
         * Progress bar maximum; downloadProgress yields percentages from 0 to 100.
         */
        private const val MAX_PROGRESS = 100
        /**
         * 102400 bytes; a smaller downloaded file is not installed and is deleted.
         */
        private const val APK_FILE_MIN_SIZE = 100 * 1024//文件大小在100kb以下，下载失败
        /**
         * Shared by all instances; once a version is stored here, showUpdate skips it.
         */
        private var ignoreVer = ""
    }

    /**
     * One candidate URL per server, all passed together to FileDownload.
     */
    private val urlList = ArrayList<String>()
    private var appPath = ""
    /**
     * True from show() in showUpdate until dismiss; it guards repeated showUpdate calls and late
     * download callbacks.
     */
    private var isUpdating = false
    private var mustUpdate = false
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var newVersion = ""

    override fun init() {
        // The dialog cannot be cancelled by the back key or by touching outside, so only the
        // buttons close it.
        setCancelable(false)
        findViewById<TextView>(R.id.tvContent).text = getString(R.string.update_tip)

        findViewById<ProgressBar>(R.id.progress).max = MAX_PROGRESS
        findViewById<ProgressBar>(R.id.progress).progress = 0

        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_progress).visibility = View.GONE

        //强制更新不允许点击取消按钮
        if (mustUpdate) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        }
    }

    fun isUpdating() = isUpdating

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_cancel -> {
                //记录忽略升级的版本号，避免每次都提示
                ignoreVer = newVersion
                dismiss()
            }
            R.id.tv_confirm -> {
                // Confirm does not dismiss; the dialog stays open to show progress until
                // downloadComplete.
                startDownload()
            }
        }
    }

    private val mDownloadListener =
        object : FileDownload.DownloadListener {
            override fun downloadComplete(success: Boolean) {
                // Ignores callbacks that arrive after dismiss has reset isUpdating.
                if (!isUpdating) return

                findViewById<ProgressBar>(R.id.progress)?.progress = MAX_PROGRESS

                val file = File(appPath)
                CRMLog.d("downloadComplete success:$success exists:${file.exists()} fileLen:${file.length()}")
                if (success) {
                    // Only a file of at least APK_FILE_MIN_SIZE bytes goes to installApk; a
                    // smaller or missing file counts as not installed.
                    val installApk =
                        if (file.exists() && file.length() >= APK_FILE_MIN_SIZE) MeetingUITool.installApk(
                            activity,
                            appPath
                        ) else false

                    // A file that could not be installed is deleted, so a later startDownload
                    // fetches it again instead of reusing it.
                    if (file.exists() && !installApk) {
                        file.delete()
                    }
                }

                // Runs whether or not the download succeeded.
                dismiss()
            }

            override fun downloadProgress(bytesReceived: Long, bytesTotal: Long) {
                if (!isUpdating) return

                // Example: 512000 of 2048000 bytes gives 25; multiplying in Long before dividing
                // keeps the precision.
                val progress = (bytesReceived * 100 / bytesTotal).toInt()
                findViewById<ProgressBar>(R.id.progress)?.apply {
                    // The log and the views are updated only when the whole percentage changes.
                    if (this.progress != progress) {
                        CRMLog.d("downloadProgress bytesReceived:%d bytesTotal:%d progress:%d", bytesReceived, bytesTotal, progress)
                        this.progress = progress
                        this@UpdateDialog.findViewById<TextView>(R.id.tv_progress).text = String.format("%d%%", this.progress)
                    }
                }
            }
        }

    /**
     *  比较新旧版本号
     *  curVer:当前版本
     *  newVer:新版本
     *  true-升级    false-不升级
     */
    private fun compareVersion(curVer: String, newVer: String): Boolean {
        // Compares dot-separated segments as numbers, so "1.10" against "1.9" has equal first
        // segments, then 10 > 9 returns false.
        val curList = curVer.split(".")
        val newList = newVer.split(".")
        //取字符串长度较小的做循环
        val len = Math.min(curList.size, newList.size)
        //逐段比较版本号
        var i = 0
        // Example: "2.1" against "2.1.3" has both segments equal, so the loop ends with i == len
        // and the longer new list returns true; "2.1" against "2.1" returns false.
        while (i < len) {
            val ver1 = curList[i].toInt()
            val ver2 = newList[i].toInt()
            if (ver1 > ver2)
                return false
            else if (ver1 < ver2)
                // Leaving the loop early keeps i below len, so the final expression returns true.
                break //当前版本这一段较小，需要升级

            i++
        }
        //中途跳出说明新版本较大；各段都相同时，新版本段数更多则需要升级
        return i != len || newList.size > curList.size
    }

    private fun removeApk(appContext: Context) {
        try {
            // The same prefix that showUpdate uses for apk names, matched together with the ".apk"
            // suffix.
            val appName = OEMInfo.getOEMName() + "Meeting"

            val sdcardDir = File(CRMeetingBase.GetAppPath())

            val apkFiles: Array<String> = sdcardDir.list()
            for (name in apkFiles) {
                val file = File(sdcardDir, name)
                // Only plain files in the app directory are considered; subdirectories are
                // skipped.
                if (file.isDirectory)
                    continue

                if (file.name.startsWith(appName) && file.name.endsWith(".apk")) {
                    val result = file.delete()
                    CRMLog.i("removeApk:${file.name} rslt:$result")
                }
            }
        } catch (ex: Exception) {
            // Any exception ends the cleanup with a log line; nothing is rethrown.
            CRMLog.i("removeApk ex:${ex}")
        }
    }

    /**
     * @desc   服务器
     * @param servers              CDN服务器
     * @param newVer               新版本号
     * @param ignoreNormal         普通升级，是否忽略本次
     */
    fun showUpdate(manager: FragmentManager, appContext: Context, servers: String, newVer: String, ignoreNormal:Boolean=false): Boolean {
        // On the device model named here, no update is ever offered and no cleanup runs.
        if (Build.MODEL == "KD852X") {
            return false
        }

        // While the dialog is already showing, returns true without rebuilding the URL list.
        if (isUpdating) return true

        val curVer = AndroidTool.getVersion(appContext)
        if (servers.isEmpty() || newVer.isEmpty()) {
            CRMLog.i("showUpdate servers:${servers} newVer:$newVer")
        } else {
            val serverList = servers.split(";")
            // Example: "3.0.0-3.2.1" gives minVer 3.0.0 and newVersion 3.2.1; a single "3.2.1"
            // serves as both, which makes any update forced.
            val verList = newVer.split("-") //最低版本-新版本

            if (verList.isNotEmpty() && serverList.isNotEmpty()) {

                var minVer = verList[0]
                newVersion = verList[0]
                if (verList.size > 1) {
                    minVer = verList[0]
                    newVersion = verList[1]
                }

                // Skips a version the user cancelled earlier in this process.
                if (ignoreVer != newVersion) {
                    if (compareVersion(curVer, newVersion)) {
                        // True when the current version is below minVer; init then hides cancel.
                        mustUpdate = compareVersion(curVer, minVer)

                        //普通升级时判断是否忽略本次新版本提示
                        if (!ignoreNormal || mustUpdate) {
                            CRMLog.i("showUpdate curVer:${curVer} newVer:$newVersion minVer:$minVer servers:$servers mustUpdate:${mustUpdate}")
                            val oemName = OEMInfo.getOEMName()
                            for (server in serverList) {
                                val url = String.format("http://%s/Update/android_net/%s/%sMeeting%s.apk", server, newVersion, oemName, newVersion)
                                urlList.add(url)
                            }

                            if (urlList.size>0) {
                                // The local name puts "_" before the version and keeps the prefix
                                // that removeApk later deletes.
                                appPath = String.format("%s/%sMeeting_%s.apk", CRMeetingBase.GetAppPath(), oemName, newVersion)

                                isUpdating = true
                                show()
                                return true
                            }
                        }
                    }
                }
            } else {
                CRMLog.i("showUpdate serverList:${serverList} verList:${verList}")
            }
        }

        // Reached on every path that shows nothing, clearing stale apk files.
        removeApk(appContext)
        return false
    }

    private fun startDownload() {
        // An existing file at appPath is treated as a finished download.
        val file = File(appPath)
        //已经下载过，并且上次文件未破坏(包含本次下载完成)，不重新下载
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_progress)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvContent)?.visibility = View.INVISIBLE

        if (!file.exists()) {
            // Keeps a second tap on confirm from starting another FileDownload while the first is
            // running.
            if (clickStartDownload)
                return

            clickStartDownload = true
            val fd = FileDownload.CreateFileDownload(urlList, appPath, mDownloadListener)
            fd.startDownload()
        } else {
            //文件已经下载过
            mDownloadListener.downloadComplete(true)
        }
    }

    //标记已经下载，防止重新下载
    private var clickStartDownload = false
    override fun dismiss() {
        super.dismiss()

        // Reset so that showUpdate can show again and late download callbacks are ignored.
        isUpdating = false
        dismissListener?.onDismiss(this)
    }

    /**
     * Called from dismiss after isUpdating has been cleared.
     */
    fun setOnDismissListener_2(listener: DialogInterface.OnDismissListener): UpdateDialog {
        dismissListener = listener
        return this
    }
}
