/*
 * Draws the text view's own bubble background: a filled rounded rectangle merged with a triangular
 * arrow, with the text drawn on top. setArrowDirection stores the side, widens the padding on that
 * side by the arrow size and invalidates. onDraw then reads the same side to pull the body
 * rectangle in by that amount and put the arrow's tip on the view's edge, so the text and the body
 * stay lined up.
 */
package com.norravo.bubbleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text in a dark rounded bubble (for light text) whose arrow points out of one side (see [setArrowDirection]);
 * the padding grows on the arrow's side so the text stays inside the body.
 */
class BubbleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val arrowSize = 8 * density
    private val radius = 6 * density
    /**
     * Read once at construction; setArrowDirection always adds to these values, so repeated calls
     * never stack the extra padding.
     */
    private val basePadding = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    private var arrowDirection = ARROW_NONE
    private val path = Path()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xE6333333.toInt() }

    fun setArrowDirection(direction: Int) {
        arrowDirection = direction
        // Truncated to whole pixels: at density 1.33 the 10.64 px arrow adds 10 px of padding
        // while onDraw uses 10.64.
        val extra = arrowSize.toInt()
        setPadding(basePadding[0] + if (direction == ARROW_LEFT) extra else 0,
            basePadding[1] + if (direction == ARROW_UP) extra else 0,
            basePadding[2] + if (direction == ARROW_RIGHT) extra else 0,
            basePadding[3] + if (direction == ARROW_DOWN) extra else 0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val a = arrowSize
        val body = RectF(if (arrowDirection == ARROW_LEFT) a else 0f, if (arrowDirection == ARROW_UP) a else 0f,
            if (arrowDirection == ARROW_RIGHT) w - a else w, if (arrowDirection == ARROW_DOWN) h - a else h)
        path.reset()
        path.addRoundRect(body, radius, radius, Path.Direction.CW)
        val arrow = Path()
        when (arrowDirection) {
            // The arrow's base sits one pixel inside the body (a + 1) so the union leaves no seam;
            // with ARROW_NONE no case matches and the arrow stays empty.
            ARROW_LEFT -> { arrow.moveTo(0f, h / 2); arrow.lineTo(a + 1, h / 2 - a); arrow.lineTo(a + 1, h / 2 + a) }
            ARROW_RIGHT -> { arrow.moveTo(w, h / 2); arrow.lineTo(w - a - 1, h / 2 - a); arrow.lineTo(w - a - 1, h / 2 + a) }
            ARROW_UP -> { arrow.moveTo(w / 2, 0f); arrow.lineTo(w / 2 - a, a + 1); arrow.lineTo(w / 2 + a, a + 1) }
            ARROW_DOWN -> { arrow.moveTo(w / 2, h); arrow.lineTo(w / 2 - a, h - a - 1); arrow.lineTo(w / 2 + a, h - a - 1) }
        }
        arrow.close()
        path.op(arrow, Path.Op.UNION)
        canvas.drawPath(path, fillPaint)
        // The fill is drawn first so the text drawn by super lands on top of it.
        super.onDraw(canvas)
    }

    companion object {
        const val ARROW_NONE = 0
        const val ARROW_LEFT = 1
        const val ARROW_UP = 2
        const val ARROW_RIGHT = 3
        const val ARROW_DOWN = 4
    }
}
