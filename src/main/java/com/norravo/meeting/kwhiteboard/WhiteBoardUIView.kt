/*
 * Draws one page of a board and turns touches into marks. setPageInfo binds the view to a PageData
 * as its DrawInterface, and the page's update calls only post a redraw. The inner MarkView sizes
 * itself to the board's aspect ratio and paints the page image, the shown elements and the stroke
 * in progress. Finished strokes and erasures go to the WBControlInterface; this view never edits
 * the page's elementList itself. Attached views are kept in liveViews so that updateUIViews and
 * clearWhiteBoard reach all of them.
 */
package com.norravo.meeting.kwhiteboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.DocImgModel
import com.norravo.crminterface.model.DrawInterface
import com.norravo.crminterface.model.PageData
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WB_SHAPE_TYPE
import com.norravo.crminterface.model.WhiteBoardDescribe
import java.io.File

/**
 * One page of a board: the page image and its elements, drawn in a child view fitted to the board's
 * aspect ratio. While marking, touches become elements (pen, highlighter) or erase them, per
 * desc.markType (0 eraser, 1 pen, 2 highlighter), through the WBControlInterface.
 */
class WhiteBoardUIView(context: Context) : FrameLayout(context), DrawInterface {
    private var ctrl: WBControlInterface? = null
    private var desc: WhiteBoardDescribe? = null
    private var pageData: PageData? = null
    private var page = 0
    private var docImg: DocImgModel? = null
    /**
     * The path docImg was decoded from; onDraw decodes again whenever the page's image path
     * differs from it.
     */
    private var docImgPath = ""
    /**
     * The stroke being drawn. It lives only here until ACTION_UP passes it to ctrl.
     */
    private var drawing: WBElementData? = null
    private val markView = MarkView(context)

    init {
        addView(markView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setWBControl(control: WBControlInterface) {
        ctrl = control
    }

    fun setPageInfo(desc: WhiteBoardDescribe, page: Int) {
        val pd = desc.pageDatas[page]
        // Only a different PageData object is unbound and loses its decoded image; setting the
        // same page again keeps both.
        if (pd !== pageData) {
            pageData?.unbindDrawInterface(this)
            releaseDocImg()
        }
        this.desc = desc
        this.page = page
        pageData = pd
        if (pd.tabID == null) pd.tabID = desc.wID
        pd.bindDrawInterface(this)
        pd.preDownloadFile()
        markView.requestLayout()
        updateMarkView()
    }

    fun updateMarkView() {
        markView.postInvalidate()
    }

    fun getDocMarkView(): View? = markView

    override fun update() = updateMarkView()

    override fun update(x: Int, y: Int, width: Int, height: Int) = updateMarkView()

    private fun releaseDocImg() {
        docImg?.release()
        docImg = null
        docImgPath = ""
    }

    private fun clear() {
        pageData?.unbindDrawInterface(this)
        pageData = null
        desc = null
        drawing = null
        releaseDocImg()
        updateMarkView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liveViews.add(this)
        pageData?.bindDrawInterface(this)
    }

    override fun onDetachedFromWindow() {
        liveViews.remove(this)
        super.onDetachedFromWindow()
    }

    private fun isMarkShown(e: WBElementData): Boolean {
        // Without a controller, every mark is shown.
        val showID = ctrl?.showTermID() ?: DocBoardControl.ALL_TERMID
        return showID == DocBoardControl.ALL_TERMID || e.eID.ownerID == showID
    }

    private inner class MarkView(context: Context) : View(context) {
        /**
         * View pixels per board unit. For example, a 1000-wide board in a 500-pixel-wide view
         * gives 0.5. Without desc, or with a board width of 0 or less, the scale is 1.
         */
        private val scale: Float
            get() = desc?.let { if (it.width > 0) width.toFloat() / it.width else 1f } ?: 1f

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val w = MeasureSpec.getSize(widthMeasureSpec)
            val h = MeasureSpec.getSize(heightMeasureSpec)
            val d = desc
            if (d == null || d.width <= 0 || d.height <= 0) {
                setMeasuredDimension(w, h)
                return
            }
            // Fits the board into the space given, keeping its aspect ratio
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && w.toLong() * d.height > h.toLong() * d.width) {
                setMeasuredDimension(h * d.width / d.height, h)
            } else {
                setMeasuredDimension(w, w * d.height / d.width)
            }
        }

        override fun onDraw(canvas: Canvas) {
            val pd = pageData ?: return
            canvas.drawColor(Color.WHITE)
            // The page image is decoded once its download has completed
            if (docImgPath != pd.imgFilePath && pd.imgPercent >= 100 && File(pd.imgFilePath).isFile) {
                releaseDocImg()
                docImgPath = pd.imgFilePath
                docImg = DocImgModel().takeIf { it.init(pd.imgFilePath) }
            }
            docImg?.bitmap?.let { docImg?.drawImg(canvas, width.toFloat() / it.width) }
            val s = scale
            // A copy is iterated, so a change to elementList during drawing does not disturb the
            // loop.
            for (e in ArrayList(pd.elementList)) {
                if (isMarkShown(e)) e.drawElement(canvas, s)
            }
            drawing?.drawElement(canvas, s)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val d = desc ?: return false
            if (ctrl?.isMarking() != true || pageData == null) return false
            // Once marking has started, parents such as a pager can no longer take over the
            // gesture.
            parent?.requestDisallowInterceptTouchEvent(true)
            val x = event.x / scale
            val y = event.y / scale
            if (d.markType == 0) {
                if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) erase(d, x, y)
                return true
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> drawing = newElement(d).apply { dot.add(Point(x.toInt(), y.toInt())) }
                MotionEvent.ACTION_MOVE -> drawing?.apply {
                    // Free strokes keep every point, other shapes their start and end
                    if (type != WB_SHAPE_TYPE.PENCIL && type != WB_SHAPE_TYPE.NITEPEN && dot.size > 1) dot.removeAt(dot.size - 1)
                    dot.add(Point(x.toInt(), y.toInt()))
                }
                MotionEvent.ACTION_UP -> drawing?.let {
                    drawing = null
                    // No copy is kept after drawing is cleared. From then on, only what the page's
                    // elementList holds is drawn.
                    ctrl?.addElement(d.wID, page, it)
                }
                MotionEvent.ACTION_CANCEL -> drawing = null
            }
            invalidate()
            return true
        }

