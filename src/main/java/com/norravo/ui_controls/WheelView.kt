package com.norravo.ui_controls

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.norravo.tool.AndroidTool

/**
 * 滚轮选择控件
 * Shows offset rows above and below the selected row; scrolling stops on a whole row, and the
 * middle row is the selection. Call setOffset before setItems.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    private val views = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    // The items padded with offset empty rows at both ends, so the first and last items can reach
    // the middle.
    private val items = ArrayList<String>()
    /**
     * Changing the offset after setItems leaves the existing padding rows in place, which is why
     * the order matters.
     */
    private var offset = 1
    private var selectedIndex = 1
    private val itemHeight = AndroidTool.dip2px(context, 40f)
    /**
     * -1 never equals a real scrollY, so the first settle check always waits at least one round.
     */
    private var lastScrollY = -1

    // Polls until the scroll has stopped, then settles on the nearest row.
    private val settleTask = object : Runnable {
        override fun run() {
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY
                // Polls every 50 ms because a fling keeps scrolling after the finger lifts.
                postDelayed(this, 50)
            } else {
                // Lands the selected row exactly in the middle: its row minus offset, times the
                // row height.
                smoothScrollTo(0, (selectedIndex - offset) * itemHeight)
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(views)
    }

    /** Position of the selection in the list given to setItems. */
    val seletedIndex: Int
        get() = selectedIndex - offset

    val seletedItem: String
        get() = items[selectedIndex]

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setSeletion(position: Int) {
        selectedIndex = position + offset
        // Posted, so it also works when the items are set after this call.
        post { scrollTo(0, position * itemHeight) }
    }

    fun setItems(list: List<String>) {
        items.clear()
        repeat(offset) { items.add("") }
        items.addAll(list)
        repeat(offset) { items.add("") }
        views.removeAllViews()
        for (item in items) {
            views.addView(TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
                textSize = 18f
            }, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight))
        }
        // Clamps a selection made earlier into the real items; the padding rows can never be
        // selected.
        if (list.isNotEmpty()) selectedIndex = selectedIndex.coerceIn(offset, items.size - offset - 1)
        refreshItems()
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height always fits offset * 2 + 1 rows.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY)
        )
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only padding rows remain when the list is empty, so there is nothing to select.
        if (items.size <= offset * 2) return
        // The row nearest the middle: offset 1, rows of 120 px and t = 170 give (170 + 60) / 120 =
        // 1, so selectedIndex 2, the second item.
        selectedIndex = (offset + (t + itemHeight / 2) / itemHeight).coerceIn(offset, items.size - offset - 1)
        refreshItems()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1
            // Removed first so that repeated lifts run only one polling chain.
            removeCallbacks(settleTask)
            post(settleTask)
        }
        return super.onTouchEvent(ev)
    }

    private fun refreshItems() {
        for (i in 0 until views.childCount) {
            (views.getChildAt(i) as TextView).setTextColor(
                if (i == selectedIndex) Color.parseColor("#1E6FE6") else Color.parseColor("#999999")
            )
        }
    }
}
