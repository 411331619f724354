/*
 * Wraps InputMethodManager and window metrics to show, hide and toggle the soft keyboard, detect
 * whether it is open, and measure the navigation bar. Keyboard visibility is inferred from how
 * much of the content view lies below the window's visible frame. registerSoftInputChangedListener
 * reuses that measure on each global layout and keeps the last height in the shared field
 * sContentViewInvisibleHeightPre, so each register call must be paired with unregister using the
 * returned listener. fixSoftInputLeaks clears views held by InputMethodManager through reflection,
 * and the navigation-bar helpers compare real and usable display size or read a system dimension.
 */
package com.norravo.ui_common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Display
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * A single value for the whole object: listeners registered for two activities overwrite each
     * other's last height.
     */
    private var sContentViewInvisibleHeightPre = 0
    /**
     * 显示输入法
     *
     * @param activity activity
     */
    fun showSoftInput(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing has focus, a new unattached View is passed as the target.
        imm.showSoftInput(activity.currentFocus ?: View(activity), InputMethodManager.SHOW_FORCED)
    }

    /**
     * 隐藏输入法
     *
     * @param activity activity
     */
    fun hideSoftInput(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Without focus, the token of an unattached View is used, and that token is null.
        imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken ?: View(activity).windowToken,
                0)
    }

    /**
     * 隐藏输入法
     *
     * @param activity 窗口
     * @param view     视图
     */
    fun hideSoftInputFromView(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyboard(context:Context){
        //隐藏软键盘
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding is tried only when the manager reports it is active; otherwise nothing happens.
        if (imm.isActive) {
            val activity = context as? Activity
            // The focused view's token is preferred, then the decor view's; both are null when
            // context is not an Activity.
            val token = activity?.currentFocus?.windowToken ?: activity?.window?.decorView?.windowToken
            if (token != null) {
                imm.hideSoftInputFromWindow(token, 0)
                return
            }
            // Fallback when no token was found: the keyboard is toggled instead of hidden
            // directly.
            imm.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun toggleSoftInput(context: Context) {
        //切换软键盘显示状态
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0)
    }

    /**
     * 判断输入法是否显示
     *
     * @param activity activity
     * @return `true`: 是<br></br>`false`: 否
     */
    fun isSoftInputVisible(activity: Activity): Boolean {
        // Kotlin resolves a one-argument call to this overload rather than the defaulted one
        // below; both use a 200-pixel threshold.
        return isSoftInputVisible(activity, 200)
    }

    /**
     * 判断输入法是否显示
     *
     * @param activity                activity
     * @param minHeightOfSoftInput    输入法的最小高度
     * @return `true`: 是<br></br>`false`: 否
     */
    fun isSoftInputVisible(activity: Activity, minHeightOfSoftInput: Int = 200
    ): Boolean {
        // Example: content bottom 2000 and visible frame bottom 1300 give 700, which is at least
        // 200, so the keyboard counts as shown.
        return getContentViewInvisibleHeight(activity) >= minHeightOfSoftInput
    }

    private fun getContentViewInvisibleHeight(activity: Activity): Int {
        val contentView = activity.findViewById<View>(android.R.id.content)
        val outRect = Rect()
        contentView.getWindowVisibleDisplayFrame(outRect)
        // Positive when something such as the keyboard covers the bottom of the content; 0 when
        // the whole content is visible.
        return contentView.bottom - outRect.bottom
    }

    /**
     * 注册输入法显示状态更改监听器
     *
     * @param activity activity
     * @param listener 输入法显示状态更改监听器
     */
    fun registerSoftInputChangedListener(
        activity: Activity, listener: OnSoftInputChangedListener?
    ): OnGlobalLayoutListener {
        val contentView = activity.findViewById<View>(android.R.id.content)
        // Seeding with the current height keeps the first layout pass from reporting a state that
        // has not changed.
        sContentViewInvisibleHeightPre = getContentViewInvisibleHeight(activity)
        val onGlobalLayoutListener = OnGlobalLayoutListener {
            if (listener != null) {
                val height = getContentViewInvisibleHeight(activity)
                // Only changes are reported; the listener receives the new covered height in
                // pixels, which falls back to 0 when nothing covers the content.
                if (sContentViewInvisibleHeightPre != height) {
                    listener.onSoftInputChanged(height)
                    sContentViewInvisibleHeightPre = height
                }
            }
        }
        contentView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        // The caller must keep this instance, because unregisterSoftInputChangedListener can
        // remove only the same object.
        return onGlobalLayoutListener
    }

    /**
     * 移除使用 registerSoftInputChangedListener 注册的输入法显示状态更改监听器
     *
     * @param activity                activity
     * @param onGlobalLayoutListener  全局布局监听器
     */
    fun unregisterSoftInputChangedListener(
        activity: Activity, onGlobalLayoutListener: OnGlobalLayoutListener) {
        val contentView = activity.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    interface OnSoftInputChangedListener {
        /**
         * 输入法显示状态改变时候回调
         * @param height  软键盘高度
         */
        fun onSoftInputChanged(height: Int)
    }

    /**
     * 修复输入法内存泄漏
     *
     * 处理由于输入法导致的内存泄漏
     *
     * @param destContext 需要修复的 context
     */
    fun fixSoftInputLeaks(destContext: Context?) {
        if (destContext == null) return
        val inputMethodManager =
            destContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val leakViews: Array<String?> = arrayOf(
            "mCurRootView",
            "mServedView",
            "mNextServedView"
        )
        // Fields are visited in order; a missing field throws, its trace is printed, and the loop
        // moves on to the next name.
        for (i in leakViews.indices) {
            try {
                val leakViewField =
                    inputMethodManager.javaClass.getDeclaredField(
                        leakViews[i]!!
                    ) ?: continue
                if (!leakViewField.isAccessible) {
                    leakViewField.isAccessible = true
                }
                // A null or non-View value is skipped.
                val leakView = leakViewField[inputMethodManager] as? View ?: continue
                // Only a view belonging to destContext is cleared; the first view from another
                // context ends the whole loop, so later fields are left untouched.
                if (leakView.context === destContext) {//当前的activity
                    leakViewField[inputMethodManager] = null
                } else {//不是当前的activity
                    break
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }
    }

    //NavigationBar
    fun isNavigationBarShow(activity: Activity): Boolean {
        // From API 17, a bar is assumed when the real display height differs from the usable
        // height, for example 2340 real against 2214 usable.
        return if (Build.VERSION.SDK_INT >= 17) {
            val display: Display = activity.getWindowManager().getDefaultDisplay()
            val size = Point()
            val realSize = Point()
            display.getSize(size)
            display.getRealSize(realSize)
            realSize.y != size.y
        } else {
            val menu = ViewConfiguration.get(activity).hasPermanentMenuKey()
            val back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // Before API 17, a bar is assumed only when the device has neither a permanent menu
            // key nor a back key.
            !(menu || back)
        }
    }
    fun isNavigationBarShow(activity: Dialog): Boolean {
        return if (Build.VERSION.SDK_INT >= 17) {
            val display: Display? = activity.window?.windowManager?.defaultDisplay
            val size = Point()
            val realSize = Point()
            display?.getSize(size)
            display?.getRealSize(realSize)
            // A dialog without a window or display reports no bar.
            if (display != null) {
                realSize.y != size.y
            }
            else{
                false
            }
        } else {
            val menu = ViewConfiguration.get(activity.context).hasPermanentMenuKey()
            val back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            !(menu || back)
        }
    }
    fun getNavigationBarHeight(activity: Activity): Int {
        val resources = activity.resources
        val resourceId =
            resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // Reads the platform's navigation_bar_height dimension in pixels; if the identifier lookup
        // returns 0, this call throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resourceId);
    }

    fun getSceenHeight(activity: Activity): Int {
        // Adds the bar height to the default display's height whether or not the bar is shown.
        return activity.windowManager.defaultDisplay.height + getNavigationBarHeight(activity)
    }
    /**
     * 隐藏界面底部虚拟返回键
     * @param activity
     */
    fun hideActivityVirtualKey(activity:Activity){
        val window = activity.window
        val params = window.attributes
        // Replaces any earlier systemUiVisibility flags on the window attributes; assigning the
        // attributes back applies the change.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.attributes = params
    }

    fun hideDialogVirtualKey(dialog: Dialog?){
        dialog?.run {
            window?.let {
                // Only navigation hiding is set at first; the fuller flag set below is applied
                // after the first visibility change.
                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                //系统UI可见性变化时重新隐藏底部虚拟键
                it.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                        val uiOptions = if (Build.VERSION.SDK_INT >= 19) {
                            // The visibility argument is ignored, and every change reapplies these
                            // flags: sticky immersive from API 19, low profile before it.
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        } else {
                            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        }
                        it.decorView.systemUiVisibility = uiOptions
                }
            }
        }
    }
}
