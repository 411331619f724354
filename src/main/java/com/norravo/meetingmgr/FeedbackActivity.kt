/*
 * Collects a feedback message from the user and submits it with device and app details as one JSON
 * string. The commit button stays disabled until the text field holds at least one character.
 * onCreate registers a meeting callback and a manager callback, and onDestroy unregisters them.
 * Whichever callback reports feedbackSuccess closes the page and shows a toast. The intent's
 * "meeting" extra decides which feedback call is used; the in-meeting call also carries the
 * meeting ID.
 */
package com.norravo.meetingmgr

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.meeting.main.getMeetInfo
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.simple.SimpleTextWatcher
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BlueBtn

/**
 * 反馈页面
 */
class FeedbackActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.feedback_title)
        // The field is empty when the page opens, so the button starts disabled; the text watcher
        // below turns it back on.
        findViewById<BlueBtn>(R.id.tvCommit).useful = false
        findViewById<BlueBtn>(R.id.tvCommit).isClickable = false
        CRMeetingMgr.registerCallback(mMgrCallback)
        CRMeeting.registerCallback(mMeetingCallback)

        findViewById<EditText>(R.id.etFb).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0. The length is taken on the raw text, while
                // onClick trims the text before sending it.
                findViewById<BlueBtn>(R.id.tvCommit).useful = (s?.length ?: 0) > 0
                findViewById<BlueBtn>(R.id.tvCommit).isClickable = (s?.length ?: 0) > 0
            }
        })
    }

    /**
     * Both callbacks handle success the same way: the page finishes, then the toast is shown. No
     * failure handler is overridden, so a failed submit leaves the page open.
     */
    private val mMeetingCallback = object : CRMeetingCallback() {
        override fun feedbackSuccess(cookie: String?) {
            finish()
            IconToast.getInstance().showToast(getString(R.string.feedback_tip1))
        }
    }

    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun feedbackSuccess(cookie: String?) {
            finish()
            IconToast.getInstance().showToast(getString(R.string.feedback_tip1))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvCommit -> {
                // These keys become the field names of the JSON string passed to feedback.
                var feedInfo = HashMap<String, String>()
                feedInfo["Content"] = findViewById<EditText>(R.id.etFb).text.toString().trim()
                // Fills the feedback_sys format with the OS version, the device model, and total
                // and available memory converted to strings.
                var sys = getString(
                    R.string.feedback_sys,
                    AndroidTool.getSystemVersion(),
                    Build.MODEL,
                    AndroidTool.getTotalMemory().toString(),
                    AndroidTool.getAvailableMemory(this).toString()
                )
                feedInfo["SysInfo"] = sys
                var pro = getString(
                    R.string.feedback_product,
                    AndroidTool.getAppName(this),
                    AndroidTool.getVersion(this)
                )
                feedInfo["ProductInfo"] = pro
                feedInfo["NickName"] = MgrDataCache.loginRsp.nickName
                // A null intent or a missing "meeting" extra takes the manager path, which sends
                // no MeetingID key.
                if (intent != null && intent.getBooleanExtra("meeting", false)) {
                    feedInfo["MeetingID"] = getMeetInfo().ID.toString()
                    CRMeetingMember.feedback(Gson().toJson(feedInfo), "")
                } else
                    CRMeetingMgr.feedback(Gson().toJson(feedInfo), "")
            }
        }
    }

    /**
     * Undoes both registrations from onCreate, so the callbacks, which reference this activity,
     * get no events after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        CRMeeting.unregisterCallback(mMeetingCallback)
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }

}
