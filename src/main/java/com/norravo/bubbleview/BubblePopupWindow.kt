package com.norravo.bubbleview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Pop-up that shows a bubble next to an anchor view, its arrow pointing at the anchor. A touch
 * outside closes it.
 */
class BubblePopupWindow(contentView: View, private val bubbleView: BubbleTextView) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        // Transparent, so the pop-up itself draws nothing and only the bubble drawn by the content
        // shows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    /**
     * @param marginH gap to the anchor (or shift from its edge) for the horizontal relation, px
     * @param marginV the same for the vertical relation, px
     */
    fun showArrowTo(anchor: View, relativePos: RelativePos, marginH: Int, marginV: Int) {
        // The horizontal relation wins, and the arrow points back from the side the bubble sits
        // on; aligned or centred on both axes gives no arrow.
        bubbleView.setArrowDirection(when {
            relativePos.horizontalRelate == RelativePos.TO_RIGHT_OF -> BubbleTextView.ARROW_LEFT
            relativePos.horizontalRelate == RelativePos.TO_LEFT_OF -> BubbleTextView.ARROW_RIGHT
            relativePos.verticalRelate == RelativePos.BELOW -> BubbleTextView.ARROW_UP
            relativePos.verticalRelate == RelativePos.ABOVE -> BubbleTextView.ARROW_DOWN
            else -> BubbleTextView.ARROW_NONE
        })
        // Measured after the arrow direction is set, because that changes the padding and so the
        // size used for x and y below.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val w = contentView.measuredWidth
        val h = contentView.measuredHeight
        val location = IntArray(2)
        // Window coordinates, to match showAtLocation with START or TOP gravity.
        anchor.getLocationInWindow(location)
        val (ax, ay) = location
        // E.g. anchor at ax = 100, 80 px wide, bubble 200 px wide: TO_LEFT_OF with marginH 10
        // gives x = -110, and centring gives x = 40. Unknown values centre.
        val x = when (relativePos.horizontalRelate) {
            RelativePos.TO_LEFT_OF -> ax - w - marginH
            RelativePos.TO_RIGHT_OF -> ax + anchor.width + marginH
            RelativePos.ALIGN_LEFT -> ax + marginH
            RelativePos.ALIGN_RIGHT -> ax + anchor.width - w - marginH
            else -> ax + (anchor.width - w) / 2
        }
        val y = when (relativePos.verticalRelate) {
            RelativePos.ABOVE -> ay - h - marginV
            RelativePos.BELOW -> ay + anchor.height + marginV
            RelativePos.ALIGN_TOP -> ay + marginV
            RelativePos.ALIGN_BOTTOM -> ay + anchor.height - h - marginV
            else -> ay + (anchor.height - h) / 2
        }
        showAtLocation(anchor, Gravity.START or Gravity.TOP, x, y)
    }
}
