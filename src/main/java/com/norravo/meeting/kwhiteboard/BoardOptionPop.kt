/*
 * Shows a popup menu of whiteboard actions in which each item reports a fixed integer code to one
 * click listener, and all but the list item close the popup. Which items are visible is decided
 * once at construction, from the member's host role and the video list's visibility at that
 * moment. Callers attach listeners through chained setters and then call show with an anchor view.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.meeting.kvideoui.VideoListMgr
import com.norravo.tool.AndroidTool

class BoardOptionPop(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private val tvCreate: TextView by lazy { contentView.findViewById<TextView>(R.id.tvCreate) }
    private val tvOpen: TextView by lazy { contentView.findViewById<TextView>(R.id.tvOpen) }
    private val tvSave: TextView by lazy { contentView.findViewById<TextView>(R.id.tvSave) }
    private val tvList: TextView by lazy { contentView.findViewById<TextView>(R.id.tvList) }
    private val tvExit: TextView by lazy { contentView.findViewById<TextView>(R.id.tvExit) }
    private val tvHide: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_hide_videolist) }
    private val tvShowList: TextView by lazy{contentView.findViewById<TextView>(R.id.tv_show_videolist)}

    /**
     * Defaults to a no-op, so clicks before setClickListener is called do nothing.
     */
    private var clickListener: (Int) -> Unit = {}
    private var dismissListener: () -> Unit = {}

    init {
        // The codes run 0 to 6 in order: create, open, save, list, exit, hide video list, show
        // video list.
        tvCreate.setOnClickListener {
            clickListener(0);dismiss()
        }
        tvOpen.setOnClickListener {
            clickListener(1)
            dismiss()
        }
        tvSave.setOnClickListener {
            clickListener(2)
            dismiss()
        }
        // The list option keeps the popup open.
        tvList.setOnClickListener {
            clickListener(3)
        }
        tvExit.setOnClickListener {
            clickListener(4)
            dismiss()
        }
        tvHide.setOnClickListener {
            clickListener(5)
            dismiss()
        }
        tvShowList.setOnClickListener {
            clickListener(6)
            dismiss()
        }

        // A host sees the list item but neither video-list toggle; any other member sees exactly
        // one toggle, the one that flips the current state.
        if (CRMeetingMember.IsHost()){
            tvHide.visibility = View.GONE
            tvShowList.visibility = View.GONE
        } else {
            tvList.visibility = View.GONE
            if (VideoListMgr.getInstance().videoListVisible){
                tvHide.visibility = View.VISIBLE
                tvShowList.visibility = View.GONE
            } else {
                tvHide.visibility = View.GONE
                tvShowList.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Returns this so that both setters can be chained on the constructor call.
     */
    fun setClickListener(listener: (Int) -> Unit): BoardOptionPop {
        this.clickListener = listener
        return this
    }

    fun setDismissListener(listener: () -> Unit): BoardOptionPop {
        this.dismissListener = listener
        return this
    }

    // Shows the popup above the anchor view, shifted 5dp to the left.
    fun show(view: View) {
        // Measuring with UNSPECIFIED gives a valid measuredHeight before the popup is ever shown.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // showAsDropDown places the popup below the anchor, so the y offset lifts it above: with a
        // 40px anchor and a 200px popup, the offset is -240.
        showAsDropDown(
            view,
            -AndroidTool.dip2px(contentView.context, 5f),
            -contentView.measuredHeight - view.height
        )
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after each dismissal through this method, including those caused by item clicks.
        dismissListener()
    }
}
