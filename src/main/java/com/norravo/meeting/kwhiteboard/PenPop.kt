/*
 * Builds a popup for picking a pen width and a pen colour, and reports each pick to a
 * caller-supplied callback as a (width, colour) pair before closing itself. The constructor
 * receives the current width and colour, tags each option view with the integer it stands for, and
 * wires shared click listeners. After layout it highlights the options that match the current
 * values. A click highlights the chosen option, clears the highlight from the option matching the
 * starting value, calls the callback with the other value unchanged, and dismisses the popup. Call
 * setClickListener before the user can click, then call show with an anchor view.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import android.view.View.GONE
import android.view.View.MeasureSpec
import android.view.View.OnClickListener
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.constraintlayout.widget.Group
import com.norravo.cloudmeeting.R
import com.norravo.tool.AndroidTool
import com.norravo.ui_controls.ImgTextView

class PenPop(
    contentView: View,
    penPixel: Int,
    penColor: Int,
    closeSizeSelect: Boolean,
    randomIndex: Int
) : PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT) {

    /**
     * Receives (width, colour); the default does nothing, so picks made before setClickListener is
     * called are dropped.
     */
    private var clickListener: (Int, Int) -> Unit = { _, _ -> }

    private var sizeGroup: Group? = null
    private var ivSize1: ImgTextView? = null
    private var ivSize2: ImgTextView? = null
    private var ivSize3: ImgTextView? = null
    private var ivSize4: ImgTextView? = null
    /**
     * Holds the four width options in order; it stays empty when closeSizeSelect is true, so both
     * width loops then do nothing.
     */
    private val sizeList = ArrayList<ImgTextView?>()

    private var ivBlack: ImgTextView? = null
    private var ivRed: ImgTextView? = null
    private var ivYellow: ImgTextView? = null
    private var ivGreen: ImgTextView? = null
    private var ivBlue: ImgTextView? = null
    private val colorList = ArrayList<ImgTextView?>()
    /**
     * Holds 28 drawables; randomIndex picks one of them for the yellow slot when it falls within
     * 0..27.
     */
    private val randomColorFileList = arrayListOf(
        R.drawable.mark_color_01,
        R.drawable.mark_color_02,
        R.drawable.mark_color_03,
        R.drawable.mark_color_04,
        R.drawable.mark_color_05,
        R.drawable.mark_color_06,
        R.drawable.mark_color_07,
        R.drawable.mark_color_08,
        R.drawable.mark_color_09,
        R.drawable.mark_color_10,
        R.drawable.mark_color_11,
        R.drawable.mark_color_12,
        R.drawable.mark_color_13,
        R.drawable.mark_color_14,
        R.drawable.mark_color_15,
        R.drawable.mark_color_16,
        R.drawable.mark_color_17,
        R.drawable.mark_color_18,
        R.drawable.mark_color_19,
        R.drawable.mark_color_20,
        R.drawable.mark_color_21,
        R.drawable.mark_color_22,
        R.drawable.mark_color_23,
        R.drawable.mark_color_24,
        R.drawable.mark_color_25,
        R.drawable.mark_color_26,
        R.drawable.mark_color_27,
        R.drawable.mark_color_28
    )

    /**
     * Shared by all width options: the new width comes from the clicked view's tag, and the colour
     * stays as passed in. The option tagged with the starting width loses its highlight, so with a
     * start of 4 and a click on 6, only the 6 option ends up highlighted.
     */
    private var pixelClockListener: OnClickListener? = OnClickListener {
        clickListener(it.tag.toString().toInt(), penColor)
        refreshBackground(contentView, it as ImgTextView)
        for (v in sizeList) {
            if (null != v && v.tag == penPixel) {
                v.background = null
            }
        }
        dismiss()
    }

    /**
     * Follows the same flow for colours: the clicked view's tag is parsed back to an Int, and the
     * width stays as passed in.
     */
    private var colorClockListener: OnClickListener? = OnClickListener {
        clickListener(penPixel, it.tag.toString().toInt())
        refreshBackground(contentView, it as ImgTextView)
        for (v in colorList) {
            if (v?.tag.toString().toInt() == penColor && null != v) {
                v.background = null
            }
        }
        dismiss()
    }

    /**
     * Pins the layout params to the view's current size before setting the highlight drawable, so
     * the drawable's own size cannot resize the option. It needs a laid-out view, because width
     * and height are 0 before layout.
     */
    private fun refreshBackground(contentView: View, imgTextView: ImgTextView) {
        val drawable = contentView.context.resources.getDrawable(
            R.drawable.pen_pop_item_click_bg
        )
        drawable?.setBounds(0, 0, imgTextView.width, imgTextView.height)
        val lp = imgTextView.layoutParams
        lp.width = imgTextView.width
        lp.height = imgTextView.height
        imgTextView.background = drawable
        imgTextView.layoutParams = lp
    }

    init {
        sizeGroup = contentView.findViewById(R.id.sizeGroup)
        // When the width row is hidden, the size views are never looked up and get no listeners.
        if (closeSizeSelect) {
            sizeGroup?.visibility = GONE
        } else {
            ivSize1 = contentView.findViewById(R.id.ivSize1)
            ivSize2 = contentView.findViewById(R.id.ivSize2)
            ivSize3 = contentView.findViewById(R.id.ivSize3)
            ivSize4 = contentView.findViewById(R.id.ivSize4)
            sizeList.add(ivSize1)
            sizeList.add(ivSize2)
            sizeList.add(ivSize3)
            sizeList.add(ivSize4)
            // each size option carries its pen width as tag
            ivSize1?.tag = 2
            ivSize2?.tag = 4
            ivSize3?.tag = 6
            ivSize4?.tag = 8
            ivSize1?.setOnClickListener(pixelClockListener)
            ivSize2?.setOnClickListener(pixelClockListener)
            ivSize3?.setOnClickListener(pixelClockListener)
            ivSize4?.setOnClickListener(pixelClockListener)
            // Posted so it runs after layout, when refreshBackground can read real sizes.
            ivSize3?.post {
                for (v in sizeList) {
                    if (null != v && v.tag == penPixel) {
                        refreshBackground(contentView, v)
                    }
                }
            }
        }

        ivBlack = contentView.findViewById(R.id.ivBlack)
        ivRed = contentView.findViewById(R.id.ivRed)
        ivYellow = contentView.findViewById(R.id.ivYellow)
        ivGreen = contentView.findViewById(R.id.ivGreen)
        ivBlue = contentView.findViewById(R.id.ivBlue)
        colorList.add(ivBlack)
        colorList.add(ivRed)
        colorList.add(ivYellow)
        colorList.add(ivGreen)
        colorList.add(ivBlue)
        // each color option carries its ARGB value as tag
        ivBlack?.tag = 0xFF000000.toInt()
        ivRed?.tag = 0xFFFF0000.toInt()
        ivYellow?.tag = 0xFFFFFF00.toInt()
        ivGreen?.tag = 0xFF00FF00.toInt()
        ivBlue?.tag = 0xFF0000FF.toInt()
        // Out-of-range indices, including negatives, leave the yellow option's drawable as it was
        // inflated.
        if (randomIndex >= 0 && randomIndex < randomColorFileList.size) {
            ivYellow?.setTopDrawable(randomColorFileList[randomIndex])
        }
        ivBlack?.setOnClickListener(colorClockListener)
        ivRed?.setOnClickListener(colorClockListener)
        ivYellow?.setOnClickListener(colorClockListener)
        ivGreen?.setOnClickListener(colorClockListener)
        ivBlue?.setOnClickListener(colorClockListener)
        // Posted for the same reason as the width highlight: sizes are only known after layout.
        ivBlue?.post {
            for (v in colorList) {
                if (null != v && v.tag.toString().toInt() == penColor) {
                    refreshBackground(contentView, v)
                }
            }
        }
    }

    fun setClickListener(listener: (Int, Int) -> Unit): PenPop {
        clickListener = listener
        return this
    }

    /**
     * Measures with UNSPECIFIED specs so measuredHeight is known before the window is shown. The y
     * offset of -(measuredHeight + anchor height) moves the popup from below the anchor to just
     * above it: a 300 px popup over a 100 px anchor gets -400. The x offset shifts it 21 dp to the
     * left.
     */
    fun show(view: View) {
        contentView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        showAsDropDown(
            view,
            -AndroidTool.dip2px(this.contentView.context, 21F),
            -contentView.measuredHeight - view.height
        )
    }
}
