/*
 * Holds ready-built page views and hands each view to the pager as its own page key.
 * isViewFromObject therefore compares identity, and destroyItem only detaches the view, which
 * stays in pages for reuse.
 */
package com.norravo.meeting.imui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of the emoji panel, one view each, in the order they are added.
 */
class EmojiAdapter : PagerAdapter() {
    private val pages = ArrayList<View>()

    fun addPage(view: View) {
        pages.add(view)
        notifyDataSetChanged()
    }

    override fun getCount() = pages.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pages[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
