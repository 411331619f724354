package com.norravo.ui_controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.norravo.cloudmeeting.R

/**
 * Text with an icon above it or on its left, drawn as the TextView's compound drawable.
 * XML: app:imgSrc, app:imgText, app:imgTextSize, app:imgTextColor, app:imgWidth, app:imgHeight,
 * app:imgPadding, app:imgPosition (left|top, default top); the android:text* attributes work too.
 * An icon keeps its own size unless imgWidth/imgHeight (or setImgSize) fix it.
 */
class ImgTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var img: Drawable? = null
    private var imgWidth = 0
    private var imgHeight = 0
    private var imgPosition = POS_TOP

    init {
        // centred unless the layout gives its own gravity
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            gravity = Gravity.CENTER
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.ImgTextView, defStyleAttr, 0)
        imgWidth = a.getDimensionPixelSize(R.styleable.ImgTextView_imgWidth, 0)
        imgHeight = a.getDimensionPixelSize(R.styleable.ImgTextView_imgHeight, 0)
        imgPosition = a.getInt(R.styleable.ImgTextView_imgPosition, POS_TOP)
        a.getString(R.styleable.ImgTextView_imgText)?.let { text = it }
        if (a.hasValue(R.styleable.ImgTextView_imgTextSize)) {
            // getDimension returns pixels, hence the PX unit. Without the attribute the current
            // size is kept.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ImgTextView_imgTextSize, textSize))
        }
        a.getColorStateList(R.styleable.ImgTextView_imgTextColor)?.let { setTextColor(it) }
        compoundDrawablePadding = a.getDimensionPixelSize(R.styleable.ImgTextView_imgPadding, compoundDrawablePadding)
        // The icon is set last, after size and position are read, so its bounds and side are right
        // from the start.
        setImg(a.getDrawable(R.styleable.ImgTextView_imgSrc))
        a.recycle()
    }

    fun setTopDrawable(resId: Int) {
        // The position is set first because setImageResource places the icon using the current
        // position.
        imgPosition = POS_TOP
        setImageResource(resId)
    }

    fun setLeftDrawable(resId: Int) {
        imgPosition = POS_LEFT
        setImageResource(resId)
    }

    /**
     * Replaces the icon in its current position; 0 removes it.
     */
    fun setImageResource(resId: Int) {
        setImg(if (resId == 0) null else ContextCompat.getDrawable(context, resId))
    }

    fun setImgText(text: String): ImgTextView {
        this.text = text
        return this
    }

    /**
     * @param size text size in sp
     */
    fun setImgTextSize(size: Float): ImgTextView {
        // The textSize setter takes sp, while imgTextSize from XML is applied in px.
        textSize = size
        return this
    }

    fun setImgTextColor(colorId: Int): ImgTextView {
        setTextColor(ContextCompat.getColor(context, colorId))
        return this
    }

    fun setGravityLeft(): ImgTextView {
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        return this
    }

    /**
     * @param padding gap between icon and text in px
     */
    fun setDrawPadding(padding: Int): ImgTextView {
        compoundDrawablePadding = padding
        return this
    }

    /**
     * Fixes the icon size in px.
     */
    fun setImgSize(width: Int, height: Int): ImgTextView {
        imgWidth = width
        imgHeight = height
        // Re-applies the bounds to the current icon. A 0 width or height keeps that side
        // intrinsic.
        setImg(img)
        return this
    }

    private fun setImg(drawable: Drawable?) {
        img = drawable
        // Drawables without an intrinsic size report -1, so such an icon needs imgWidth and
        // imgHeight.
        drawable?.setBounds(0, 0,
            if (imgWidth > 0) imgWidth else drawable.intrinsicWidth,
            if (imgHeight > 0) imgHeight else drawable.intrinsicHeight)
        // setCompoundDrawables uses the bounds set above as they are. A position other than left
        // or top hides the icon.
        setCompoundDrawables(if (imgPosition == POS_LEFT) drawable else null,
            if (imgPosition == POS_TOP) drawable else null, null, null)
    }

    companion object {
        private const val POS_LEFT = 0
        private const val POS_TOP = 1
    }
}
