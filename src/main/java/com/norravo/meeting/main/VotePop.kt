package com.norravo.meeting.main

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.tool.AndroidTool

/**
 * Prompt above the more button when a vote starts (newVote) or its results are out; a tap runs
 * the listener and closes it.
 */
class VotePop(contentView: View, newVote: Boolean) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    /**
     * Defaults to doing nothing, so a tap with no listener only closes the prompt.
     */
    private var listener: () -> Unit = {}

    init {
        contentView.findViewById<TextView>(R.id.tvVoteTip).setText(if (newVote) R.string.vote_new_tip else R.string.vote_result_tip)
        contentView.setOnClickListener {
            listener()
            dismiss()
        }
    }

    fun setListener(listener: () -> Unit): VotePop {
        this.listener = listener
        return this
    }

    // Shown just above the anchor, its right edge on the anchor's right edge
    fun show(view: View) {
        // The popup is not laid out yet, so it is measured unbounded to get its natural size for
        // the offsets.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Example: a 100 px anchor and a 60 px popup give x = 40, so the right edges line up. y
        // lifts the popup above the anchor plus a 5 dp gap.
        showAsDropDown(
            view,
            view.width - contentView.measuredWidth,
            -contentView.measuredHeight - view.height - AndroidTool.dip2px(contentView.context, 5f)
        )
    }
}
