/*
 * Shows a fixed-height scrolling popup of 17 option views whose tags hold integers, marks the
 * currently chosen one and scrolls to it. A click passes the option's tag to a callback and then
 * closes the popup. The popup itself is the click listener for every option.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import android.view.View.MeasureSpec
import android.view.View.OnClickListener
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.ScrollView
import com.norravo.cloudmeeting.R
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.DrawableUtils
import com.norravo.ui_controls.ImgTextView

/**
 * The height is fixed at 145 dp converted to pixels, and show positions the popup by that height
 * rather than by the measured content.
 */
class SelectListPop(contentView: View) :
    PopupWindow(
        contentView, WRAP_CONTENT,
        AndroidTool.dip2px(contentView.context, 145F)
    ), OnClickListener {

    private var clickListener: (Int) -> Unit = {}
    private val vList = ArrayList<ImgTextView>()
    private var svRoot: ScrollView? = null

    init {
        svRoot = contentView.findViewById(R.id.svRoot)
        svRoot?.background = DrawableUtils.getShadowDrawable(
            contentView.context,
            -1, 5, 6, 6
        )
        vList.add(contentView.findViewById(R.id.v0))
        vList.add(contentView.findViewById(R.id.v1))
        vList.add(contentView.findViewById(R.id.v2))
        vList.add(contentView.findViewById(R.id.v3))
        vList.add(contentView.findViewById(R.id.v4))
        vList.add(contentView.findViewById(R.id.v5))
        vList.add(contentView.findViewById(R.id.v6))
        vList.add(contentView.findViewById(R.id.v7))
        vList.add(contentView.findViewById(R.id.v8))
        vList.add(contentView.findViewById(R.id.v9))
        vList.add(contentView.findViewById(R.id.v10))
        vList.add(contentView.findViewById(R.id.v11))
        vList.add(contentView.findViewById(R.id.v12))
        vList.add(contentView.findViewById(R.id.v13))
        vList.add(contentView.findViewById(R.id.v14))
        vList.add(contentView.findViewById(R.id.v15))
        vList.add(contentView.findViewById(R.id.v16))

        for (v in vList) {
            v.setOnClickListener(this)
        }
    }

    fun setClickListener(listener: (Int) -> Unit): SelectListPop {
        clickListener = listener
        return this
    }

    /**
     * The y offset of -(popup height + anchor height + 6) puts the popup's bottom 6 px above the
     * anchor's top; x is the caller's offset minus 10 px.
     */
    fun show(view: View, xOffset: Int) {
        contentView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        showAsDropDown(
            view,
            xOffset - 10, -height -
                    view.height - 6
        )
    }

    /**
     * Marks only the first option whose tag parses to the given value; marks set by earlier calls
     * are not removed here. Every option tag it reaches must parse as an Int, or toInt throws.
     */
    fun selectItem(tag: Int): SelectListPop {
        for (v in vList) {
            if (v.tag.toString().toInt() == tag) {
                v.setLeftDrawable(R.drawable.icon_select)
                // Posted so the scroll runs after layout; bottom minus height is the option's top
                // inside its parent, so the option is scrolled to the top of the view.
                v.post {
                    svRoot?.smoothScrollTo(0,v.bottom-v.height)
                }
                break
            }
        }
        return this
    }

    /**
     * Passes the clicked option's tag as an Int and dismisses the popup; a null view is ignored.
     */
    override fun onClick(v: View?) {
        if (null != v) {
            clickListener(v.tag.toString().toInt())
            dismiss()
        }
    }
}
