/*
 * Base for meeting dialogs that inflate a layout, wire click listeners and size their window from
 * constructor fractions or dp values, anchored at the bottom by default. onCreate inflates
 * layoutResID, removes the title and window background, optionally clears dimming, binds ids to
 * onClick and closeId to dismiss, and only then calls the subclass's init. show registers the
 * optional meeting callbacks, passes the dialog to the activity's setConfigurationLister, and sets
 * window width, height, gravity and animation. dismiss removes those registrations and closes any
 * popup PopUtil still shows. Both callback factories run from the constructor, so overrides
 * execute before subclass properties are initialised.
 */
package com.norravo.ui_controls

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.PopUtil
import me.jessyan.autosize.internal.CustomAdapt

/**
 *基础Dialog
 */
abstract class BaseDialog(private var layoutResID: Int = 0,
                          private val ids: IntArray = intArrayOf(0),
                          private var cleanFlag: Boolean = false,
                          width: Double = 0.0,//0自适应宽度 0-1屏幕的一定比例 >1横屏时为dp值，竖屏时全宽
                          private val heightPercent: Double = 0.0,//自定义高度0<heightPercent<=1比例 > 1为dp
                          private val closeId: Int = 0,
                          private val gravity: Int = Gravity.BOTTOM,//内容的拉取位置
                          private var highLayout: Boolean = false,//横屏时是否使用全屏高布局
                          val activity: BaseActivity) : Dialog(activity), View.OnClickListener, CustomAdapt {
    /**
     * Set only at the end of a show() that threw no exception; nothing in this class resets it to
     * false.
     */
    private var showSuccess: Boolean = false//是否展示成功

    /**
     * Width rule: 0 keeps wrap_content; 0 < w <= 1 is a fraction of the screen width in pixels, so
     * 0.8 on a 1080 px screen gives 864; above 1 it is a dp width in landscape and match_parent in
     * portrait.
     */
    private var widthPercent: Double = width

    private var mCRMeetingCallback: CRMeetingCallback? = null
    private var mCRMeetingMgrCallback: CRMeetingMgrCallback? = null

    /**
     * Factories are called once, here, so swapping callbacks later has no effect on what
     * registerCallback and unregisterCallback pass on.
     */
    init {
        mCRMeetingCallback = createMeetingCallBack()
        mCRMeetingMgrCallback = createMeetingMgrCallBack()
    }

    /**
     * 初始化
     */
    abstract fun init()

    override fun isBaseOnWidth(): Boolean {
        //是否按照宽度进行等比例适配 (为了保证在高宽比不同的屏幕上也能正常适配, 所以只能在宽度和高度之中选择一个作为基准进行适配)
        return false
    }

    /**
     * 横竖屏切换时重新设置窗口宽高
     */
    open fun onConfigurationChanged(newConfig: Configuration) {
        // Only width and the landscape full-height layout are recomputed on rotation; a window
        // sized by heightPercent keeps the height set in show().
        if (highLayout || widthPercent > 0) {
            val mWindow = window
            if (mWindow != null) {
                if (highLayout) {
                    if (BusinessUtil.isScreenLand(mWindow.context.resources)) {
                        mWindow.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        mWindow.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                if (widthPercent > 0) {
                    setParamsWidth(mWindow.attributes)
                }
                //应用新的窗口参数
                mWindow.setAttributes(mWindow.attributes)
            }
        }
    }

    override fun onClick(v: View) {

    }

    /**
     * Closes the popup held by PopUtil so it does not stay on screen after the dialog is gone.
     */
    private fun setPopDismiss() {
        val pop = PopUtil.getPop()
        if (pop != null && pop.isShowing) {
            pop.dismiss()
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setCloseable(cancelable: Boolean): BaseDialog {
        setCanceledOnTouchOutside(cancelable)
        setCancelable(cancelable)
        return this
    }

    /**
     * Takes effect on the next show() or rotation, which read widthPercent through setParamsWidth.
     */
    fun setWidthPercent(percent: Double) {
        widthPercent = percent
    }

    fun getString(id: Int): String {
        return context.getString(id)
    }

    open fun startActivity(cls: Class<*>) {
        val activity = activity
        if (activity is BaseActivity) {
            activity.startActivity(cls)
        } else {
            context.startActivity(Intent(context, cls))
        }
    }

    /**
     * Only useful before onCreate, which is the single place layoutResID is inflated.
     */
    fun setLayoutId(id: Int) {
        layoutResID = id
    }

    fun isHighLayout(high: Boolean) {
        highLayout = high
    }

    /**
     * Order matters: setContentView must run before click views are looked up, and init comes last
     * so subclasses see a laid-out, wired dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutResID)
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        }
        if (cleanFlag) {
            cleanFlag()
        }
        setClickListener()
        init()
    }

    /**
     * Sets the flag as well, so a call made before onCreate is applied again when the dialog is
     * created.
     */
    fun cleanFlag() {
        cleanFlag = true
        val window = window
        if (null != window) {
            // 去掉背景变暗和模糊
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    or WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        }
    }

    /**
     * Ids with no matching view, including the default 0, are skipped rather than failing; the
     * close view dismisses directly instead of going through onClick.
     */
    private fun setClickListener() {
        for (element in ids) {
            val clickView = findViewById<View>(element)
                    ?: continue
            clickView.setOnClickListener(this)
        }
        if (closeId != 0) {
            val closeBtn = findViewById<ViewGroup>(closeId)
            if (closeBtn != null) {
                closeBtn.setOnClickListener { dismiss() }
            }
        }
    }

    /**
     * Lets subclasses wire extra views after creation; unfound ids are skipped.
     */
    fun setClickListener(vararg clickList: Int) {
        for (element in clickList) {
            val clickView = findViewById<View>(element)
                    ?: continue
            clickView.setOnClickListener(this)
        }
    }

    /**
     * Unregisters before closing so no meeting callback reaches a dismissed dialog.
     */
    override fun dismiss() {
        unregisterCallback()
        super.dismiss()
        setPopDismiss()
    }

    override fun show() {
        try {
            // Guards against registering the same callbacks twice when show() is called on a
            // dialog that is already visible.
            if (!isShowing) {
                registerCallback()
            }
            super.show()
            activity.setConfigurationLister(this)
            val displayMetrics = context.resources.displayMetrics
            val height = displayMetrics.heightPixels
            val p: WindowManager.LayoutParams?
            val window = window
            p = window?.attributes
            if (widthPercent > 0) {
                setParamsWidth(p)
            } else {
                p?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Height rule mirrors width: above 1 is dp, up to 1 is a fraction of screen height, so
            // 0.5 on a 1920 px screen gives 960; 0 falls back to match_parent only in landscape
            // with highLayout, else wrap_content.
            if (heightPercent > 0) {
                if (heightPercent > 1) {
                    p?.height = AndroidTool.dip2px(context, heightPercent.toFloat())
                } else {
                    p?.height = (height * heightPercent).toInt()
                }
            } else {
                if (BusinessUtil.isScreenLand(context.resources) && highLayout) {
                    p?.height = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    p?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            window?.setGravity(gravity)
            // Removes decor padding so the computed width and height apply to the content edge to
            // edge.
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.attributes = p
            window?.setWindowAnimations(R.style.NullAnimationDialog)
            this.showSuccess = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The fraction branch also covers exactly 1.0, which yields the full screen width in pixels in
     * both orientations.
     */
    private fun setParamsWidth(p: WindowManager.LayoutParams?) {
        val displayMetrics = context.resources.displayMetrics
        if (widthPercent > 1) {
            if (BusinessUtil.isScreenLand(context.resources)) {
                p?.width = AndroidTool.dip2px(context, widthPercent.toFloat())
            } else {
                p?.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            val width = displayMetrics.widthPixels
            p?.width = (width * widthPercent).toInt()
        }
    }

    fun isShowSuccess(): Boolean {
        return showSuccess
    }

    override fun getSizeInDp(): Float {
        return BusinessUtil.getSizeInDp(context.resources)
    }

    open fun createMeetingMgrCallBack(): CRMeetingMgrCallback? {
        return null
    }

    open fun createMeetingCallBack(): CRMeetingCallback? {
        return null
    }

    /**
     * Paired with unregisterCallback in dismiss(); only non-null callbacks from the factories are
     * passed to the meeting managers.
     */
    protected fun registerCallback() {
        mCRMeetingMgrCallback?.let {
            CRMeetingMgr.registerCallback(it)
        }
        mCRMeetingCallback?.let {
            CRMeeting.registerCallback(it)
        }
    }

    protected fun unregisterCallback() {
        activity.removeCOnfigurationLister(this)
        mCRMeetingMgrCallback?.let {
            CRMeetingMgr.unregisterCallback(it)
        }
        mCRMeetingCallback?.let {
            CRMeeting.unregisterCallback(it)
        }
    }

}
