/*
 * Compound button that inflates item_blue_btn into itself and styles its tvDec text from
 * CRBlueBtnStyle attributes. Construction runs initAttr, which copies text, size, colour, padding
 * and gravity into fields, then initView, which applies those fields to tvDec; initView reads only
 * the fields, so the order is required. The useful property afterwards switches between showing
 * the ivBg image and a flat gray text background.
 */
package com.norravo.ui_controls

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.tool.AndroidTool

class BlueBtn @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var strDec: String? = ""
    /**
     * Field defaults only survive if reading the attributes fails; otherwise an absent size
     * becomes 16 dp in pixels and an absent colour becomes white.
     */
    private var tvSize: Int = 12
    private var tvColor: Int = 0
    /**
     * Holds a raw Gravity value from the attribute, or -1 when the attribute is missing.
     */
    private var mGravity: Int = 0
    private var tvPaddingLeft: Int = 0
    private var tvPaddingRight: Int = 0
    private var tvPaddingTop: Int = 0
    private var tvPaddingBottom: Int = 0
    /**
     * Assigning the initial false does not run this setter, so until the first assignment both
     * views look as the layout defines them. Setting true shows ivBg and removes the text
     * background; false hides ivBg and paints tvDec with bg_D3D3D3. Views are looked up on each
     * call and a missing one is skipped.
     */
    var useful: Boolean = false
        set(useful) {
            field = useful
            if (useful) {
                findViewById<ImageView>(R.id.ivBg)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDec)?.background = null
            } else {
                findViewById<ImageView>(R.id.ivBg)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvDec)?.setBackgroundColor(context.getColor(R.color.bg_D3D3D3))
            }
        }

    init {
        initAttr(context, attrs, defStyleAttr)
        initView()
    }

    private fun initAttr(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        var a: TypedArray? = null
        try {
            // Attributes are read by position within CRBlueBtnStyle, so reordering that styleable
            // changes which value each read below receives.
            a = context?.obtainStyledAttributes(attrs, R.styleable.CRBlueBtnStyle, defStyleAttr, 0)
            if (a != null) {
                // CRBlueBtnStyle 属性下标
                strDec = a.getString(1)
                tvSize = a.getDimensionPixelSize(7, AndroidTool.dip2px(getContext(), 16f))
                tvColor = a.getColor(0, Color.WHITE)
                tvPaddingTop = a.getDimensionPixelSize(6, 0)
                tvPaddingBottom = a.getDimensionPixelSize(3, 0)
                tvPaddingLeft = a.getDimensionPixelSize(4, 0)
                tvPaddingRight = a.getDimensionPixelSize(5, 0)
                mGravity = a.getInt(2, -1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Recycled in finally so the TypedArray is released even when a read throws.
            a?.recycle()
        }

    }

    private fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.item_blue_btn, this)
        val tvDec = root.findViewById(R.id.tvDec) as TextView?
        if (tvDec != null) {
            tvDec.text = strDec
            // tvSize is already in pixels, so the unit is set to PX to avoid scaling it a second
            // time.
            tvDec.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tvSize.toFloat())
            tvDec.setTextColor(this.tvColor)
            tvDec.setPadding(tvPaddingLeft, tvPaddingTop, tvPaddingRight, tvPaddingBottom)
            // Only single Gravity constants are matched; -1, NO_GRAVITY and combined flags such as
            // CENTER|TOP match no branch and leave the layout's gravity unchanged, while for
            // example the value of Gravity.CENTER sets tvDec to centre.
            when (mGravity) {
                Gravity.NO_GRAVITY -> {
                }
                Gravity.CENTER -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.CENTER
                }
                Gravity.CENTER_HORIZONTAL -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.CENTER_HORIZONTAL
                }
                Gravity.CENTER_VERTICAL -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.CENTER_VERTICAL
                }
                Gravity.CLIP_HORIZONTAL -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.CLIP_HORIZONTAL
                }
                Gravity.CLIP_VERTICAL -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.CLIP_VERTICAL
                }
                Gravity.FILL -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.FILL
                }
                Gravity.FILL_HORIZONTAL -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.FILL_HORIZONTAL
                }
                Gravity.FILL_VERTICAL -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.FILL_VERTICAL
                }
                Gravity.TOP -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.TOP
                }
                Gravity.BOTTOM -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.BOTTOM
                }
                Gravity.LEFT -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.LEFT
                }
                Gravity.RIGHT -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.RIGHT
                }
                Gravity.START -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.START
                }
                Gravity.END -> {
                    root.findViewById<TextView>(R.id.tvDec).gravity = Gravity.END
                }
            }
        }
    }

}
