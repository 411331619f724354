/*
 * A RecyclerView that pans and pinch-zooms itself by setting its own scaleX, scaleY, translationX
 * and translationY, but only while zoomType is true. Callers pass touch events to setZoomAction,
 * which moves a small gesture state from none to drag or zoom on finger down events and back to
 * none on finger up. It returns true only for move events it used. Drag moves the view by a
 * quarter of the finger travel and keeps it within half of the content's excess size on each side.
 * Vertical drag also depends on the top and bottom flags that callers set through isInTop and
 * isInBottom. Parent size is read after layout through post, and again after each configuration
 * change, when the committed scale is applied again.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_MASK
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_UP
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import kotlin.math.abs
import kotlin.math.sqrt

class CustomRecycleview : RecyclerView {
    /**
     * Set only when the assigned layout manager is a DocBoardFragment.CustomLayoutManager;
     * otherwise it is null and scroll toggling is skipped.
     */
    private var layoutManager: DocBoardFragment.CustomLayoutManager? = null
    private var zoomType = false
    /**
     * Vertical drag gates: a downward finger move needs contentInTop and an upward one needs
     * contentInBottom.
     */
    private var contentInTop: Boolean = true
    private var contentInBottom: Boolean = false
    private var canMoveX = false
    private var performLastAction = false // whether the previous setZoomAction call handled the event
    private var mHeightMax = 0 // If the maximum height is not specified, it will be displayed at full height

    // actionDown record coordinates
    private var actionDownX = 0
    private var actionDownY = 0
    /**
     * Size of the scaled content, always parent size times the applied scale; it bounds how far
     * translation may go.
     */
    private var curWidth = 0f
    private var curHeight = 0f
    /**
     * Mirror the translation currently applied; downTranslaX and downTranslaY keep their values at
     * ACTION_DOWN so drag offsets are measured from there.
     */
    private var translaX = 0f
    private var downTranslaX = 0f
    private var downTranslaY = 0f
    private var translaY = 0f
    private var tempTranslationX = 0f

    // zoom parameter
    private val MIN_SCALE = 1.0f
    private val MAX_SCALE = 2.0f
    private val BASE_SCALE = 1.0f
    /**
     * Range enforced by scaleCompare; maxScale is also used in the single-page height test during
     * drag.
     */
    private val minScale = 1.0f
    private val maxScale = 2.0f
    private var parentWidth = 0
    private var parentHeight = 0
    /**
     * Scale shown while the pinch is in progress; it becomes mZoomScale only on finger up.
     */
    private var tempScale = 0f

    /**
     * Only one listener is kept; each call to addCustomTouchEvent replaces it, and the default
     * does nothing.
     */
    private var customTouchListener: (ev: MotionEvent) -> Unit = {}

    /**
     * The listener sees every event before the normal RecyclerView handling, whose result is
     * returned unchanged.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        customTouchListener(e)
        return super.onTouchEvent(e)
    }

    fun addCustomTouchEvent(listener: (ev: MotionEvent) -> Unit) {
        customTouchListener = listener
    }

    // finger spacing when the pinch starts
    private var mScaleStartspacing = 0f
    private var MOVE_TYPE_NULL = 0//0 do nothing
    private val MOVE_TYPE_DRAP = 1//Drag
    private val MOVE_TYPE_ZOOM = 2//zoom
    private var moveType = MOVE_TYPE_NULL // initial state
    /**
     * Committed scale, kept within 1.0 to 2.0, and the base that the next pinch multiplies.
     */
    private var mZoomScale = 1.0f

    internal constructor(context: Context) : this(context, null)
    internal constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Vertical scroll state of the layout manager at ACTION_DOWN, restored when a handled gesture
     * ends; true when there is no layout manager.
     */
    private var businessCanScroll = true
    /**
     * In landscape, vertical drag is allowed even when a single page would not be taller than the
     * parent.
     */
    private var screenOrientation = ORIENTATION_PORTRAIT

    internal constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(context, attrs, defStyleAttr)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerViewStyle)
        typedArray?.let {
            mHeightMax = it.getLayoutDimension(R.styleable.CustomRecyclerViewStyle_heightMax, mHeightMax)
            it.recycle()
        }
        // Runs after layout, so width and height are measured; until then the parent sizes are 0
        // and canMoveX and canMoveY return false.
        post {
            parentWidth = width
            parentHeight = height
            curWidth = width.toFloat()
            curHeight = height.toFloat()
        }

        screenOrientation = context?.resources?.configuration?.orientation ?: ORIENTATION_PORTRAIT
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without heightMax the parent's height spec is kept, so the list fills the space it is
        // given and scrolls its pages.
        var heightMeasureSpec = heightMeasureSpec
        // With heightMax set, the list may be at most that tall, whatever height the parent
        // offered.
        if (mHeightMax > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        this.layoutManager = layout as? DocBoardFragment.CustomLayoutManager
    }

    fun setZoomType(init: Boolean) {
        this.zoomType = init
    }

    fun isInTop(inTop: Boolean) {
        contentInTop = inTop
    }

    fun isInTop(): Boolean {
        return contentInTop
    }

    fun isInBottom(inBottom: Boolean) {
        contentInBottom = inBottom
    }

    /**
     * Returns false for finger down events and for every up event; performLastAction records
     * whether the previous call handled the event, so up events only finish gestures this view
     * took over.
     */
    fun setZoomAction(event: MotionEvent): Boolean {
        if (!zoomType) {
            performLastAction = false
            return false
        }
        var performAction = false
        // When the event starts moving for the first time, return true to make subsequent event to be handled by the current view
        when (event.action and ACTION_MASK) {// Get the masked action
            MotionEvent.ACTION_DOWN -> { // The first finger is placed
                run {
                    moveType = MOVE_TYPE_DRAP
                    actionDownX = event.x.toInt()
                    actionDownY = event.y.toInt()
                    downTranslaX = translaX
                    downTranslaY = translaY
                    businessCanScroll = layoutManager?.canScrollVertically() ?: true
                }
                performAction = false
            }
            ACTION_POINTER_DOWN -> { // A further finger is placed
                run {
                    moveType = MOVE_TYPE_ZOOM // Mark zoom if another finger is placed
                    mScaleStartspacing = getSpacing(event)
                    performAction = false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                when (moveType) {
                    MOVE_TYPE_DRAP -> {
                        // Example: starting translation 0 and a finger moved 200px right gives
                        // tempX = 50.
                        val tempX = downTranslaX + (event.x - actionDownX) / 4
                        val tempY = downTranslaY + (event.y - actionDownY) / 4
                        // Horizontal movement needs the move to be more horizontal than vertical
                        // and within bounds; with parentWidth 1000 at scale 1.5, curWidth is 1500
                        // and |x| may reach 250.
                        canMoveX = canMoveX(tempX) && abs((event.x - actionDownX) / 4) > abs((event.y - actionDownY) / 4)
                        if (canMoveX) {
                            translaX = tempX
                            translationX = tempX
                        }

                        var canMoveY = false
                        // With a single page, both edge flags are forced true, and vertical
                        // movement needs the page's mark view, scaled by maxScale (not the current
                        // scale), to be taller than the parent.
                        if (childCount == 1) {
                            contentInTop = true
                            contentInBottom = true
                            (getChildAt(0) as WhiteBoardUIView?)?.let {
                                canMoveY = (it.getDocMarkView()?.height ?: 0) * maxScale > parentHeight
                            }
                        }
                        canMoveY = canMoveY(tempY) && (childCount > 1 || canMoveY || screenOrientation == ORIENTATION_LANDSCAPE)
                        // A positive dy means the finger moved down.
                        val canDragY = if ((event.y - actionDownY) / 4 > 0) contentInTop && canMoveY else contentInBottom && canMoveY
                        if (canDragY) {
                            translaY = tempY
                            translationY = tempY
                        }
                        Log.d("eeeeee", "MOVE_TYPE_DRAP==translaY=$translaY")
                        if (canDragY || canMoveX) { // When moving for the first time, return true to handle subsequent event
                            performAction = true
                        }
                    }
                    MOVE_TYPE_ZOOM -> {
                        // Scrolling stays off for the whole pinch so the list does not scroll
                        // under the fingers.
                        layoutManager?.setScrollEnabled(false)
                        // Example: start spacing 200, current spacing 300 and mZoomScale 1.2 give
                        // 1.8; 2.4 would be clamped to 2.0.
                        tempScale = getSpacing(event) / mScaleStartspacing * mZoomScale
                        tempScale = scaleCompare(tempScale) // Clamp to the allowed scale range
                        // Shrinking lowers the allowed translation, so the position goes back to 0
                        // before the new scale is applied.
                        if (tempScale < mZoomScale) {// Shrinking: reset the position
                            posRecover()
                        }
                        localScaleChange(tempScale)
                        performAction = true
                    } else -> { // No gesture in progress
                        performAction = false
                    }
                }
            } MotionEvent.ACTION_UP, ACTION_POINTER_UP -> {
            if (performLastAction) {// Only finish a gesture this view has handled
                if (moveType == MOVE_TYPE_ZOOM) {
                    // The clamped pinch scale becomes the base for the next pinch.
                    mZoomScale = scaleCompare(tempScale)
                    tempScale = mZoomScale
                    alignTop()
                }
                moveType = MOVE_TYPE_NULL
                layoutManager?.setScrollEnabled(businessCanScroll)
            }
            performLastAction = false
            return false
        } else -> {  }
        }
        performLastAction = performAction
        return performAction
    }

    /**
     * Straight-line distance between the first two pointers; 1.0 when only one pointer is down.
     */
    private fun getSpacing(event: MotionEvent): Float {
        var scale = 1.0f
        if (event.pointerCount > 1) {
            val x = event.getX(0) - event.getX(1)
            val y = event.getY(0) - event.getY(1)
            scale = sqrt(x * x + y * y)
        }
        return scale
    }

    /**
     * Android scales around the view's centre by default, so the extra width spreads equally on
     * both sides, giving a limit of half the excess in either direction.
     */
    private fun canMoveX(tranX: Float): Boolean {
        return if (curWidth > parentWidth && abs(tranX) <= (curWidth - parentWidth) / 2) {
            true
        } else false
    }

    private fun canMoveY(tranY: Float): Boolean {
        return if (curHeight > parentHeight && abs(tranY) <= (curHeight - parentHeight) / 2) {
            true
        } else false
    }

    /**
     * Clamps to the range 1.0 to 2.0.
     */
    private fun scaleCompare(scale: Float): Float {
        if (scale < minScale) return minScale
        return if (scale > maxScale) maxScale else scale
    }

    private fun localScaleChange(scale: Float) {
        scaleX = scale
        scaleY = scale
        // Derived from the parent size, not from the previous curWidth, so repeated calls do not
        // compound.
        curWidth = parentWidth * scale
        curHeight = parentHeight * scale
    }

    fun posRecover() {
        translationX = 0f
        translationY = 0f
        translaX = 0f
        translaY = 0f
    }

    /**
     * When zoomed with more than one child, shifts down by half the excess height so the top of
     * the scaled content meets the parent's top; parentHeight 1000 at scale 1.5 gives 250.
     * Comparing as Int skips sub-pixel updates.
     */
    fun alignTop() {
        if (mZoomScale > BASE_SCALE && childCount > 1) {
            val tempY = (curHeight - parentHeight) / 2
            if (tempY.toInt() != translaY.toInt()) {
                translationY = tempY
                translaY = tempY
            }
        }
    }

    /**
     * Resets the scale only; translation is left as it is.
     */
    fun zoomRecover() {
        localScaleChange(MIN_SCALE)
        mZoomScale = MIN_SCALE
    }

    fun getZoomScale(): Float {
        return mZoomScale
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenOrientation = newConfig.orientation
        // Waits for the new layout; posRecover and zoomRecover rebase curWidth and curHeight on
        // the new parent size before the saved scale is applied again.
        post {
            parentWidth = width
            parentHeight = height
            if (zoomType) {
                val recordScale = mZoomScale
                posRecover()
                zoomRecover()
                localScaleChange(recordScale)
                mZoomScale = recordScale
                alignTop()
            }
        }
    }

    /**
     * Rebinds every item so each DocHolder works out its height again from the new parent width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        CRMLog.i("WhiteBoard RecyclerView onSizeChanged:${Size(w, h)} oldSize:${Size(oldw, oldh)}")
        super.onSizeChanged(w, h, oldw, oldh)
        adapter?.notifyDataSetChanged()
    }
}
