/*
 * Rebuilds a LinearLayout as a row of count identical dot views, each a square of size dip with
 * the given background drawable.
 */
package com.norravo.ui_common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.norravo.tool.AndroidTool

object DotViewUtil{

    fun addDot(context:Context, container: LinearLayout, drawable:Int, count:Int, size:Float, marginLeft:Float,marginTop:Float,marginRight:Float,marginBottom:Float) {
        // Clearing first makes repeated calls replace the dots rather than append to them; a count
        // of 0 leaves the container empty.
        container.removeAllViews()

        for (i in 0 until count) {
            val view = View(context)

            val dotLayoutParam = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            dotLayoutParam.width = AndroidTool.dip2px(context,size)
            dotLayoutParam.height = AndroidTool.dip2px(context,size)
            view.setBackgroundResource(drawable)
            // The first dot gets no margins, so the margins work as gaps between dots: count 3
            // gives 2 gaps.
            if (i > 0) {
                dotLayoutParam.setMargins(AndroidTool.dip2px(context,marginLeft), AndroidTool.dip2px(context,marginTop), AndroidTool.dip2px(context,marginRight), AndroidTool.dip2px(context,marginBottom))
            }

            container.addView(view, dotLayoutParam)
        }
    }


}
