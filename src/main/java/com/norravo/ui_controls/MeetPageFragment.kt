/*
 * Abstract base for main-screen page fragments: subclasses must give their tab ID, current sub-tab
 * ID and whether sub-pages exist, and may override defaults for swiping, zooming, login, activity
 * results and clicks. Callbacks are registered when the fragment is constructed and unregistered
 * in destroy().
 */
package com.norravo.ui_controls

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.norravo.crminterface.model.TabID

/**
 * 主界面的fragment类
 */
abstract class MeetPageFragment : BaseFragment() {
    /**
     * 空间所属页的id
     */
    abstract fun getTabPageID(): TabID

    /**
     * 当前子页id
     */
    abstract fun getCurSubTabID(): TabID

    /**
     * 当前空间页是否有子页
     */
    abstract fun bHaveSubPages(): Boolean

    /**
     * 当前子页是否允许滑动来切换子页
     */
    open fun pageScrollEnable(): Boolean {
        return false
    }

    /**
     * 是否允许缩放
     */
    open fun zoomEnable(): Boolean {
        return false
    }

    /**
     * 登录成功后调用
     */
    open fun loginSuccess() {

    }

    /**
     * Called when Activity.onActivityResult is called
     */
    open fun onMeetingActivityResult(
            activity: FragmentActivity,
            requestCode: Int,
            resultCode: Int,
            data: Intent
    ) {
        
    }

    /**
     * 当前页面销毁时调用
     */
    open fun destroy() {
        // Overrides should call super, or the registration made at construction stays in place.
        unregisterCallback()
    }

    /**
     * 当前页面点击监听
     * return true means点击事件已被处理，不允许父view处理，false means还是将点击事件传送给父view处理
     */
    open fun onViewClick(v: View): Boolean = false

    /**
     * 构造函数中注册监听
     */
    init {
        registerCallback()
    }

}
