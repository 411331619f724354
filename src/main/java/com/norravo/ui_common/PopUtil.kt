/*
 * Builds and shows anchored popup menus and a set of feature-specific popups, all through one
 * shared singleton. The list popups go getRootView, then initPopItem, then setPopConfig, then
 * showAsDropDown. getRootView inflates the container and replaces the shared popWindow field, and
 * the guards in showBottomPop and showTopPop read that field. initPopItem's row clicks also
 * dismiss whatever popWindow holds. The PenPop, VotePop and other show* helpers only inflate a
 * layout, apply the same window flags and show. They never touch popWindow, so the "already
 * showing" guards do not see them.
 */
package com.norravo.ui_common

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MeetInfo
import com.norravo.meeting.kwhiteboard.BoardOptionPop
import com.norravo.meeting.kwhiteboard.PenPop
import com.norravo.meeting.kwhiteboard.SelectListPop
import com.norravo.meeting.main.VotePop
import com.norravo.meeting.mediashareui.DefPop
import com.norravo.meetingmgr.MeetHistoryPop
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.bean.PopBean
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MultiBtnText

object PopUtil {

    /**
     * Holds the popup most recently created by getRootView. It stays null until the first list
     * popup is shown and is not cleared on dismiss.
     */
    private var popWindow: PopupWindow? = null

    /**
     * Returns the last list popup even if it has been dismissed, or null if none was ever built.
     */
    fun getPop(): PopupWindow? {
        return popWindow
    }

    /**
     * Turns plain names into rows whose id is the list index. For example, ["A","B"] with
     * selectName "B" gives ("A", false, 0) and ("B", true, 1). With appointBg false, no row is
     * marked selected, and every row matching selectName is marked.
     */
    fun getPopData(
        nameList: List<String>,
        selectName: String = "默认设备", appointBg: Boolean = true
    ): ArrayList<PopBean> {
        val popList = ArrayList<PopBean>()
        nameList.forEachIndexed { index, name ->
            popList.add(PopBean(name, name == selectName && appointBg, index))
        }
        return popList
    }

    fun setPopClickListener(
        map: HashMap<MultiBtnText, ArrayList<PopBean>>,
        listener: (View, String) -> Unit = { _, _ -> }
    ) {
        for ((k, v) in map) {
        }
    }

