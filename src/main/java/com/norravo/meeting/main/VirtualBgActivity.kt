/*
 * Lets the user pick a virtual background while a local camera preview runs. onCreate registers a
 * kick-out callback and fills the picker slots from the v_bg assets. It also copies those assets
 * into a v_bg folder under the app path and points the video view at the user's own terminal. A
 * click on a slot applies the background, saves its tag and moves the highlight. The highlight
 * works by matching each view's tag in imgViewList against the chosen tag. onDestroy stops the
 * preview and removes the callback.
 */
package com.norravo.meeting.main

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.VideoUIView
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

class VirtualBgActivity : BaseActivity(), View.OnClickListener {
    /**
     * The eight picker slots, where vBg0 is a LinearLayout and the rest are ImageViews. It must be
     * filled before refreshSelectBg runs, since that method walks this list.
     */
    private var imgViewList: ArrayList<View> = ArrayList<View>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virtual_bg)
        CRMeeting.registerCallback(mMeetingCallback)
        val assetManager = assets
        // May be null; in that case no images are loaded and nothing is copied.
        val strings = assetManager.list("v_bg")
        imgViewList = arrayListOf<View>(findViewById<LinearLayout>(R.id.vBg0),
                findViewById<ImageView>(R.id.vBg1),
                findViewById<ImageView>(R.id.vBg2),
                findViewById<ImageView>(R.id.vBg3),
                findViewById<ImageView>(R.id.vBg4),
                findViewById<ImageView>(R.id.vBg5),
                findViewById<ImageView>(R.id.vBg6),
                findViewById<ImageView>(R.id.vBg7))
        var str = UserConfig.getVirtualBackgroundTag()
        // A missing saved tag falls back to "0", so some slot is still highlighted.
        if(str.length == 0) str = "0"
        refreshSelectBg(str)

        // The counter goes up before the when, so the first asset lands in vBg1 and vBg0 gets no
        // image. With nine assets, the first seven are shown, while the eighth and ninth are
        // decoded but never displayed.
        var index:Int = 0
        strings?.forEach{
            index++
            val open = assetManager.open("v_bg/$it")
            val bitmap = BitmapFactory.decodeStream(open)
            when (index) {
                1 -> {
                    findViewById<ImageView>(R.id.vBg1).setImageBitmap(bitmap)
                }
                2 -> {
                    findViewById<ImageView>(R.id.vBg2).setImageBitmap(bitmap)
                }
                3 -> {
                    findViewById<ImageView>(R.id.vBg3).setImageBitmap(bitmap)
                }
                4 -> {
                    findViewById<ImageView>(R.id.vBg4).setImageBitmap(bitmap)
                }
                5 -> {
                    findViewById<ImageView>(R.id.vBg5).setImageBitmap(bitmap)
                }
                6 -> {
                    findViewById<ImageView>(R.id.vBg6).setImageBitmap(bitmap)
                }
                7 -> {
                    findViewById<ImageView>(R.id.vBg7).setImageBitmap(bitmap)
                }
            }
        }

        var dirFirstFile = File(CRMeetingBase.GetAppPath()+ "/v_bg")
        // mkdir creates only the last folder, so the app path must already exist. If creation
        // fails, the copy loop is skipped.
        val dirReady = if(!dirFirstFile.exists())
            dirFirstFile.mkdir()
        else
            true

        // Runs on every onCreate, and FileOutputStream overwrites any file already there.
        if (dirReady) strings?.forEach{
            var inStream: InputStream? = null
            var outStream: OutputStream? = null
            try {
                inStream =   assetManager.open("v_bg/$it")
                val outFile = File(CRMeetingBase.GetAppPath(), "/v_bg/$it")
                outStream = FileOutputStream(outFile)
                copyFile(inStream, outStream)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Each stream is closed in its own try, so an error closing the input still lets
                // the output close.
                if (inStream != null) {
                    try {
                        inStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                if (outStream != null) {
                    try {
                        outStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        }

        val subCamInfo = SubCamInfo()
        subCamInfo.camID = -1
        // Binds the preview to the user's own terminal.
        subCamInfo.termID = CRMeetingMember.getMyTermId()

        val videoUIView = findViewById<VideoUIView>(R.id.videoView)
        videoUIView.setSubCamInfo(subCamInfo)
        // Paired with stopLocalSetting in onDestroy.
        CRMeetingVideo.startLocalSetting()
    }

    /**
     * Gives the blue outline to every view whose tag equals the given tag and clears the
     * background of all the others.
     */
    private fun refreshSelectBg(virtualBackgroundTag: String) {
        var view:View
        for (index in imgViewList){
            view = index

            if(view.tag.toString() == virtualBackgroundTag)
            {
                view.setBackgroundResource(R.drawable.bg_blue_line)
            }
            else
            {
                view.background = null
            }
        }
    }

    /**
     * 拷贝文件
     */
    private fun copyFile(ins: InputStream, out: OutputStream) {
        // Copies in 1024-byte chunks until read returns -1. Errors are printed and swallowed, so
        // the caller cannot tell a partial copy from a full one.
        try {
            val buffer = ByteArray(1024)
            var read: Int = ins.read(buffer)
            while (read != -1) {
                out.write(buffer, 0, read)
                read = ins.read(buffer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.vBg0,
            R.id.vBg1,
            R.id.vBg2,
            R.id.vBg3,
            R.id.vBg4,
            R.id.vBg5,
            R.id.vBg6,
            R.id.vBg7 -> {
                // When virtual backgrounds are unsupported, the click does nothing: the tag is
                // neither applied, saved nor highlighted.
                if(BusinessUtil.bSupportVirtualBackground()) {
                    // The background is applied first, then the tag is saved and the highlight
                    // refreshed. The saved tag is what the next onCreate highlights.
                    BusinessUtil.setVirtualBackground(v.tag.toString())
                    UserConfig.setVirtualBackgroundTag(v.tag.toString())
                    refreshSelectBg(v.tag.toString())
                }
            }
        }
    }
    private val mMeetingCallback = object : CRMeetingCallback() {
        // Closes the screen when the user is kicked out of the meeting.
        override fun beenKickout(operID: Short, reason: String?) {
            finish()
        }
    }
    override fun onDestroy() {
        // Stops the local preview and removes the callback, both started in onCreate.
        CRMeetingVideo.stopLocalSetting()
        CRMeeting.unregisterCallback(mMeetingCallback)
        super.onDestroy()
    }
}
