/*
 * Renders each page of a whiteboard document onto a bitmap and writes it as an image file. The
 * images are then either kept as pictures or merged into a PDF that is shared, uploaded or opened
 * locally. The saveDoc overloads check the save option or host role and storage permission on the
 * calling thread. A worker thread draws the pages and posts the outcome through the handler to
 * saveFileFinished, which routes PDFs to sharePdf. The completion paths end in saveFinished, which
 * hides the dialog, drops the held activity and runs the stored listener.
 */
package com.norravo.meeting.kwhiteboard

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.model.DocImgModel
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.PageData
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.FileUploader
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.UITool
import com.norravo.ui_common.openLocFile
import com.norravo.ui_controls.BaseActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

/** 文件保存 */
object DocSaveHelper {

    //保存设备各人标注
    const val ALL_TERMID = (-1).toShort()

    /**
     * Set by the second saveDoc overload and cleared in saveFinished; callbacks arriving after
     * that find it null and leave the UI alone.
     */
    private var baseActivity: BaseActivity? = null

    /**
     * The no-argument constructor binds it to the looper of the thread that first initializes this
     * object; worker results reach the UI through it.
     */
    private var mainhandler: Handler = Handler()

    //文件类型
    const val FILE_TYPE_PDF = 0
    const val FILE_TYPE_JPG = 1

    //保存类型
    const val SAVE_TYPE_SHARE = 0
    const val SAVE_TYPE_UPLOAD = 1
    const val SAVE_TYPE_LOCVIEW = 2

    const val SAVE_TYPE_NONE = -1