    /**
     * Returns the popup already showing instead of building a second one.
     */
    fun showBottomPop(
        context: Context,
        parentViewGroup: ViewGroup,
        popData: ArrayList<PopBean>?,
        dropAsView: View,
        popListener: ((PopBean) -> Unit)? = {},
        centerXOffset: Boolean = false,
        showArrow: Boolean = false,
        widthEqualView: Boolean = false,
        multiSelect: Boolean = false,
        showBg: Boolean = true
    ): PopupWindow? {
        if (popWindow != null && popWindow!!.isShowing) {
            return popWindow
        }
        // Always assigns a fresh popWindow, so the apply block below runs with a non-null window.
        val rootView = getRootView(context, parentViewGroup)

        popWindow?.apply {
            val llContainer: LinearLayout = rootView.findViewById(R.id.ll_container)
            val pop: ImageView = rootView.findViewById(R.id.iv_bg)
            var topPadding = 5f
            // An arrow image needs 15dp of top padding to clear it. Without the arrow, a white
            // shadow drawable replaces it as the container background.
            if (showArrow) {
                topPadding = 15f
                pop.setImageResource(R.drawable.pop_bottom)
                pop.visibility = View.VISIBLE
            } else {
                llContainer.background =
                    DrawableUtils.getShadowDrawable(context, Color.WHITE, 5, 5, 5)
                pop.visibility = View.GONE
            }
            llContainer.setPadding(
                AndroidTool.dip2px(context, 5f),
                AndroidTool.dip2px(context, topPadding),
                AndroidTool.dip2px(context, 5f),
                AndroidTool.dip2px(context, 5f)
            )
            initPopItem(
                context,
                popData,
                llContainer,
                popListener,
                widthEqualView = widthEqualView,
                multiSelect = multiSelect,
                showBg = showBg
            )

            // dropAsView.width is 0 until the anchor has been laid out, so this only matches a
            // view already on screen.
            if (widthEqualView) {
                llContainer.layoutParams = llContainer.layoutParams.apply {
                    width = dropAsView.width
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            setPopConfig(this)
            // Shifts left by half the measured width, so a 200px-wide menu gets an x offset of
            // -100px and its center sits on the anchor's left edge.
            if (centerXOffset) {
                measureView(llContainer)
                showAsDropDown(dropAsView, -llContainer.measuredWidth / 2, 0)
            } else {
                showAsDropDown(dropAsView)
            }
        }
        return popWindow
    }

    fun showTopPop(
        context: Context,
        parentViewGroup: ViewGroup,
        popData: ArrayList<PopBean>?,
        dropAsView: View,
        popListener: ((PopBean) -> Unit)? = {},
        multiSelect: Boolean = false,
        showBg: Boolean = true
    ) {
        // Unlike showBottomPop, this returns nothing, so callers cannot get the existing window
        // here.
        if (popWindow != null && popWindow!!.isShowing) {
            return
        }
        getRootView(context, parentViewGroup).apply {
            val llContainer: LinearLayout = findViewById(R.id.ll_container)
            val pop: ImageView = findViewById(R.id.iv_bg)
            pop.setImageResource(R.drawable.pop_top)

            // The 15dp bottom padding leaves room for the downward arrow image set just above.
            llContainer.setPadding(
                AndroidTool.dip2px(context, 5f),
                AndroidTool.dip2px(context, 5f),
                AndroidTool.dip2px(context, 5f),
                AndroidTool.dip2px(context, 15f)
            )
            // Passing icon_select as drawLeftId makes the selected row show a check icon and
            // indents the other rows to match.
            initPopItem(context, popData, llContainer, popListener, R.drawable.icon_select, multiSelect = multiSelect, showBg = showBg)

            popWindow?.apply {
                setPopConfig(this)
                measureView(llContainer)
                // Places the menu above the anchor. For example, a 100px-tall, 120px-wide
                // container over a 40px-tall, 40px-wide anchor gives y = -100 - 20 - 10 = -130 and
                // x = -120 + 40 = -80. That lines the menu's right edge up with the anchor's right
                // edge.
                val y = -llContainer.measuredHeight - dropAsView.height / 2 - 10
                showAsDropDown(
                    dropAsView,
                    -llContainer.measuredWidth + dropAsView.width, y, Gravity.TOP
                )
            }
        }
    }

    /**
     * UNSPECIFIED specs let the container report its natural size before the window is shown.
     * Otherwise measuredWidth and measuredHeight would still be 0 when the offsets are computed.
     */
    private fun measureView(llContainer: LinearLayout) {
        val w: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        llContainer.measure(w, h)
    }

    /**
     * Focusable plus outside-touchable lets a tap outside or the back key dismiss the window.
     * Disabling clipping lets negative offsets place it past the screen edge.
     */
    private fun setPopConfig(popWindow: PopupWindow) {
        popWindow.apply {
            isOutsideTouchable = true
            isFocusable = true
            isClippingEnabled = false
        }
    }

    /**
     * Inflates with the parent only for layout params (attach false) and overwrites popWindow as a
     * side effect, so it must run before anything reads popWindow.
     */
    private fun getRootView(context: Context, parentViewGroup: ViewGroup): View {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView: View =
            layoutInflater.inflate(R.layout.pop_container, parentViewGroup, false)
        popWindow = PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return rootView
    }

    fun initPopItem(
        context: Context,
        popData: ArrayList<PopBean>?,
        llContainer: LinearLayout,
        popListener: ((PopBean) -> Unit)? = {},
        drawLeftId: Int = 0,
        widthEqualView: Boolean = false,
        multiSelect: Boolean = false,
        showBg: Boolean = true
    ) {
        // Clears old rows so repeated calls on the same container do not stack items.
        llContainer.removeAllViews()
        popData?.forEach {
            val tv = ImgTextView(context)
            tv.setImgText(it.type).setImgTextSize(12f).setImgTextColor(R.color.text_color_black1)
                .setGravityLeft()
            // 24dp equals 6dp padding + 14dp icon + 4dp draw padding of a selected row, so
            // unselected text starts in the same column as text beside the check icon.
            val leftPadding = if (drawLeftId != 0) {
                if (it.default) {
                    tv.setDrawPadding(AndroidTool.dip2px(context, 4f))
                        .setImgSize(
                            AndroidTool.dip2px(context, 14f),
                            AndroidTool.dip2px(context, 14f)
                        ).setLeftDrawable(drawLeftId)
                    AndroidTool.dip2px(context, 6f)

                } else {
                    AndroidTool.dip2px(context, 24f)
                }
            } else {
                // When the menu width follows the anchor, the indent comes from a dimension
                // resource instead of a fixed 14dp.
                if (widthEqualView) {
                    context.resources.getDimension(R.dimen.loop_gap_padding_left).toInt()
                } else {
                    AndroidTool.dip2px(context, 14f)
                }
            }
            tv.setPadding(
                leftPadding,
                AndroidTool.dip2px(context, 5f),
                AndroidTool.dip2px(context, 11f),
                AndroidTool.dip2px(context, 5f)
            )
            // A selected row is grey only when showBg is true. Otherwise every row is white.
            if (it.default && showBg) {
                tv.setBackgroundColor(context.resources.getColor(R.color.text_color_gray9))
            } else {
                tv.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            // Multi-select toggles only this row, while single-select makes this row's id the only
            // selected one. The listener then gets the updated bean and the shared popWindow is
            // dismissed, so a menu allows only one click per showing.
            tv.setOnClickListener { _ ->
                if (multiSelect) {
                    it.default = !it.default
                } else {
                    refreshSelectItem(it.id, popData)
                }
                popListener?.invoke(it)
                popWindow!!.dismiss()
            }
            llContainer.addView(tv)
        }
    }

    /**
     * Matches by id, not position. Rows built by getPopData have unique index ids, but duplicate
     * ids would all end up selected.
     */
    private fun refreshSelectItem(itemId: Int, popData: ArrayList<PopBean>) {
        popData.forEach {
            it.default = (itemId == it.id)
        }
    }

    fun showPenPop(
        view: View,
        pixel: Int,
        color: Int,
        closeSizeSelect: Boolean,
        randomIndex: Int,
        clickListener: (Int, Int) -> Unit
    ): PenPop {
        // Each helper below inflates with a null parent, applies the shared window flags and then
        // shows. None of them stores the popup in popWindow.
        val inflate = View.inflate(view.context, R.layout.pop_pen, null)
        val pop = PenPop(inflate, pixel, color, closeSizeSelect, randomIndex)
        setPopConfig(pop)
        pop.setClickListener(clickListener).show(view)
        return pop
    }

    fun showVotePop(view: View, newVote: Boolean = false, clickListener: () -> Unit): VotePop {
        val inflate = View.inflate(view.context, R.layout.pop_vote, null)
        val pop = VotePop(inflate, newVote)
        setPopConfig(pop)
        pop.setListener(clickListener).show(view)
        return pop

    }

    fun showBoardOptionPop(view: View, clickListener: (Int) -> Unit, dismissListener:()->Unit): BoardOptionPop {
        val inflate = View.inflate(view.context, R.layout.pop_board_option, null)
        val exit = inflate.findViewById<TextView>(R.id.tvExit)

        // The exit entry stays visible only for a host or demo member. Everyone else gets it
        // hidden before the popup is built.
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsDemo()) {
            exit.visibility = View.GONE
        }

        val pop = BoardOptionPop(inflate)
        setPopConfig(pop)
        pop.setClickListener(clickListener).setDismissListener(dismissListener).show(view)
        return pop
    }

    fun showDefPop(view: View, clickListener: (Int) -> Unit) {
        val inflate = View.inflate(view.context, R.layout.pop_def, null)
        val pop = DefPop(inflate)
        setPopConfig(pop)
        pop.setClickListener(clickListener).show(view)
    }

    fun showSelectListPop(view: View, selectTag:Int, xOffset: Int, clickListener: (Int) -> Unit) {
        val inflate = View.inflate(view.context, R.layout.pop_select_list, null)
        // The tag is applied before listeners are attached, so no click handler is in place while
        // the initial selection is set.
        val pop = SelectListPop(inflate).selectItem(selectTag)
        setPopConfig(pop)
        pop.setClickListener(clickListener).show(view, xOffset)
    }

    fun showMeetHistoryPop(view: View, data:List<MeetInfo>, listener: (Int) -> Unit, clearListener: () -> Unit) {
        val inflate = View.inflate(view.context, R.layout.pop_meet_history, null)
        val pop = MeetHistoryPop(inflate)
        setPopConfig(pop)
        // Data and both listeners are set before show, so the list is filled when the popup first
        // appears.
        pop.setData(data).setListener(listener).setClearListener(clearListener).show(view)
    }

}