        private fun newElement(d: WhiteBoardDescribe) = WBElementData().apply {
            val myTermId = CRMeetingMember.getMyTermId()
            eID.ownerID = myTermId
            // Ids go on from the highest one this member has on the board
            eID.ID = ((d.pageDatas.flatMap { it.elementList }.filter { it.eID.ownerID == myTermId }
                .maxOfOrNull { it.eID.ID.toInt() } ?: 0) + 1).toShort()
            if (d.markType == 2) {
                type = WB_SHAPE_TYPE.NITEPEN
                lineWidth = HIGHLIGHTER_WIDTH
                // An opaque colour keeps its RGB and gets alpha 0x66, e.g. 0xFFFF0000 becomes
                // 0x66FF0000. A colour with its own alpha is used as is.
                color = if (Color.alpha(d.elementColor) == 0xFF) (d.elementColor and 0x00FFFFFF) or 0x66000000 else d.elementColor
            } else {
                type = d.shapeType
                lineWidth = d.elementPixel
                color = d.elementColor
            }
        }

        private fun erase(d: WhiteBoardDescribe, x: Float, y: Float) {
            val pd = pageData ?: return
            // Erases at most one element per event: the last shown element that is hit. The
            // tolerance is 12 view pixels converted to board units, so it stays the same on screen
            // at any scale.
            val hit = pd.elementList.lastOrNull { isMarkShown(it) && it.hitTest(x, y, ERASER_TOLERANCE / scale) } ?: return
            ctrl?.delElement(d.wID, page, mutableListOf(hit.eID), CRMeetingMember.getMyTermId())
            invalidate()
        }
    }

    companion object {
        private const val HIGHLIGHTER_WIDTH = 16
        private const val ERASER_TOLERANCE = 12f
        private val liveViews = ArrayList<WhiteBoardUIView>()

        fun updateUIViews() {
            liveViews.forEach { it.updateMarkView() }
        }

        /**
         * Unbinds each attached view from its page and drops its image. setPageInfo must be called
         * again before the view shows a page.
         */
        fun clearWhiteBoard() {
            liveViews.forEach { it.clear() }
        }
    }
}
