/*
 * Shows a popup with three text options above an anchor view. Tapping option tv1, tv2 or tv3
 * passes index 0, 1 or 2 to the listener and then dismisses the popup. setClickListener returns
 * the popup so it can be chained before show.
 */
package com.norravo.meeting.mediashareui

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norravo.cloudmeeting.R

class DefPop(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    /**
     * Starts as a no-op, so taps made before setClickListener only dismiss the popup.
     */
    private var clickListener: (index: Int) -> Unit = {}
    private var tv1: TextView? = null
    private var tv2: TextView? = null
    private var tv3: TextView? = null

    init {
        tv1 = contentView.findViewById(R.id.tv1)
        tv1?.setOnClickListener {
            clickListener(0)
            dismiss()
        }
        tv2 = contentView.findViewById(R.id.tv2)
        tv2?.setOnClickListener {
            clickListener(1)
            dismiss()

        }
        tv3 = contentView.findViewById(R.id.tv3)
        tv3?.setOnClickListener {
            clickListener(2)
            dismiss()

        }
    }



    /**
     * Returns this so a caller can write DefPop(v).setClickListener { }.show(anchor).
     */
    fun setClickListener(listener: (index: Int) -> Unit): DefPop {
        this.clickListener = listener
        return this
    }



    fun show(view: View) {
        // Measure the content first so the popup can be placed directly above the anchor view
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)


        // showAsDropDown places the popup below the anchor, so the y offset lifts it by the
        // anchor's height plus its own. With a 40px anchor and 120px content, the offset is -160,
        // and the popup's bottom meets the anchor's top.
        showAsDropDown(view, 0, -view.height - contentView.measuredHeight)

    }
}
