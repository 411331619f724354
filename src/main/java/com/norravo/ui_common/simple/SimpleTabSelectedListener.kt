package com.norravo.ui_common.simple

import com.google.android.material.tabs.TabLayout

/**
 * Adapter for TabLayout.OnTabSelectedListener whose three callbacks do nothing, letting subclasses
 * override just the events they handle.
 */
open class SimpleTabSelectedListener : TabLayout.OnTabSelectedListener {
    /**
     * Called when a tab enters the selected state.

     * @param tab The tab that was selected
     */
    override fun onTabSelected(tab: TabLayout.Tab) {

    }

    /**
     * Called when a tab exits the selected state.

     * @param tab The tab that was unselected
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    /**
     * Called when a tab that is already selected is chosen again by the user. Some applications
     * may use this action to return to the top level of a category.

     * @param tab The tab that was reselected.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {

    }
}
