/*
 * Shows the current meeting's subject, id, host, host password, meeting password and public link,
 * and lets the user copy the id, the link or a full share text. init fills the fields once from
 * context.getMeetInfo() and then hides rows that UI_PARAMS flags mark hidden. The layout follows
 * orientation: landscape shows a full-height panel at the END edge with a left-rounded background,
 * and portrait shows a full-width sheet at the bottom. refreshAttributes applies this in show()
 * and on every configuration change, while init sets only the background.
 */
package com.norravo.meeting.main

import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MeetInfo
import com.norravo.meeting.MeetDataCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.meetingShareContent
import com.norravo.ui_common.setPrimaryClip
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.ImgTextView

class MeetInfoDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_meet_info,
    intArrayOf(R.id.copyInfo,R.id.ivCopyId, R.id.ivCopy),
    false, 1.0, 0.0,0,0,false, activity
) {

    /**
     * Holds an empty MeetInfo until init replaces it. The id and share-text copies use this stored
     * snapshot, so they do not change while the dialog is open.
     */
    private var meetInfo = MeetInfo()

    override fun init() {
        val context = context
        meetInfo = context.getMeetInfo()
        findViewById<TextView>(R.id.tvTitle).text =  meetInfo.subject
        findViewById<TextView>(R.id.tvID).text = "${meetInfo.ID}"
        findViewById<TextView>(R.id.tvHost).text = meetInfo.hostName
        findViewById<TextView>(R.id.tvHostPwd).text = meetInfo.hostPswd
        // Visible only if this member has been host. The hostpswd UI param check below can still
        // hide it, so both must allow it.
        findViewById<Group>(R.id.groupHostPwd).visibility = if (MeetDataCache.hasBeenHost)  View.VISIBLE else View.GONE
        // A null or empty password shows the "none" string instead of a blank field.
        if(meetInfo.pswd.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvMeetPwd).text = getString(R.string.none)
        }else {
            findViewById<TextView>(R.id.tvMeetPwd).text = meetInfo.pswd
        }
        findViewById<TextView>(R.id.tvLink).text = meetInfo.pubMeetUrl

        // Picks the same background drawables as refreshAttributes, so the first draw matches the
        // orientation.
        if (BusinessUtil.isScreenLand(context.resources)) {
            findViewById<ConstraintLayout>(R.id.containerInfo).setBackgroundResource(
                R.drawable.bg_white_shape_20_left
            )
        } else {
            findViewById<ConstraintLayout>(R.id.containerInfo).setBackgroundResource(
                R.drawable.bg_white_shape_20_top
            )
        }
        // Hiding the conference URL removes the link, its label and its copy button together.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.meeting_info_confurl)
        ) {
            findViewById<TextView>(R.id.tvLink).visibility = View.GONE
            findViewById<TextView>(R.id.tvLinkTip).visibility = View.GONE
            findViewById<ImgTextView>(R.id.ivCopy).visibility = View.GONE
        }
        // ivCopy is hidden if either the URL flag or the copy flag is set.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.meeting_info_copy)
        ) {
            findViewById<ImgTextView>(R.id.ivCopy).visibility = View.GONE
            findViewById<FrameLayout>(R.id.ll_container_copy).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.meeting_info_hostpswd)
        ) {
            findViewById<Group>(R.id.groupHostPwd).visibility = View.GONE
        }
    }

    /**
     * Nothing happens when there is no window. Otherwise the size, gravity and background are
     * recomputed for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        window?.let { refreshAttributes(it, newConfig) }
    }

    /**
     * Changes both the window attributes and the containerInfo layout params, so the window and
     * the panel inside it match.
     */
    private fun refreshAttributes(window: Window, newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<ConstraintLayout>(R.id.containerInfo).setBackgroundResource(R.drawable.bg_white_shape_20_left)
            var params = findViewById<ConstraintLayout>(R.id.containerInfo).layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<ConstraintLayout>(R.id.containerInfo).layoutParams=params
            window.setGravity(Gravity.END)
        } else {
            window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<ConstraintLayout>(R.id.containerInfo).setBackgroundResource(R.drawable.bg_white_shape_20_top)

            var params = findViewById<ConstraintLayout>(R.id.containerInfo).layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<ConstraintLayout>(R.id.containerInfo).layoutParams = params
            window.setGravity(Gravity.BOTTOM)
        }
        // Clears the decor view padding so the content sits flush against the window edges.
        window.decorView.setPadding(0, 0,0,0)
        // Reassigning attributes passes the in-place width and height changes back to the window.
        // Editing the fields alone does not apply them.
        window.attributes = window.attributes
    }
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.ivCopy -> {
                // Copies the URL fetched at click time, not the pubMeetUrl shown. It throws
                // NullPointerException if getMeetInfo("url") returns null.
                BusinessUtil.clipTextData(context,CRMeetingMember.getMeetInfo("url")!!,getString(R.string.meet_link))
            }
            R.id.copyInfo -> {
                // Builds the share text from the member's own nickname and the stored meetInfo.
                // The toast appears only when setPrimaryClip returns true.
                val nickNameById = CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
                if(context.setPrimaryClip(context.meetingShareContent(nickNameById,meetInfo,false))) {
                    IconToast.getInstance().showToast(getString(R.string.share_tip2))
                }
            }
            R.id.ivCopyId-> {
                // The numeric id is copied as its decimal string.
                BusinessUtil.clipTextData(context,meetInfo.ID.toString(),getString(R.string.info_id))
            }
            else -> {

            }
        }
    }

    /**
     * Applies the orientation layout right after super.show(), using the current configuration, so
     * the dialog opens in the matching shape.
     */
    override fun show() {
        super.show()
        window?.let {
            refreshAttributes(it,context.resources.configuration)
        }
    }
}
