/*
 * Starts sharing a local file when the dialog initialises, then shows the share's progress text
 * until the share succeeds or fails, at which point the dialog closes itself. The path must be set
 * through setLocFilePath before init, which reads it once. The back key and outside taps cannot
 * cancel the dialog; only the cancel view stops the share and closes it. Progress arrives through
 * the callback returned by createMeetingCallBack, which maps each progress state to a string
 * resource.
 */
package com.norravo.meeting.kwhiteboard

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.ShareStateMgr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import java.util.HashMap

class StartShareDocDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_start_share_doc,
    ids = intArrayOf(com.cloudroom.SMAJMeeting.R.id.tv_cancel),
    gravity = Gravity.CENTER,
    activity = activity
) {
    private var locFilePath = ""
    override fun init() {
        setCancelable(false)
        ShareStateMgr.startShareLocFile(locFilePath)
    }

    /**
     * Returns the dialog so calls can be chained; it takes effect only if called before init.
     */
    fun setLocFilePath(filePath: String) = apply {
        locFilePath = filePath
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Handles the view whose id is given to BaseDialog in ids; the share is stopped before
            // the dialog closes.
            com.cloudroom.SMAJMeeting.R.id.tv_cancel -> {
                ShareStateMgr.stopShare()
                dismiss()
            }
        }
    }

    override fun createMeetingCallBack(): CRMeetingCallback? {
        return object : CRMeetingCallback() {
            override fun updateStartProgress(
                state: ShareStateMgr.PROGRESS_STATE,
                param: HashMap<String, String>
            ) {
                CRMLog.i("StartShareDocDialog updateStartProgress state:$state")
                // Both end states close the dialog without showing any text.
                if (state == ShareStateMgr.PROGRESS_STATE.PS_FAILED || state == ShareStateMgr.PROGRESS_STATE.PS_SUCCESS) {
                    dismiss()
                } else {
                    // Fallback text, read without format arguments, kept for states not matched
                    // below.
                    var progressDesc = getString(R.string.PS_COVPAGE_DEALING)
                    when (state) {
                        ShareStateMgr.PROGRESS_STATE.PS_FILE_OPENING -> {
                            progressDesc = getString(R.string.PS_FILE_OPENING)
                        }

                        ShareStateMgr.PROGRESS_STATE.PS_FILE_COVING -> {
                            // A missing key counts as 0. So pos=3 and count=10 give PS_FILE_COVING
                            // formatted with 3 and 10, and an empty map gives 0 and 0.
                            val pos = if (param.contains("pos")) param["pos"]!!.toInt() else 0
                            val count = if (param.contains("count")) param["count"]!!.toInt() else 0
                            progressDesc = context.getString(R.string.PS_FILE_COVING, pos, count)
                        }

                        ShareStateMgr.PROGRESS_STATE.PS_COVPAGE_DEALING -> {
                            val pos = if (param.contains("pos")) param["pos"]!!.toInt() else 0
                            val count = if (param.contains("count")) param["count"]!!.toInt() else 0
                            progressDesc =
                                context.getString(R.string.PS_COVPAGE_DEALING, pos, count)
                        }

                        ShareStateMgr.PROGRESS_STATE.PS_FILE_UPLOADING -> {
                            // Percent is read the same way; a missing key shows 0.
                            val percent =
                                if (param.contains("percent")) param["percent"]!!.toInt() else 0
                            progressDesc =
                                context.getString(R.string.PS_FILE_UPLOADING, percent)
                        }

                        ShareStateMgr.PROGRESS_STATE.PS_FILESVR_QUEUING -> {
                            progressDesc =
                                getString(R.string.PS_FILESVR_QUEUING)
                        }

                        ShareStateMgr.PROGRESS_STATE.PS_FILESVR_COVING -> {
                            progressDesc =
                                getString(R.string.PS_FILESVR_COVING)
                        }

                        ShareStateMgr.PROGRESS_STATE.PS_SHARE_STARTING -> {
                            progressDesc = getString(R.string.PS_SHARE_STARTING)
                        }

                        else -> {}
                    }
                    // Written to tv_state for every state other than the two end states.
                    findViewById<TextView>(R.id.tv_state).text = progressDesc
                }
            }
        }
    }
}