    /**
     * Uses SAVE_TYPE_SHARE and falls back to the document name for an empty fileName; a failed
     * check here shows a toast or requests permission before anything is delegated.
     */
    fun saveDoc(doc:WhiteBoardDescribe, baseActivity: BaseActivity,
                saveTermID:Short,
                fileType:Int, fileName:String, listener:() -> Unit = {}){
        CRLog.i("saveDoc fileType:$fileType fileName:$fileName saveTermID:${saveTermID.toInt()}")
        MeetingOption.updateOptionState()
        if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_WB_SAVE) && !CRMeetingMember.IsHost()) {
            IconToast.getInstance().showToast(baseActivity.getString(R.string.not_permission))
        } else {
            //目前只有保存到系统需要存储权限
            if (fileType == FILE_TYPE_JPG && !baseActivity.checkPermission(PermissionManager.STORATION_PERMISSION)) {
                baseActivity.applyHWSpecialPermission(PermissionManager.STORATION_PERMISSION[0],
                    MeetingRequestCode.DOC_SHARE_PIC)
                return
            }

            var fName = fileName
            if(fName.isEmpty()){
                fName = doc.docName
            }

            saveDoc(doc, baseActivity, saveTermID, fileType, SAVE_TYPE_SHARE, fName, listener)
        }
    }

    /**
     * 保存白板文档（PDF或JPG），PDF再按shareType处理
     */
    fun saveDoc(doc:WhiteBoardDescribe, activity: BaseActivity,
                saveTermID:Short,
                fileType:Int,
                shareType:Int,
                fileName:String,
                listener:() -> Unit = {}) {
        CRLog.i("saveDoc fileType:$fileType fileName:$fileName")
        val desWidth = doc.width
        val desHeight = doc.height
        val tabID = doc.wID
        //拷贝一份控制循环位置
        var elementCacheList = ArrayList<PageData>()
        // The loop runs over this snapshot, so changes to doc.pageDatas during the background save
        // do not change which pages are written.
        elementCacheList.addAll(doc.pageDatas)

        // Stored before the checks, so an early return still replaces a previous save's listener;
        // only one listener and activity are held at a time.
        mListener = listener
        this.baseActivity = activity
        MeetingOption.updateOptionState()
        if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_WB_SAVE)
            && !CRMeetingMember.IsHost()
        ) {
            IconToast.getInstance().showToast(activity.getString(R.string.not_permission))
            return
        }

        //目前只有保存到系统需要存储权限
        if (fileType == FILE_TYPE_JPG && !activity.checkPermission(PermissionManager.STORATION_PERMISSION)) {
            // Returns without saving after requesting storage permission; the save must be started
            // again once it is granted.
            activity.applyHWSpecialPermission(PermissionManager.STORATION_PERMISSION[0],
                MeetingRequestCode.DOC_SHARE_PIC)
            return
        }

        // Pages are drawn off the main thread; results reach the UI only through mainhandler
        // posts.
        thread {
            //保存文件的列表
            val fileList = ArrayList<File>()

            for (pageData in elementCacheList) {
                // Each page gets a fresh canvas of the document's width and height, filled white
                // before drawing.
                val bitmap = Bitmap.createBitmap(desWidth,
                    desHeight,
                    Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.WHITE) //背景设置为白色
                //保存的时候，先预先下载，这样就不会等待下载
                pageData.preDownloadFile()
                // A failed download ends the wait, a stalled one after 30 s; the page is then saved
                // without its image
                for (i in 0 until 100) { if (pageData.checkFilesDownload() || pageData.downloadFailed()) break; Thread.sleep(300) }
                //如果是图片
                if ( !TextUtils.isEmpty(pageData.imgResourceID) ) {
                    val imgModel = DocImgModel()
                    // If the image file is absent or unreadable, the page is still written with
                    // its annotations only.
                    if(imgModel.init(pageData.imgFilePath)){
                        imgModel.drawImg(canvas, 1.0f)
                    }else{
                        CRLog.w("saveDoc DocImgModel init fail， pageNo:${pageData.pageNo}, " +
                                "checkFilesDownload:${pageData.checkFilesDownload(true)}")
                    }
                    imgModel.release()
                }
                for (data in pageData.elementList) {
                    //只保存指定终端的标注（ALL_TERMID时全部保存）
                    if(saveTermID != ALL_TERMID &&  data.eID.ownerID != saveTermID) continue

                    data.drawElement(canvas, 1.0f)
                }
                // Page files are named fileName_pageNo.JPEG in a per-tab folder, e.g. notes and
                // page 3 give .../tabID/notes_3.JPEG; fileName is used here with any extension
                // still in it.
                var fileCache = File(
                    BusinessUtil.getPDFCachePath()
                            + "/"
                            + tabID.toString()
                            + "/"
                            + fileName
                            + "_" + pageData.pageNo + ".JPEG"
                )
                if (fileType == FILE_TYPE_JPG) {
                    fileCache = File(
                        BusinessUtil.getImgCachePath()
                                + "/"
                                + tabID.toString()
                                + "/"
                                + fileName
                                + "_" + pageData.pageNo + ".JPEG"
                    )
                }
                val cachePath = fileCache.absolutePath
                // The boolean is true only for JPG saves; every page file is added to the list
                // whatever the file type.
                BusinessUtil.saveImgFile(bitmap, cachePath, fileType == FILE_TYPE_JPG, activity)
                fileList.add(fileCache)
            }

            if (fileType == FILE_TYPE_PDF) {
                val cacheFilePath = BusinessUtil.getPDFCachePath()
                val path = File(cacheFilePath)

                if (!path.exists()) {
                    path.mkdirs() //确保文件夹存在
                }

                var fName = fileName

                // An empty fileName uses the tab's local ID, otherwise the text before the last
                // dot is kept, e.g. a.b.pdf becomes a.b and then a.b.pdf.
                if (fileName.isEmpty()) {
                    fName = tabID?.localID.toString()
                }else if(fileName.contains(".")){
                    fName = fileName.substring(0, fileName.lastIndexOf("."))
                }

                //该OEM的文件名带时间戳
                if(OEMInfo.isOEM(OEMDEF.DMB)){
                    // For that OEM the name gets a fourteen-digit timestamp suffix, so repeated
                    // saves produce distinct files.
                    val sbData = SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))
                    fName = "${fName}_${sbData}.pdf"
                }else{
                    fName = "${fName}.pdf"
                }

                //分享至第三方或者保存本地
                val saveFile = File(path, "/${fName}")
                if (saveFile.exists()) {
                    saveFile.delete()
                }
                val pdfPath = saveFile.absolutePath
                // For PDF saves the conversion result alone decides success; it is posted to the
                // main thread with the PDF path.
                val rslt = BusinessUtil.convertImagesToPdf(fileList, saveFile)

                mainhandler.post{
                    saveFileFinished(rslt, pdfPath, fileType, shareType)
                }
            } else { //保存JPG文件到系统相册
                mainhandler.post{
                    // JPG saves report success with an empty path, since only the PDF branch needs
                    // a path afterwards.
                    saveFileFinished(true, "", fileType, shareType)
                }
            }
        }
        UITool.showProcessDialog(baseActivity, baseActivity!!.getString(R.string.doc_saving))
    }

    private var mListener: () -> Unit = {}

    /**
     * Failed and JPG saves finish at once with a toast, while PDF saves finish inside sharePdf,
     * uploads only after the server answers; nothing runs, the listener included, if the activity
     * was already cleared.
     */
    private fun saveFileFinished(rslt: Boolean, filePath:String, fileType:Int, shareType:Int){
        baseActivity?.let {
            if(!rslt){
                Toast.makeText(it, it.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                saveFinished(rslt)
            }else if (fileType == FILE_TYPE_JPG) {
                Toast.makeText(it, it.getString(R.string.save_to_sys), Toast.LENGTH_SHORT).show()
                saveFinished(rslt)
            } else if (fileType == FILE_TYPE_PDF){
                sharePdf(it, filePath, shareType)
            }
        }
    }

    /**
     * Dispatches by shareType: system share, HTTP upload with meeting and user IDs as form fields,
     * or local viewer; any other value just finishes.
     */
    private fun sharePdf(activity: Activity, pdfPath:String, shareType:Int) {
        CRLog.i("saveAsPDF 1 pdfPath:$pdfPath shareType:${shareType}")
        baseActivity?.let{
            if (shareType == SAVE_TYPE_SHARE) {
                BusinessUtil.sysPDFShare(it, pdfPath)
                saveFinished(true)
            } else if (shareType == SAVE_TYPE_UPLOAD) {
                var url = CRMeetingMember.getMeetInfo("ccfg_cyhyfile_host")
                // Falls back to a built-in upload address when the meeting config key is missing
                // or empty.
                if (url.isNullOrEmpty()) {
                    url = "http://upload.example:9041/ms/fmthys/ywbasesync/gobal_nologin_saveHyFile.do"
                }
                val file = File(pdfPath)
                val params: MutableMap<String, String> = HashMap()
                params["confId"] = "${CRMeetingParameter.GetMeetingID()}"
                params["userId"] = MgrDataCache.loginRsp.userID
                CRLog.i("saveDoc upload url:$url pdfPath:$pdfPath userId:${MgrDataCache.loginRsp.userID}")
                // 调用uploader进行上传
                FileUploader.upload(
                    url,
                    file,
                    "application/pdf",
                    params,
                    object : FileUploader.FileUploadListener {
                        // Reuses the progress dialog to show the percentage; once saveFinished
                        // clears the activity, updates are dropped.
                        override fun onProgress(precent: Int) {
                            CRLog.i("saveDoc upload onProgress precent:$precent")
                            baseActivity?.let{
                                UITool.showProcessDialog(it, it.getString(R.string.doc_uploading, precent))
                            }
                        }

                        override fun onFinish(code: Int, res: String) {
                            var rslt = false
                            // Success requires HTTP 200 and a JSON "status" field equal to 1; a
                            // missing field or a non-JSON body counts as failure.
                            if (code == 200) {
                                try {
                                    val jsResp = JSONObject(res)
                                    rslt = if (jsResp.has("status")) {
                                        1 == jsResp.getInt("status")
                                    } else {
                                        false
                                    }
                                } catch (e: JSONException) {
                                    rslt = false
                                }
                            }
                            CRLog.i("saveDoc upload onFinish code:$code res:$res rslt:$rslt")
                            saveFinished(rslt)
                        }
                    })
            } else if (shareType == SAVE_TYPE_LOCVIEW) {
                it.openLocFile(pdfPath, "application/pdf")
                saveFinished(true)
            } else {
                saveFinished(true)
            }
        }
    }

    /**
     * Hides the dialog and clears the activity only when one is held, but runs the stored listener
     * in every case.
     */
    fun saveFinished(rslt: Boolean){
        baseActivity?.let{
            UITool.hideProcessDialog(it)
            baseActivity = null
        }
        mListener()
    }
}
