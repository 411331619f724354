/*
 * Shows a meeting's subject, ID, start and end, duration, and a QR code of its public URL. The
 * meeting comes from the companion meetInfo, which must be set before the activity starts. If the
 * URL is empty, the activity asks CRMeetingMgr for the meeting info, tagged with LOG_TAG, and
 * shows a loading state. The callback copies the returned URL and redraws the code. Share opens a
 * ShareDialog. Save snapshots the container view into an image once storage permission is granted.
 * The callback is registered in onCreate and unregistered in onDestroy.
 */
package com.norravo.meetingmgr

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.tool.AndroidTool
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.QRCodeUtil
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView

import java.text.SimpleDateFormat

class MeetQRActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val LOG_TAG = "MeetQRActivity"

        /**
         * Static and shared by every instance; when null, onCreate leaves all meeting fields at
         * their layout defaults.
         */
        var meetInfo: MeetInfo? = null
    }

    /**
     * Loading is dismissed on both the success reply and the error reply.
     */
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        // Only a reply tagged LOG_TAG for the same meeting ID with a non-empty public URL is
        // copied and redrawn; other replies do not request the info again.
        override fun getMeetingInfo(info: MeetInfo, cookie: String) {
            if (cookie != LOG_TAG) return
            meetInfo?.let {
                if (info.ID == it.ID && info.pubMeetUrl.isNotEmpty()) {
                    it.pubMeetUrl = info.pubMeetUrl
                    updateQRBitmap()
                }
            }
            dismissLoading()
        }

        // An error reply only hides the loading state; no retry is made.
        override fun getMeetingInfoEx(err: MGR_ERR_DEF?, cookie: String?) {
            dismissLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_meet_qr)
        CRMeetingMgr.registerCallback(mMgrCallback)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.qr_title)
        findViewById<ImgTextView>(R.id.ivShare).let {
            it.visibility = View.VISIBLE
        }
        meetInfo?.let {
            findViewById<TextView>(R.id.tvTheme).text = it.subject

            findViewById<TextView>(R.id.teMeetId).text = getString(R.string.qr_meet_id, it.ID)
            var dateFormat = SimpleDateFormat(getString(R.string.detail_fromat))

            // Meeting times are in seconds and are scaled to milliseconds, e.g. 1,700,000,000 s
            // becomes 1,700,000,000,000 ms.
            var startDate = dateFormat.format(it.startTime * 1000L)
            var endDate = dateFormat.format(it.endTime * 1000L)

            // The detail_fromat pattern must yield a date and a time separated by a single space;
            // index 0 fills the date view and index 1 the time view.
            var startDateList = startDate.split(" ")
            var endDateList = endDate.split(" ")
            findViewById<TextView>(R.id.tvStartDate).text = startDateList[0]
            findViewById<TextView>(R.id.tvStartTime).text = startDateList[1]
            findViewById<TextView>(R.id.tvEndDate).text = endDateList[0]
            findViewById<TextView>(R.id.tvEndTime).text = endDateList[1]
            findViewById<TextView>(R.id.tvDuration).let { tv ->
                tv.text = BusinessUtil.getDurationTime(applicationContext, it.startTime, it.endTime)
            }

            // The first draw uses 125dp and logo2, while updateQRBitmap draws at 150dp with logo.
            if (it.pubMeetUrl.isNotEmpty()) {

                QRCodeUtil.createQRCodeWithLogo(
                    it.pubMeetUrl,
                    AndroidTool.dip2px(applicationContext, 125F),
                    BitmapFactory.decodeResource(resources, R.drawable.logo2)
                ).let { bitmap ->
                    findViewById<ImageView>(R.id.ivQR).setImageBitmap(bitmap)
                }
            } else {
                updateQRBitmap()
            }
        }

        // Any other OEM name hides the logo; INVISIBLE keeps its space in the layout.
        if(OEMInfo.getOEMName() != "CLOUDROOM"){
            findViewById<ImageView>(R.id.ivLogo).visibility  = View.INVISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The return inside forEach leaves the whole method, so a single denied permission skips
        // saving; an empty result array passes the loop and saves.
        if(requestCode == MeetingRequestCode.SAVE_MEET_QR_PIC){
            grantResults.forEach {
                if(it != PackageManager.PERMISSION_GRANTED){
                    return
                }
            }
            saveQR()
        }
    }

    /**
     * It is reached from the callback only when the URL is non-empty, so a reply never triggers
     * another request.
     */
    private fun updateQRBitmap() {
        meetInfo?.let {
            if (it.pubMeetUrl.isNotEmpty()) {
                QRCodeUtil.createQRCodeWithLogo(
                    it.pubMeetUrl,
                    AndroidTool.dip2px(applicationContext, 150F),
                    BitmapFactory.decodeResource(resources, R.drawable.logo)
                ).let { bitmap ->
                    findViewById<ImageView>(R.id.ivQR).setImageBitmap(bitmap)
                }
            } else {
                // The reply comes back through mMgrCallback, which filters on LOG_TAG.
                CRMeetingMgr.getMeetingInfo(it.ID, LOG_TAG)
                showLoading()
            }
        }
    }

    override fun onClick(v: View?) {
        // The ids come from two different R classes, depending on which module defines each view.
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> {
                finish()
            }
            com.cloudroom.SMAJMeeting.R.id.ivShare -> {
                meetInfo?.let {
                    var nickName = MgrDataCache.loginRsp.nickName
                    var shareDialog = ShareDialog(this)
                    shareDialog.setShareInfo(it, nickName).showMeetTime(true).show()
                }
            }
            R.id.btnSave ->{
                if (PermissionManager.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveQR()
                }else{
                    // Requests with SAVE_MEET_QR_PIC so onRequestPermissionsResult can resume the
                    // save.
                    applyHWSpecialPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,MeetingRequestCode.SAVE_MEET_QR_PIC)
                }
            }
        }
    }


    /**
     * Builds the container's drawing cache and creates a bitmap from it for BusinessUtil to store.
     * Any exception, including a null cache, shows the failure toast instead.
     */
    private fun saveQR(){
        try {
            findViewById<ConstraintLayout>(R.id.clContainer).isDrawingCacheEnabled = true
            findViewById<ConstraintLayout>(R.id.clContainer).buildDrawingCache()
            var bitmap = Bitmap.createBitmap(findViewById<ConstraintLayout>(R.id.clContainer).drawingCache)

            BusinessUtil.saveImgToSystem(bitmap,this)
        }catch (e:Exception){
            IconToast.getInstance().showToast(getString(R.string.qr_save_fail))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops replies to getMeetingInfo from reaching this finished activity.
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
