/*
 * Builds a settings-style row that shows a name, an optional arrow, and on its right either a
 * custom image or a default type text. The three-argument constructor, also reached from the
 * two-argument one, first copies CRMultiBtnText attributes into fields through initAttr and then
 * inflates the layout and applies them in initView. That order matters because initView reads
 * those fields. Callers can later replace the texts, the type color and a single-select tick.
 */
package com.norravo.ui_controls

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norravo.cloudmeeting.R
import com.norravo.tool.AndroidTool

class MultiBtnText : LinearLayout {

    private var name: String = ""
    private var defaultType: String = ""


    /**
     * Resolved on first access, which must come after the inflate in initView; each is then
     * cached.
     */
    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tv_name) }
    private val ivArrow: ImageView by lazy { findViewById<ImageView>(R.id.iv_arrow) }
    private val ivOthers: ImageView by lazy { findViewById<ImageView>(R.id.ivOthers) }
    private val tvDefaultType: TextView by lazy { findViewById<TextView>(R.id.tv_default_type) }

    /**
     * If both arrow flags are set, the invisible flag wins because initView applies it second.
     */
    private var btnShowArrow = false
    private var btnInvisibleArrow = false
    private var typeMarginRight = 0
    private var nameMarginBottom = 0
    private var nameMarginTop = 0
    private var nameMarginLeft = 0
    private var othersDraw: Drawable? = null
    private var btnTypeTextColor = 0
    private var bgColorId = 0

    constructor(context: Context?) : super(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(context, attrs, defStyleAttr)
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.item_multi_btn_text, this)
        if (name.isNotEmpty()) tvName.text = name
        if (btnShowArrow) ivArrow.visibility = View.VISIBLE
        if (btnInvisibleArrow) ivArrow.visibility = View.INVISIBLE
        // A custom drawable takes the right-hand slot and hides the type text; without one, the
        // type text only appears when defaultType is non-empty.
        if (othersDraw != null) {
            ivOthers.visibility = View.VISIBLE
            ivOthers.setImageDrawable(othersDraw)
            tvDefaultType.visibility = View.GONE
        } else {
            if (defaultType.isNotEmpty()) {
                tvDefaultType.text = defaultType
                tvDefaultType.setTextColor(btnTypeTextColor)
                tvDefaultType.visibility = View.VISIBLE
            }
        }
        // bgColorId holds a color value resolved by getColor, not a resource id, so it goes
        // straight to setBackgroundColor.
        setBackgroundColor(bgColorId)
    }

    private fun initAttr(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        var ta: TypedArray? = null
        try {
            // Indices below are positions in this styleable array; each getter's second argument
            // is the fallback used when the XML omits that attribute.
            ta = context?.obtainStyledAttributes(attrs, R.styleable.CRMultiBtnText, defStyleAttr, 0)
            // attribute indices within R.styleable.CRMultiBtnText
            ta?.run {
                btnShowArrow = getBoolean(7, false)
                btnInvisibleArrow = getBoolean(1, false)
                name = getString(2) ?: ""
                defaultType = getString(10) ?: ""
                nameMarginBottom = getDimensionPixelSize(3, AndroidTool.dip2px(context, 19f))
                nameMarginTop = getDimensionPixelSize(5, AndroidTool.dip2px(context, 19f))
                nameMarginLeft = getDimensionPixelSize(4, AndroidTool.dip2px(context, 27f))
                typeMarginRight = getDimensionPixelSize(8, AndroidTool.dip2px(context, 11f))
                othersDraw = getDrawable(6)
                btnTypeTextColor = getColor(9, resources.getColor(R.color.base_text_color))
                bgColorId = getColor(0, resources.getColor(R.color.background_color1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // TypedArray is pooled, so it is recycled in finally whether reading succeeded or not.
            ta?.recycle()
        }
    }

    fun setDefaultType(type: String) {
        // Html.fromHtml parses the string, so tags are rendered as styling rather than shown as
        // text.
        tvDefaultType.text = Html.fromHtml(type)
    }

    fun setTypeTextColor(color: Int) {
        btnTypeTextColor = color
        tvDefaultType.setTextColor(color)
    }

    fun setName(name: String) {
        tvName.text = Html.fromHtml(name)
    }

    fun showSingleSelect(select: Boolean) {
        if (select) {
            findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
        }
    }
    
    /**
     * Selection is read back from the tick's visibility; showSingleSelect(false) sets GONE, so
     * this then reports false.
     */
    fun isSelect() = findViewById<ImageView>(R.id.ivSelect).visibility == View.VISIBLE

}
