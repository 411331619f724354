/*
 * Runs the meeting chat screen. Messages from IMMsgHelper fill a RecyclerView, and the user writes
 * text in which emoji tokens are drawn as GIF image spans, then sends it to everyone or to one
 * member. curSelectId is shared state: refreshTarget, the member picker result and sendTextMsg all
 * read or write it to decide the receiver. Pictures take the path pictureClick → permission check
 * → selectImage → onActivityResult → sendPicMsg, which first sends a text message holding the
 * target path and then hands the file to IMMsgHelper.sendFile. onCreate and onResume register the
 * listeners and callbacks, and onDestroy removes them.
 */
package com.norravo.meeting.imui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingFileTransfer
import com.norravo.crminterface.CRMeetingIm
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.settings.MeetingOption
import com.norravo.tool.AndroidTool
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_common.GifEmoticonHelper
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.KeyboardUtils
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.getUriFilePath
import com.norravo.ui_common.selectImage
import com.norravo.ui_common.simple.SimpleOnPageChangeListener
import com.norravo.ui_controls.CustomViewPager
import com.norravo.ui_controls.ImgTextView
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.regex.Pattern

class IMActivity : MeetingBaseActivity(), View.OnClickListener,
    IMMsgHelperCallback {
    /**
     * Last bottom edge of the send bar seen by the layout listener; it starts at 0, so the first
     * layout pass scrolls the list.
     */
    private var lastBottom = 0
    /**
     * 0 means everyone; any other value is a member term id, kept as Int and narrowed to Short
     * when a message is sent.
     */
    private var curSelectId = 0

    /**
     * The click handler given to the adapter ignores both arguments.
     */
    private val mAdapter: IMAdapter by lazy { IMAdapter(1, this) { _, _ -> } }
    private val mEmojiAdapter: EmojiAdapter by lazy { EmojiAdapter() }

    /**
     * Removes every non-digit, so "[em_12]" becomes "12", which names the GIF file "12.gif".
     */
    private val patternNum = Pattern.compile("[^0-9]")
    private val patternImg = Pattern.compile(EMOJI_REGEX)
    /**
     * Runs on every layout pass of the window but scrolls only when the send bar's bottom edge has
     * moved, for example when the emoji or add panel is shown or hidden.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (findViewById<LinearLayout>(R.id.llSend).bottom != lastBottom) {
            lastBottom = findViewById<LinearLayout>(R.id.llSend).bottom
            scrollToBottom()
        }
    }
    /**
     * The allowed chat target depends on role and rights, so the target is recomputed when a role
     * change involves this terminal or when rights change.
     */
    private val mMeetingCallback: CRMeetingCallback = object : CRMeetingCallback() {
        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
            val myTermId = CRMeetingMember.getMyTermId()
            if (dstTermID == myTermId || srcTermID == myTermId) {
                refreshTarget()
            }
        }

        override fun rightChanged() {
            refreshTarget()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here comes before setContentView, so none of the views used below exist.
        if (!super.checkEnvironment()) return

        setContentView(R.layout.activity_im)
        // Paired with unregisterCallback in onDestroy.
        CRMeeting.registerCallback(mMeetingCallback)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.im_title)

        // Only host or assistant get the settings entry that opens IMSettingActivity.
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) {
            findViewById<ImgTextView>(R.id.ivShare).setTopDrawable(R.drawable.setting)
            findViewById<ImgTextView>(R.id.ivShare).visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.rvIMMsg).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvIMMsg).layoutManager = LinearLayoutManager(this)
        // Builds five emoji pages, each an 8-column grid; page i is given number i + 1. The click
        // lambda receives -1 for delete, or else the emoji number to insert.
        for (i in 0..4) {
            val view = RecyclerView(this)
            view.layoutManager = GridLayoutManager(this, 8, OrientationHelper.VERTICAL, false)
            view.adapter = EmojiRvAdapter(this, i + 1) { index ->
                var tmpText = findViewById<EditText>(R.id.etSend).text.toString()
                // -1 为删除键：删除末尾的表情或字符
                if (index == -1) {
                    // Deleting from empty text leaves it unchanged.
                    if (tmpText.isNotEmpty()) {
                        // Collects every emoji token so the last one can be checked against the
                        // end of the text.
                        val list = ArrayList<String>()
                        val matcherImage = patternImg.matcher(tmpText.toString())
                        while (matcherImage.find()) {
                            list.add(matcherImage.group())
                        }
                        // With no tokens, only the final character is removed.
                        if (list.isEmpty()) {
                            tmpText = tmpText.substring(0, tmpText.length - 1)
                        } else {
                            val imgTxt = list[list.size - 1]
                            // Example: "hi[em_3]" has length 8 and the token is found at 2; 2 + 6
                            // == 8, so the whole token goes and "hi" remains. For "[em_3]x", 0 + 6
                            // != 7, so only "x" is removed.
                            val lastIndex = tmpText.lastIndexOf(imgTxt, tmpText.length - 1, false)
                            if (lastIndex + imgTxt.length == tmpText.length) {
                                tmpText = tmpText.substring(0, tmpText.length - imgTxt.length)
                            } else {
                                tmpText = tmpText.substring(0, tmpText.length - 1)
                            }
                        }
                    }
                } else {
                    // Example: emoji 7 appends "[em_7]".
                    tmpText = "$tmpText[em_$index]"
                }
                // setText below replaces all content, so spans are rebuilt for every token on each
                // change.
                val list = ArrayList<String>()
                val matcherImage = patternImg.matcher(tmpText)
                while (matcherImage.find()) {
                    list.add(matcherImage.group())
                }
                val sb = SpannableStringBuilder(tmpText)
                var searchIndex = 0
                // searchIndex moves past each token, so repeated tokens each get their own span:
                // in "[em_1][em_1]" the second is found at 6, not 0.
                list.forEach {
                    val drawable =
                        GifEmoticonHelper.getInstance().getGifDrawable(this@IMActivity, 25, "${
                            patternNum.matcher(it).replaceAll("").trim()
                        }.gif")
                    val start = sb.indexOf(it, searchIndex, false)
                    // Every emoji is drawn as a 25dp square.
                    drawable.setBounds(0, 0, AndroidTool.dip2px(this@IMActivity, 25.0f), AndroidTool.dip2px(this@IMActivity, 25.0f))
                    sb.setSpan(ImageSpan(drawable), start, start + it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    searchIndex = start + it.length
                }
                findViewById<EditText>(R.id.etSend).setText(sb)
                // Keeps the cursor at the end after the text is replaced.
                findViewById<EditText>(R.id.etSend).setSelection(findViewById<EditText>(R.id.etSend).text.length)
            }
            // Pages are added in order 0..4, matching the indicator buttons rb1..rb5.
            mEmojiAdapter.addPage(view)
        }
        findViewById<CustomViewPager>(R.id.vpEmoji).adapter = mEmojiAdapter
        findViewById<CustomViewPager>(R.id.vpEmoji).addOnPageChangeListener(object :
            SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Positions 0–3 select rb1–rb4; any higher position selects rb5.
                findViewById<RadioGroup>(R.id.rgIndicator).check(
                    when (position) {
                         0    -> { R.id.rb1 }
                         1    -> { R.id.rb2 }
                         2    -> { R.id.rb3 }
                         3    -> { R.id.rb4 }
                         else -> { R.id.rb5 }
                    }
                )
            }
        })
        // Focusing the input, or tapping it (below), hides the emoji panel.
        findViewById<EditText>(R.id.etSend).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (findViewById<Group>(R.id.groupEmoji).visibility == View.VISIBLE) {
                findViewById<Group>(R.id.groupEmoji).visibility = View.GONE
            }
        }
        findViewById<EditText>(R.id.etSend).setOnClickListener {
            if (findViewById<Group>(R.id.groupEmoji).visibility == View.VISIBLE) {
                findViewById<Group>(R.id.groupEmoji).visibility = View.GONE
            }
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs.
        findViewById<EditText>(R.id.etSend).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendTextMsg(findViewById<EditText>(R.id.etSend).text.toString())
            }
            false
        }
        findViewById<RadioGroup>(R.id.rgIndicator).check(R.id.rb1)
        // Removed again in onDestroy.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // Sets the initial target label and curSelectId before any message can be sent.
        refreshTarget()
    }
    override fun onResume() {
        super.onResume()
        // The UI callback is cleared only in onDestroy, so message updates keep arriving while
        // paused.
        IMMsgHelper.setUICallback(this)
    }

    private fun refreshTarget() {
        MeetingOption.updateOptionState()
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() || MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT)) {
            findViewById<TextView>(R.id.tvSendTarget).text = getString(R.string.im_all)
            curSelectId = 0
        } else {
            val hostId = CRMeetingMember.getMemberIDByActor('\u0002')
            findViewById<TextView>(R.id.tvSendTarget).text = getString(R.string.im_private, CRMeetingMember.getNicknameById(hostId))
            curSelectId = hostId.toInt()
        }
    }
    /**
     * A full list refresh scrolls to the newest message; the single-message overload below does
     * not.
     */
    override fun onDataChanged(msgList: ArrayList<OutIMMsgInfo>) {
        mAdapter.onDataChanged(msgList)
        scrollToBottom()
    }

    override fun onDataChanged(msg: OutIMMsgInfo) {
        mAdapter.onDataChanged(msg)
    }

    /**
     * Scrolls to the last row, index memberCount - 1.
     */
    private fun scrollToBottom() {
        findViewById<RecyclerView>(R.id.rvIMMsg).scrollToPosition(mAdapter.memberCount - 1)
    }
    /**
     * The emoji and add panels exclude each other: showing one hides the other, and showing the
     * emoji panel also hides the soft keyboard.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack  -> {
                finish()
            }
            com.cloudroom.SMAJMeeting.R.id.ivShare -> {
                startActivity(IMSettingActivity::class.java)
            }
            R.id.ivSend                            -> {
                sendTextMsg(findViewById<EditText>(R.id.etSend).text.toString())
            }
            R.id.llTarget                          -> {
                // The picker receives the current selection; its answer is handled under
                // SELECT_MEMBER_CODE in onActivityResult.
                val intent = Intent(this, SelectMemberActivity::class.java)
                intent.putExtra(SELECT_ID, curSelectId)
                startActivityForResult(intent, SELECT_MEMBER_CODE)
            }
            R.id.ivEmoji                           -> {
                if (findViewById<Group>(R.id.groupEmoji).visibility == View.VISIBLE) {
                    findViewById<Group>(R.id.groupEmoji).visibility = View.GONE
                } else {
                    KeyboardUtils.hideSoftInput(this)
                    findViewById<Group>(R.id.groupEmoji).visibility = View.VISIBLE
                    findViewById<Group>(R.id.groupAdd).visibility = View.GONE
                }
            }
            R.id.ivPicture                         -> {
                pictureClick()
            }
            R.id.ivImage                           -> {
                if (findViewById<Group>(R.id.groupAdd).visibility == View.VISIBLE) {
                    findViewById<Group>(R.id.groupAdd).visibility = View.GONE
                } else {
                    findViewById<Group>(R.id.groupAdd).visibility = View.VISIBLE
                    findViewById<Group>(R.id.groupEmoji).visibility = View.GONE
                }
            }
        }
    }

    /**
     * For IM_PICTURE, any result that is not PERMISSION_GRANTED returns without opening the image
     * picker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MeetingRequestCode.IM_PICTURE) {
            grantResults.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) return
            }
            selectImage(SELECT_IMAGE_CODE)
        }
    }

    /**
     * On API 33+ the picker opens at once when applySDKPermissions returns true; otherwise the
     * request with IM_PICTURE ends in onRequestPermissionsResult. Older versions check
     * READ_EXTERNAL_STORAGE directly.
     */
    private fun pictureClick() {
        findViewById<Group>(R.id.groupAdd).visibility = View.GONE
        if (PermissionManager.getInstance().isSdkInt33()) {
            if (applySDKPermissions(PermissionManager.READ_MEDIA_IMAGES, MeetingRequestCode.IM_PICTURE)) {
                selectImage(SELECT_IMAGE_CODE)
            }
        } else {
            if (PermissionManager.getInstance().checkPermission(PermissionManager.READ_EXTERNAL_STORAGE[0])) {
                selectImage(SELECT_IMAGE_CODE)
            } else {
                applyHWSpecialPermission(PermissionManager.READ_EXTERNAL_STORAGE[0], MeetingRequestCode.IM_PICTURE)
            }
        }
    }

    /**
     * Returns the message that was sent, or null when the text is empty or holds a forbidden URL;
     * sendPicMsg relies on this null to skip sending the file. The input is cleared only after a
     * successful send.
     */
    private fun sendTextMsg(sendTxt: String?): OutIMMsgInfo? {
        val sendText = sendTxt
        if (sendText.isNullOrEmpty()) {
            IconToast.getInstance().showToast(getString(R.string.im_send_hint))
        } else {
            //禁止带有URL信息发送
            if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_IM_CAN_URL)) {
                val pattern = Pattern.compile(
                    "((www\\.|(http|https|ftp)://)([.@]?[a-z0-9/_:@=+?,&;#%~-]{1,}){1,})",
                    Pattern.CASE_INSENSITIVE
                )
                val uMatcher = pattern.matcher(sendText)
                if (uMatcher.find()) {
                    IconToast.getInstance().showToast(getString(R.string.im_forbidsend_url))
                    return null
                }
            }
            val inMsg = OutIMMsgInfo()
            // Target 0 maps to ALL_TERMID with the nickname "all"; otherwise the stored id is
            // narrowed back to Short.
            if (curSelectId == 0) {
                inMsg.targetTermId = ALL_TERMID
                inMsg.targetNickname = "all"
            } else {
                inMsg.targetTermId = curSelectId.toShort()
                inMsg.targetNickname = CRMeetingMember.getNicknameById(curSelectId.toShort())
            }
            // Server time is truncated to Int.
            inMsg.sendTime = (CRMeetingLogin.getCurrentSvrTime()).toInt()
            inMsg.msg = sendText
            inMsg.size = AndroidTool.sp2px(applicationContext, 12.0f).toInt()
            // This stores the resource id of black, not a color value.
            inMsg.color = android.R.color.black
            CRMeetingIm.sendMsg(inMsg, "IMActivity")
            // The source fields are filled after sendMsg, so the object passed to sendMsg does not
            // have them; only the returned object does.
            inMsg.srcTermId = CRMeetingMember.getMyTermId()
            inMsg.srcNickname = CRMeetingMember.getNicknameById(inMsg.srcTermId)

            findViewById<EditText>(R.id.etSend).setText("")
            return inMsg
        }
        return null
    }

    /**
     * Sends a picture only if the picture option allows it; an unresolved URI path ends here
     * quietly. Any exception is printed and nothing is sent.
     */
    private fun sendPicMsg(data: Uri) {
        if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_IM_CAN_PIC)) {
            IconToast.getInstance().showToast(getString(R.string.im_forbidsend_pic))
            return
        }
        try {
                var picturePath = getUriFilePath(data) ?: return
                val yourSelectedImage = BitmapFactory.decodeFile(picturePath)
                val matrix = Matrix()
                // Fits images into 1920x1080. For 3840x1620, both sides exceed, and min(0.5,
                // 0.667) = 0.5 gives 1920x810. For 2400x900, only width exceeds, and 0.8 gives
                // 1920x720. The value 0 means no scaling, and the original file is sent.
                val scale = when {
                yourSelectedImage.width > 1920 && yourSelectedImage.height > 1080 -> {// 图片大于屏幕，进行压缩
                    Math.min(1920.0f / yourSelectedImage.width, 1080.0f / yourSelectedImage.height)
                }
                yourSelectedImage.width > 1920                                    -> {// 图片宽度大于屏幕，进行压缩
                    1920.0f / yourSelectedImage.width
                }
                yourSelectedImage.height > 1080                                   -> {// 图片高度大于屏幕，进行压缩
                    1080.0f / yourSelectedImage.height
                }
                else                                                              -> {// 图片小于屏幕，无需压缩
                    0.0f
                }
                }
                if (scale > 0.0f) {
                    matrix.postScale(scale, scale)
                    // The scaled copy is saved as JPEG and its path replaces the source path.
                    picturePath = saveBitmap(Bitmap.createBitmap(yourSelectedImage, 0, 0, yourSelectedImage.width, yourSelectedImage.height, matrix, true))
                }
                val lastPos = picturePath.lastIndexOf(".")
                // The target name is the share directory + a new UUID + the source extension, for
                // example ".jpg" after scaling.
                val savePath = CRMeetingFileTransfer.getPathByDataType(CRMeetingFileTransfer.TransDataType.TDT_APPDATA_SHARE.ordinal) + AndroidTool.CreateUUID() + picturePath.substring(lastPos)
                if (sendTextMsg("$savePath\u0001") != null) {
                    IMMsgHelper.sendFile(savePath, picturePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }
    /**
     * Writes the bitmap at JPEG quality 100 under the app path's "large" folder, named by the
     * current milliseconds, and returns that path. If an exception occurs before the path is
     * built, it returns "".
     */
    private fun saveBitmap(bitmap: Bitmap): String {
        var picturePath = ""
        try {
            val pathPrefix = CRMeetingBase.GetAppPath() + "/large/"
            val file = File(pathPrefix)
            if (!file.exists()) {
                file.mkdirs()
            }
            val fileName = System.currentTimeMillis().toString()
            picturePath = pathPrefix + fileName + ".jpg"
            val jpgFile = File(pathPrefix, "$fileName.jpg")
            val out = FileOutputStream(jpgFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return picturePath
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SELECT_IMAGE_CODE  -> {
                    jumpSysSelect(false)
                    data?.data?.let {
                        sendPicMsg(it)
                    }
                }
                SELECT_MEMBER_CODE -> {
                    data?.let {
                        // A missing extra defaults to 0, which means everyone.
                        curSelectId = it.getIntExtra(SELECT_ID, 0)
                        if (curSelectId == 0) {
                            findViewById<TextView>(R.id.tvSendTarget).text = getString(R.string.im_all)
                        } else {
                            findViewById<TextView>(R.id.tvSendTarget).text =
                                getString(R.string.im_private, CRMeetingMember.getNicknameById(curSelectId.toShort()))
                        }
                    }
                }
            }
        }
    }
    override fun onDestroy() {
        // The listener is removed before super.onDestroy(); the UI callback and the meeting
        // callback are released after it.
        IMMsgHelper.clearUnreadCount()
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
        IMMsgHelper.setUICallback(null)
        CRMeeting.unregisterCallback(mMeetingCallback)
    }

    companion object {
        const val SELECT_ID = "SELECT_ID"
        private const val tag = "IMActivity"
        /**
         * Short.MAX_VALUE, used as the receiver id when sending to everyone.
         */
        const val ALL_TERMID = 32767.toShort()
        const val ALL_MAIN_SUB_TERMID = (-1).toShort()
        /**
         * Request codes 0xa0 and 0xa1 keep the two onActivityResult cases apart.
         */
        const val SELECT_MEMBER_CODE = 0xa0
        const val SELECT_IMAGE_CODE = 0xa1
        // An emoji in a message is the token [em_N], drawn from N.gif
        const val EMOJI_REGEX = "\\[em_\\d+]"
    }


}
