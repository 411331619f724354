/*
 * Builds a row with a label and an image-based on/off switch whose look and state are kept by a
 * SwitchIconUtil. Construction reads CRMultiSwitch attributes into fields, then initView inflates
 * the layout, sizes the switch, binds the utility to it and styles the label. A tap flips the
 * state and passes the new value to the listener, while setSwitchState changes it without calling
 * the listener.
 */
package com.norravo.ui_controls

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norravo.cloudmeeting.R
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.SwitchIconUtil

class MultiSwitch : LinearLayout {

    private var name: String = ""
    private var switchWidth = 0
    private var switchHeight = 0
    private var switchMarginRight = 0
    private var nameMarginBottom = 0
    private var nameMarginTop = 0
    private var nameMarginLeft = 0
    private var nameColorId = 0
    private var bgColorId = 0
    private var nameSize = 0

    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tv_name) }
    private val ivSwitch: ImageView by lazy { findViewById<ImageView>(R.id.iv_switch) }

    /**
     * No-op until setClickListener is called, so taps before then only flip the switch.
     */
    private var clickListener: (Boolean) -> Unit = { }
    private val switchUtil = SwitchIconUtil()

    constructor(context: Context?) : super(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(context, attrs, defStyleAttr)
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.item_multi_switch, this)

        // Sizes are written into the existing layout params during construction, before the first
        // layout pass reads them.
        ivSwitch.layoutParams.width = switchWidth
        ivSwitch.layoutParams.height = switchHeight
        // Bound before any tap or setSwitchState call, since both go through switchUtil with this
        // view.
        switchUtil.setSwitchMap(ivSwitch)

        if (name.isNotEmpty()) tvName.text = name

        // nameSize is already in pixels from getDimensionPixelSize (default sp2px of 16), so PX
        // units avoid scaling it twice.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize.toFloat())
        tvName.setTextColor(nameColorId)


        ivSwitch.setOnClickListener {
            // The toggle runs first so the listener receives the state after the tap.
            switchUtil.setSwitchState(ivSwitch)
            clickListener.invoke(switchUtil.getSwitchState(ivSwitch))
        }

        setBackgroundColor(bgColorId)
    }

    private fun initAttr(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        var ta: TypedArray? = null
        try {
            ta = context?.obtainStyledAttributes(attrs, R.styleable.CRMultiSwitch, defStyleAttr, 0)
            // attribute indices within R.styleable.CRMultiSwitch
            ta?.run {

                name = getString(3) ?: ""
                nameMarginBottom = getDimensionPixelSize(5, AndroidTool.dip2px(context, 19f))
                nameMarginTop = getDimensionPixelSize(7, AndroidTool.dip2px(context, 19f))
                nameMarginLeft = getDimensionPixelSize(6, AndroidTool.dip2px(context, 20f))
                switchMarginRight = getDimensionPixelSize(2, AndroidTool.dip2px(context, 13f))
                switchWidth = getDimensionPixelSize(9, AndroidTool.dip2px(context, 45f))
                switchHeight = getDimensionPixelSize(1, AndroidTool.dip2px(context, 29f))
                nameColorId = getColor(4, resources.getColor(R.color.base_text_color))
                bgColorId = getColor(0, resources.getColor(R.color.background_color1))
                nameSize = getDimensionPixelSize(8, AndroidTool.sp2px(context,16f).toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Recycled in finally so the pooled TypedArray is returned even if a read throws.
            ta?.recycle()
        }
    }

    fun setName(name: String) {
        tvName.text = name
    }

    fun setClickListener(listener: (Boolean) -> Unit) {
        clickListener = listener
    }

    fun setSwitchState(open: Boolean) {
        switchUtil.setSwitchState(ivSwitch, open)
    }

    /**
     * Reads the state from switchUtil rather than from a field of this class.
     */
    fun getSwitchState() = switchUtil.getSwitchState(ivSwitch)

}
