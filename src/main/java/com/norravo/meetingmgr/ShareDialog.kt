/*
 * Shows a sheet for sharing a meeting invitation by clipboard copy, email, SMS, QQ or WeChat.
 * Callers chain setShareInfo and showMeetTime before show. show and every configuration change
 * rebuild the content view. The layout depends on orientation and on whether a ShareSDK app key
 * exists. Each rebuild reruns init and reattaches the click listeners, then sizes and places the
 * window. Each share button builds its text from the same three fields and then dismisses the
 * dialog.
 */
package com.norravo.meetingmgr

import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.ShareSDKHelper
import com.norravo.ui_common.doSendEmail
import com.norravo.ui_common.doSendSMSTo
import com.norravo.ui_common.meetingShare
import com.norravo.ui_common.meetingShareContent
import com.norravo.ui_common.setPrimaryClip
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

//选择分享渠道
class ShareDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_meet_share, activity = activity
) {
    /**
     * Starts as an empty MeetInfo, so the title and share text are blank if setShareInfo is not
     * called before show.
     */
    private var meetInfo: MeetInfo = MeetInfo()
    private var showMeetTime = false;
    private var nickName: String = ""

    /**
     * Returns this for chaining, e.g. ShareDialog(a).setShareInfo(info,
     * name).showMeetTime(true).show(); init reads these fields each time the layout is built.
     */
    fun setShareInfo(info: MeetInfo, name: String): ShareDialog {
        this.meetInfo = info
        this.nickName = name
        return this
    }

    /**
     * Runs again after every setContentView in refreshAttributes, because the new content view has
     * fresh views that need the title set and the social buttons hidden again.
     */
    override fun init() {
        findViewById<TextView>(R.id.tvTitle).text = meetInfo.subject
        // With a null or empty app key, the QQ and WeChat entries are hidden.
        if (ShareSDKHelper.getAppkey().isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvWeChat).visibility = View.GONE
            findViewById<ImageView>(R.id.btnWeChat).visibility = View.GONE
            findViewById<TextView>(R.id.tvQQ).visibility = View.GONE
            findViewById<ImageView>(R.id.btnQQ).visibility = View.GONE
        }
    }

    fun showMeetTime(showMeetTime: Boolean): ShareDialog {
        this.showMeetTime = showMeetTime
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnCopy -> {
                val shareCon = context.meetingShareContent(nickName, meetInfo, showMeetTime)
                // The toast appears only when setPrimaryClip reports success; the dialog is
                // dismissed either way.
                if (context.setPrimaryClip(shareCon)) {
                    IconToast.getInstance().showToast(getString(R.string.share_tip2))
                }
                dismiss()
            }
            R.id.btnEmail -> {
                val shareCon = context.meetingShareContent(nickName, meetInfo, showMeetTime)
                val shareTitle = meetInfo.subject
                context.doSendEmail(shareCon, shareTitle)
                dismiss()
            }
            com.cloudroom.SMAJMeeting.R.id.btnQQ -> {
                context.meetingShare(nickName, meetInfo, (ShareSDKHelper.QQNAME()), showMeetTime)
                dismiss()
            }
            com.cloudroom.SMAJMeeting.R.id.btnWeChat -> {
                context.meetingShare(nickName, meetInfo, ShareSDKHelper.WechatNAME(), showMeetTime, 4)
                dismiss()
            }
            R.id.btnMsg -> {
                val shareCon = context.meetingShareContent(nickName, meetInfo, showMeetTime)
                context.doSendSMSTo(shareCon)
                dismiss()
            }
            com.cloudroom.SMAJMeeting.R.id.tvCancel -> {
                dismiss()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // With no window, nothing is rebuilt.
        window?.let {
            refreshAttributes(it, newConfig)
        }
    }

    private fun refreshAttributes(window: Window, newConfig: Configuration) {
        // Landscape without a key uses dialog_meet_share3, landscape with a key uses
        // dialog_meet_share2, and portrait uses dialog_meet_share.
        if (BusinessUtil.isScreenLand(window.context.resources)) {
            if (ShareSDKHelper.getAppkey().isNullOrEmpty()) {
                window.setContentView(R.layout.dialog_meet_share3)
            } else {
                window.setContentView(R.layout.dialog_meet_share2)
            }
        } else {
            window.setContentView(R.layout.dialog_meet_share)
        }

        init()
        // Needed after each setContentView, because the newly inflated buttons have no listeners.
        setClickListener(
            com.cloudroom.SMAJMeeting.R.id.tvCancel, R.id.btnCopy, R.id.btnMsg, R.id.btnEmail,
            com.cloudroom.SMAJMeeting.R.id.btnQQ, com.cloudroom.SMAJMeeting.R.id.btnWeChat
        )

        // Sizing follows newConfig.orientation: landscape fills the height and sits at the end
        // edge, while portrait fills the width at the bottom.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            window.setGravity(Gravity.END)
        } else {
            window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.BOTTOM)
        }

        // Assigning the attributes back is what applies the edited size to the window; changing
        // the fields alone does not.
        window.attributes = window.attributes
    }

    /**
     * Rebuilds after the base show, using the current configuration, so the first display is laid
     * out the same way as a later rotation.
     */
    override fun show() {
        super.show()
        window?.let {
            refreshAttributes(it, context.resources.configuration)
        }
    }
}
