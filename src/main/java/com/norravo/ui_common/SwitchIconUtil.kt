/*
 * Tracks on/off state for switch icons, keyed either by view id or by ImageView, in two separate
 * maps that start empty. Items must be registered with setSwitchMap before use; the setters ignore
 * unregistered keys, and the getters read them as false. Setting a state swaps the drawable
 * between switch_on and switch_off and then records it, while setDotSwitchState treats the id map
 * as a single-choice group using select_ok and select_no.
 */
package com.norravo.ui_common

import android.view.View
import android.widget.ImageView
import com.norravo.cloudmeeting.R
import java.util.HashMap

/**
 * 开关图片统一处理
 */
class SwitchIconUtil {

    private val mSwitchMap: HashMap<Int, Boolean> by lazy {
        HashMap()
    }
    private val mSwitchImgMap: HashMap<ImageView, Boolean> by lazy {
        HashMap()
    }
    /**
     * Returns the live map instances, so outside edits change the tracked state.
     */
    val switchMap: HashMap<Int, Boolean>
        get() {
            return mSwitchMap
        }
    val switchImgMap: HashMap<ImageView, Boolean>
        get() {
            return mSwitchImgMap
        }

    /**
     * 初始化开关默认状态
     */

    fun setSwitchMap(vararg ids: Int) {
        // Registering resets a key to off even if it was already tracked.
        for (id in ids) {
            mSwitchMap[id] = false
        }
    }

    fun setSwitchMap(vararg ids: ImageView) {
        for (id in ids) {
            mSwitchImgMap[id] = false
        }
    }

    fun setSwitchState(id: Int, view: View) {
        if (reqMapContainId(id)) {
            // Flips the stored value; the lookup under view must find an ImageView, or the cast
            // throws.
            val state = !mSwitchMap[id]!!
            var iv = view?.findViewById(id) as ImageView
            changeSwitchState(state, iv)
            mSwitchMap[id] = state
        }
    }

    fun setSwitchState(iv: ImageView, open: Boolean? = null) {
        if (reqMapContainId(iv)) {
            // A non-null open sets that state explicitly; null flips the current one.
            val state = open
                ?: if (!mSwitchImgMap[iv]!!) {
                    true
                } else {
                    false
                }
            changeSwitchState(state, iv)
            mSwitchImgMap[iv] = state
        }
    }

    private fun changeSwitchState(open: Boolean, iv: ImageView) {
        if (open) {
            iv.setImageResource(R.drawable.switch_on)
        } else {
            iv.setImageResource(R.drawable.switch_off)
        }
    }

    /**
     * Works like a radio group: the matching key becomes true with select_ok, and every other
     * registered key becomes false with select_no. An unregistered id leaves all of them false,
     * and every registered id must be findable under view.
     */
    fun setDotSwitchState(id: Int, view: View) {
        if (mSwitchMap.isNotEmpty()) {
            mSwitchMap?.let { map ->
                for ((key, _) in map) {
                    if (id != key) {
                        // Only values of existing keys change, so writing during iteration makes
                        // no structural change to the map.
                        map[key] = false
                        var iv = view?.findViewById(key) as ImageView
                        iv.setImageResource(R.drawable.select_no)
                    } else {
                        map[key] = true
                        var iv = view?.findViewById(id) as ImageView
                        iv.setImageResource(R.drawable.select_ok)
                    }
                }
            }
        }
    }

    fun getSwitchState(id: Int): Boolean {
        // Unregistered ids read as off.
        return if (reqMapContainId(id)) mSwitchMap[id]!! else false
    }

    fun getSwitchState(iv: ImageView): Boolean {
        return if (reqMapContainId(iv)) mSwitchImgMap[iv]!! else false
    }

    private fun reqMapContainId(id: Int): Boolean {
        return mSwitchMap.isNotEmpty() && mSwitchMap.containsKey(id)
    }

    private fun reqMapContainId(iv: ImageView): Boolean {
        return mSwitchImgMap.isNotEmpty() && mSwitchImgMap.containsKey(iv)
    }
}
