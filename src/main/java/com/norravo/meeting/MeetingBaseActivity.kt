package com.norravo.meeting

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingRollCall
import com.norravo.tool.AndroidTool
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.TipDialog

/**
 * Base of the meeting screens: they turn with the device, are finished together when the meeting
 * ends, and share the floating "current speaker" label and the participant's roll-call dialog.
 */
open class MeetingBaseActivity : BaseActivity() {

    override fun sensorOriention(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept in creation order, so the last entry is the newest screen.
        meetingActivitys.add(this)
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so the finished screen is never picked as the front one.
        meetingActivitys.remove(this)
        super.onDestroy()
    }

    // Finishes the other meeting screens (member list, chat, settings ...), not this one
    fun finishMeetingActivitys() {
        // Works on a copy, so removals from onDestroy cannot disturb the loop.
        ArrayList(meetingActivitys).filter { it != this }.forEach { it.finish() }
    }

    fun setFloatText(text: String) {
        // The builder is shared by all screens. refresh does nothing while the label is not shown.
        builder.text = text
        floatWindow.refresh()
    }

    fun setFloatXY(x: Int, y: Int) {
        builder.absoluteXY = Pair(x, y)
        floatWindow.refresh()
    }

    // The roll call that caller started, on the meeting screen in front: checking in answers it
    fun showRollCallDialog(caller: String) {
        // Only one roll-call dialog exists at a time.
        closeRollCallDialog()
        // The newest screen that is not finishing. If there is none, this one.
        val front = meetingActivitys.lastOrNull { !it.isFinishing } ?: this
        rollCallDialog = TipDialog(front).onlyConfirm(true).setTitle(getString(R.string.roll_call_ask, caller))
            .setConfirmText(getString(R.string.roll_call_check_in)).setClickListener {
                CRMeetingRollCall.confirmRollCall()
                // Cleared after check-in, so closeRollCallDialog does not dismiss a dialog already
                // answered.
                rollCallDialog = null
            }.apply {
                // The back key cannot close it, only checking in can.
                setCancelable(false)
                show()
            }
    }

    fun closeRollCallDialog() {
        rollCallDialog?.dismiss()
        rollCallDialog = null
    }

    class Builder {
        var text = ""
        // Position in the window, (0,0) until one is set
        var absoluteXY = Pair(0, 0)
    }

    // A label laid over the content of the activity it is shown on
    class FloatWindow(private val builder: Builder) {
        private var view: TextView? = null

        fun isShowing() = view != null

        fun show(activity: Activity) {
            // Hiding first keeps a single label and removes it from any previous activity.
            hide()
            val pad = AndroidTool.dip2px(activity, 8f)
            view = TextView(activity).apply {
                setBackgroundColor(ContextCompat.getColor(activity, R.color.meeting_bar_bg))
                setTextColor(ContextCompat.getColor(activity, R.color.meeting_text))
                setPadding(pad, pad / 2, pad, pad / 2)
            }
            (activity.window.decorView as ViewGroup).addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            refresh()
        }

        fun hide() {
            // as? skips the removal when the view has no parent any more.
            view?.let { (it.parent as? ViewGroup)?.removeView(it) }
            view = null
        }

        fun refresh() {
            view?.apply {
                text = builder.text
                // Pixels from the top left of the decor view.
                x = builder.absoluteXY.first.toFloat()
                y = builder.absoluteXY.second.toFloat()
            }
        }
    }

    companion object {
        /**
         * Static, so each screen stays referenced here until its onDestroy.
         */
        private val meetingActivitys = ArrayList<MeetingBaseActivity>()
        private val builder = Builder()
        private val floatWindow = FloatWindow(builder)

        // The roll call shown to a participant, on whichever meeting screen is in front
        var rollCallDialog: Dialog? = null

        fun getBuilder() = builder

        fun getFloatWindow() = floatWindow
    }
}
