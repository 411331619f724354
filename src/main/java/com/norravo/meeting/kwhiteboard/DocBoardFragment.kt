/*
 * Shows the meeting's shared documents and whiteboards as a vertical list of pages, and lets
 * members draw marks on them. The meeting callbacks built in createMeetingCallBack pass other
 * members' board changes to DocBoardControl, which getWBDesc then reads. They then redraw single
 * pages through updateDocView or move the list through updateSubTabPage. mSubTabID names the board
 * on screen; setSubTab changes it, and updateView, updateMarkLayout, updatePPTArrow and
 * updateFollowState rebuild the controls around it from DocBoardControl's marking, follow and page
 * state. Local scrolls and arrow taps send the page back through DocBoardControl.setCurrentPage,
 * while on OEMDEF.DMB an idle-touch timer and LiveDataBus events drive follow prompts and tips.
 */
package com.norravo.meeting.kwhiteboard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.bubbleview.BubblePopupWindow
import com.norravo.bubbleview.BubbleTextView
import com.norravo.bubbleview.RelativePos
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAttrCach
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ElementID
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.PageData
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WBElementPos
import com.norravo.crminterface.model.WB_BOARD_DOCTYPE
import com.norravo.crminterface.model.WB_BOARD_TYPE
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.main.MeetingAttrsHelper
import com.norravo.meeting.settings.MeetingOption
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PopUtil
import com.norravo.ui_common.getUriFilePath
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MeetPageFragment

/**
 * Board page of the meeting. It handles the six page-arrow images through onClick, and the toolbar
 * buttons that arrive through onViewClick.
 */
class DocBoardFragment : MeetPageFragment(), View.OnClickListener {
    /**
     * Board now on screen. It stays null until the first setSubTab, and getCurSubTabID falls back
     * to the meeting's current sub tab while it is null.
     */
    private var mSubTabID: TabID? = null
    /**
     * setSubTab writes this each time the new board is a plain whiteboard (WB_WHITE), so it keeps
     * the last such board while a document is shown.
     */
    private var mLastWBTabID: TabID? = null
    /**
     * Looked up on the host activity rather than on this fragment's layout, so these stay null if
     * the activity has no such view.
     */
    private var markOpenBtn: ImgTextView? = null
    private var followBtn: ImgTextView? = null
    /**
     * Non-null only while the follow prompt bubble is up. Its dismiss listener clears it, and
     * touchTimeOut checks it so that prompts do not stack.
     */
    private var followDialog: BubblePopupWindow? = null
    /**
     * Created on first use in showMarkMoreDialog and reused after that.
     */
    private var markMoreDialog: MarkMoreDialog? = null
    private var mLayoutManager: CustomLayoutManager? = null
    /**
     * Last pen popup opened by penClick, kept so that closePenPop can dismiss it when the
     * configuration changes.
     */
    private var penPop: PenPop? = null

    /**
     * Runs once the view exists. It picks this member's pen colour, wires the page list,
     * subscribes to bus events bound to this fragment's lifecycle, and sets the first toolbar and
     * watermark state.
     */
    override fun init() {

        // The colour comes from the term id, e.g. term id 30 with the 28 listed colours gives
        // index 2. A negative term id gives a negative remainder, fails the range check, and
        // leaves the map and randomIndex as they were.
        var tempIndex = CRMeetingMember.getMyTermId() % randomColorList.size
        if (tempIndex in randomColorList.indices) {
            val tempColor = Color.parseColor(randomColorList[tempIndex])
            // Rewrites the shared yellow pair in both directions. A pen set to yellow then draws
            // in this member's colour, and that colour reads back as yellow when the pen popup
            // opens.
            colorConvertMap[Color.YELLOW] = tempColor
            colorConvertMap[tempColor] = Color.YELLOW
            randomIndex = tempIndex
        }

        markOpenBtn = activity?.findViewById(R.id.markOpen)
        followBtn = activity?.findViewById(R.id.btnFollow)
        // The preparing text stays until updateView finds a valid board with a description.
        requireView().findViewById<TextView>(R.id.tv_doc_preparing)?.visibility = View.VISIBLE

        // The adapter is only built with a context; otherwise a toast is shown and mAdapter stays
        // null, which setSubTab and setMarking check.
        context?.apply {
            mAdapter = DocAdapter(this)
        } ?: let {
            IconToast.getInstance().showToast("context == null")
        }

        // Kept in a field because scroll gating, page jumps, the scroll listener and updateDocView
        // all go through it.
        mLayoutManager = CustomLayoutManager(context)
        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).layoutManager = mLayoutManager
        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).adapter = mAdapter
        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).layoutManager = mLayoutManager
        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).addOnScrollListener(scrollListener)
        // No item animator, so page redraws after notifyDataSetChanged or mark updates are not
        // animated.
        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).itemAnimator = null

        // Zoom mode is the inverse of marking, so while drawing the list is not in zoom mode;
        // setMarking flips this again on each change.
        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).setZoomType(!DocBoardControl.isMarking())
        // Undo availability arrives as a Boolean. The portrait button and its landscape copy are
        // greyed and made unclickable together, so both always agree.
        LiveDataBus.getLiveDataBus().with("RESET_ELEMENT_CHANGE", Boolean::class.javaPrimitiveType)
            .observe(this) {
                if (it == true) {
                    requireView().findViewById<ImgTextView>(R.id.ivReset).setTopDrawable(R.drawable.draw_reset)
                    requireView().findViewById<ImgTextView>(R.id.ivReset).isClickable = true
                    requireView().findViewById<ImgTextView>(R.id.ivReset2).setTopDrawable(R.drawable.draw_reset)
                    requireView().findViewById<ImgTextView>(R.id.ivReset2).isClickable = true
                } else {
                    requireView().findViewById<ImgTextView>(R.id.ivReset).setTopDrawable(R.drawable.draw_reset_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivReset).isClickable = false
                    requireView().findViewById<ImgTextView>(R.id.ivReset2).setTopDrawable(R.drawable.draw_reset_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivReset2).isClickable = false
                }
            }
        // Same pattern for redo, again updating both copies of the button.
        LiveDataBus.getLiveDataBus().with("REDO_ELEMENT_CHANGE", Boolean::class.javaPrimitiveType)
            .observe(this) {
                if (it == true) {
                    requireView().findViewById<ImgTextView>(R.id.ivRedo).setTopDrawable(R.drawable.draw_redo)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo).isClickable = true
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2).setTopDrawable(R.drawable.draw_redo)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2).isClickable = true
                } else {
                    requireView().findViewById<ImgTextView>(R.id.ivRedo).setTopDrawable(R.drawable.draw_redo_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo).isClickable = false
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2).setTopDrawable(R.drawable.draw_redo_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2).isClickable = false
                }
            }
        // Any visibility change redraws the board controls, but only once the meeting SDK has been
        // set up.
        LiveDataBus.getLiveDataBus().with("MSG_VISIBILITY_CHANGED", Int::class.javaPrimitiveType)
            .observe(this) {
                if (CRMeeting.hasInit()) {
                    updateView()
                }
            }
        // Follow and alone-marker events are only observed on OEMDEF.DMB; other builds never react
        // to them here.
        if (OEMInfo.isOEM(OEMDEF.DMB)) {
            LiveDataBus.getLiveDataBus().with("FORCE_FOLLOW_CHANGED", Boolean::class.javaPrimitiveType)
                .observe(this) { enable ->
                    if (CRMeeting.hasInit()) {
                        // Scroll is re-gated first, because following turns manual scrolling off
                        // for members who are neither sharer nor host.
                        setRvScrollEnabled()
                        if (OEMInfo.isOEM(OEMDEF.DMB)) {
                            // While following, the list jumps at once to the page stored in the
                            // board description.
                            if (UserConfig.getDocLocalFollow() || DocBoardControl.forceFollow()) {
                                updateSubTabPage()
                            }
                            // Only the sharer or host gets a toast about forced following being
                            // turned on or off.
                            if (CRMeetingMember.IsSharer() || CRMeetingMember.IsHost()) {
                                if (enable) {
                                    IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip1))
                                } else {
                                    IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip3))
                                }
                            }
                        }
                        // The follow icons are redrawn last, after scrolling and page position
                        // have been settled.
                        updateFollowState()
                    }
                }
            LiveDataBus.getLiveDataBus().with("LOCAL_FOLLOW_CHANGED", Boolean::class.javaPrimitiveType)
                .observe(this) { localFollow ->
                    if (CRMeeting.hasInit()) {
                        if (localFollow) {
                            IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip2))
                        } else {
                            IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip4))
                        }
                        setRvScrollEnabled()
                        updateFollowState()
                    }
                }
            LiveDataBus.getLiveDataBus().with("ALONE_MARKER_CHANGED", Short::class.javaPrimitiveType)
                .observe(this) {
                    if (CRMeeting.hasInit()) {
                        updateFollowState()
                        // If the new alone marker leaves this member unable to mark the shown
                        // board, marking mode ends. Then every page view is refreshed.
                        if (!DocBoardControl.markable(mSubTabID)) {
                            setMarking(false)
                        }
                        WhiteBoardUIView.updateUIViews()
                    }
                }
        }
        // Lays out the toolbar for the current orientation and marking state before updateView
        // first runs.
        updateMarkLayout()
        if (OEMInfo.isOEM(OEMDEF.DMB)) {
            requireView().findViewById<LinearLayout>(R.id.docFloatOption).visibility =
                View.VISIBLE
        }
        // All six arrows share onClick, which maps each one to the previous or next page.
        requireView().findViewById<ImageView>(R.id.ivLeftUp).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivLeftDown).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivRightUp).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivRightDown).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPPTLeft).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPPTRight).setOnClickListener(this)
        // Options are refreshed before the watermark flag is read, so the flag reflects current
        // meeting settings.
        MeetingOption.updateOptionState()
        if (MeetingOption.getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)) { // 录屏水印
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility = View.VISIBLE
            // The watermark shows this member's own nickname in both text fields.
            val markStr = CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
            requireView().findViewById<View>(R.id.llWaterMark)?.findViewById<TextView>(R.id.tvName1)?.text =
                markStr
            requireView().findViewById<View>(R.id.llWaterMark)?.findViewById<TextView>(R.id.tvName2)?.text =
                markStr
        } else {
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility = View.GONE
        }
    }

    /**
     * When the configuration changes, closes the pen popup and lays out the toolbar and arrows
     * again. It does this only while resumed, not being removed, and with the SDK set up.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isResumed || isRemoving || !CRMeeting.hasInit()) return
        closePenPop()
        updateMarkLayout()
        updatePPTArrow(DocBoardControl.getWBDesc(mSubTabID))
    }

    /**
     * Hiding drops pending nickname and touch-timeout messages, ends marking, closes the follow
     * bubble, and restores the list's zoom and position. Either way the controls are redrawn after
     * that. startCheckTouchTime then re-arms the timer only while visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        markMoreDialog?.dismiss()
        super.onHiddenChanged(hidden)
        if (hidden) {
            mDocHandler.removeCallbacksAndMessages(null)
            setMarking(false)
            followDialog?.dismiss()
            requireView().findViewById<CustomRecycleview>(R.id.rvDoc)?.apply {
                posRecover()
                zoomRecover()
            }
        }
        updateView()
        startCheckTouchTime()
    }

    /**
     * Index into randomColorList chosen in init, or -1 if none was chosen; passed to the pen popup
     * so it can show this member's colour.
     */
    private var randomIndex = -1

    /**
     * Each resume redraws the board controls and restarts the idle-touch timer.
     */
    override fun onResume() {
        super.onResume()
        updateView()
        startCheckTouchTime()
    }

    /**
     * Called with the outer pager's page. The mark-open button shows only on page 0, and only when
     * updateMarkOpenBtn allows it.
     */
    fun scrollPage(page: Int) {
        curPageVisiable = page == 0

        if (curPageVisiable && updateMarkOpenBtn()) {
            markOpenBtn?.visibility = View.VISIBLE
        } else {
            markOpenBtn?.visibility = View.GONE
        }
    }

    /**
     * The outer pager may swipe only when neither marking nor a zoom gesture holds the touch.
     */
    override fun pageScrollEnable(): Boolean {
        return !DocBoardControl.isMarking() && !catchZoomAction
    }

    /**
     * Result of the last setZoomAction call, read by pageScrollEnable to block pager swipes during
     * a zoom.
     */
    private var catchZoomAction = false
    override fun zoomEnable() = true
    /**
     * Passes a touch to the list's zoom handling and records whether it was taken; gives false if
     * the list view is missing.
     */
    fun setZoomAction(event: MotionEvent): Boolean {
        catchZoomAction = requireView().findViewById<CustomRecycleview>(R.id.rvDoc)
            ?.setZoomAction(event) ?: false
        return catchZoomAction
    }

    /**
     * Both up arrows and the PPT left arrow go back one page; both down arrows and the PPT right
     * arrow go forward one page.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivLeftUp, R.id.ivPPTLeft, R.id.ivRightUp -> {
                pptLast()
            }
            R.id.ivLeftDown, R.id.ivPPTRight, R.id.ivRightDown -> {
                pptNext()
            }
        }
    }

    /**
     * Board pages are recognised by local id alone: the fixed whiteboard and fixed document tab
     * types both count, whatever the term id.
     */
    fun isDocBoardPage(mainId: TabID): Boolean {
        if (mainId.localID == FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value().toShort()) {
            return true
        }
        if (mainId.localID == FIXED_TABTYPE_DEF.FIXED_BOARD_DOC.value().toShort()) {
            return true
        }
        return false
    }

    /**
     * The dialog is built once from a BaseActivity, then given the shown board each time. It
     * offers clearing only when the current page holds at least one element.
     */
    private fun showMarkMoreDialog() {
        if (markMoreDialog == null) {
            if (activity != null) {
                markMoreDialog = MarkMoreDialog(activity as BaseActivity)
            }
        }
        mSubTabID?.apply {
            markMoreDialog?.setCurTabID(this)?.setListener { }
                ?.setClearable(getElementIDList().size > 0)?.show()
        }
    }

    /**
     * Returns true when the click was handled here; ids not listed fall through to false.
     */
    override fun onViewClick(v: View): Boolean {
        v.let {
            when (it.id) {
                R.id.markOpen -> {
                    MeetingOption.updateOptionState()
                    // Marking needs DocBoardControl's permission for the shown board. When
                    // refused, a tip is shown, and on OEMDEF.DMB the more-menu opens as well.
                    if (DocBoardControl.markable(mSubTabID)) {
                        setMarking(true)
                    } else {
                        IconToast.getInstance().showToast(getString(R.string.meet_mark_tip1))
                        if (OEMInfo.isOEM(OEMDEF.DMB)) {
                            showMarkMoreDialog()
                        }
                    }
                    return true
                }
                R.id.markClose -> {
                    setMarking(false)
                    return true
                }
                R.id.ivRedo, R.id.ivRedo2 -> {
                    // Undo and redo act on getCurSubTabID, which falls back to the meeting's sub
                    // tab when no board is set.
                    DocBoardControl.redo(getCurSubTabID())
                    return true
                }
                R.id.ivReset, R.id.ivReset2 -> {
                    DocBoardControl.reset(getCurSubTabID())
                    return true
                }
                R.id.ivEraser -> {
                    // Mark type 0 is the eraser; 1 and 2 are the two pens, as updateEraserState
                    // draws their icons.
                    DocBoardControl.getWBDesc(mSubTabID)?.apply {
                        markType = 0
                        updateEraserState(markType)
                    }
                    return true
                }
                R.id.ivPen -> {
                    // Pen 1 and pen 2. penClick either switches to that type or, if it is already
                    // active, opens its popup.
                    penClick(1, it)
                    return true
                }
                R.id.ivFlPen -> {
                    penClick(2, it)
                    return true
                }
                R.id.ivMarkMore -> {
                    showMarkMoreDialog()
                    return true
                }
                // The board's title opens the list of boards to switch to
                R.id.shareTitle -> {
                    startActivity(Intent(activity, WBListActivity::class.java))
                    return true
                }
                R.id.nextMarkPage -> {
                    nextMarkPage()
                    return true
                }
                R.id.prevMarkPage -> {
                    prevMarkPage()
                    return true
                }
                R.id.savePDF -> {
                    DocBoardControl.getWBDesc(mSubTabID)?.apply {
                        // Only the last extension is cut off, e.g. report.v2.pdf becomes
                        // report.v2; a name with no dot stays whole.
                        var docName = docName
                        if (docName.contains(".")) {
                            docName = docName.substring(0, docName.lastIndexOf("."))
                        }
                        // By default all members' marks are saved without sharing. OEMDEF.DMB
                        // uploads instead, saves only this member's marks in alone mode, and
                        // appends the nickname, e.g. report_<nickname>.
                        var shareType = DocSaveHelper.SAVE_TYPE_NONE
                        var saveTermId: Short = DocSaveHelper.ALL_TERMID
                        //大客户需求，标记后，文件后缀名加上自己的昵称
                        if (OEMInfo.isOEM(OEMDEF.DMB)) {
                            shareType = DocSaveHelper.SAVE_TYPE_UPLOAD
                            if (DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_ALONE) {
                                saveTermId = CRMeetingMember.getMyTermId()
                            }
                            docName += "_${CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())}"
                        }
                        DocSaveHelper.saveDoc(this, activity as BaseActivity, saveTermId, DocSaveHelper.FILE_TYPE_PDF, shareType,  docName)
                    }
                    return true
                }
                R.id.btnFollow, R.id.dmb_mark -> {
                    MeetingOption.updateOptionState()
                    // Members who are neither sharer nor host toggle only their own local follow;
                    // the sharer or host toggles forced follow.
                    if (!CRMeetingMember.IsSharer() && !CRMeetingMember.IsHost()) {
                        DocBoardControl.localFollow(!DocBoardControl.localFollow())
                    } else {
                        DocBoardControl.forceFollow(!DocBoardControl.forceFollow())
                    }
                    updateFollowState()
                    return true
                }
                R.id.exitWb, R.id.exitWb2 -> {
                    // Only the host or the current sharer may stop the share; for anyone else the
                    // tap does nothing.
                    if (CRMeetingMember.IsHost() || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
                        ShareStateMgr.stopShare()
                    }
                    return true
                }
                R.id.dmbViewMark -> { //大客户 标注查看客户
                    // With no alone marker in the meeting attributes, a member is picked to view;
                    // with one set, the tap clears it.
                    if (MeetingAttrsHelper.getMeetingAttr("KEY_ALONE_MARKER") == null) {
                        getMeetingActivity()?.let {
                            SelectMemberDialog(it as BaseActivity)
                                .setSelectListener { DocBoardControl.setAloneMarker(it.termId) }.show()
                        }
                    } else {
                        DocBoardControl.setAloneMarker(null)
                    }
                }
                else -> {}
            }
        }
        return false
    }

    /**
     * Casts without a type check, so the host activity must be a MeetingActivity whenever one is
     * attached.
     */
    private fun getMeetingActivity(): MeetingActivity? {
        return if (activity != null) activity as MeetingActivity else null
    }

    /**
     * Saves the shown board as fileType. When checkMark is true and no element on any page belongs
     * to this member, only listener runs. Otherwise the file is named and shared as in the savePDF
     * click.
     */
    fun saveAsPicClick(
        fileType: Int = DocSaveHelper.FILE_TYPE_JPG,
        checkMark: Boolean = false,
        listener: () -> Unit = saveAsPicDefaultListener
    ) {
        DocBoardControl.getWBDesc(mSubTabID)?.apply {
            val termId = CRMeetingMember.getMyTermId()
            if (checkMark && !findMark(this, termId)) {
                listener()
            } else {
                var docName = docName
                if (docName.contains(".")) {
                    docName = docName.substring(0, docName.lastIndexOf("."))
                }
                var shareType = DocSaveHelper.SAVE_TYPE_NONE
                var saveTermId: Short = DocSaveHelper.ALL_TERMID
                //大客户需求，标记后，文件后缀名加上自己的昵称
                if (OEMInfo.isOEM(OEMDEF.DMB)) {
                    shareType = DocSaveHelper.SAVE_TYPE_UPLOAD
                    if (DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_ALONE) {
                        saveTermId = CRMeetingMember.getMyTermId()
                    }
                    docName += "_${CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())}"
                }
                DocSaveHelper.saveDoc(
                    this,
                    activity as BaseActivity,
                    saveTermId,
                    fileType,
                    shareType,
                    docName,
                    // The default listener is the no-mark tip, not a step to take once saved
                    listener.takeIf { it !== saveAsPicDefaultListener } ?: {}
                )
            }
        }
    }

    /**
     * Walks every page's elements and returns at the first one owned by termID; a board with no
     * elements gives false.
     */
    private fun findMark(doc: WhiteBoardDescribe, termID: Short): Boolean {
        doc.pageDatas.forEach { page ->
            page.elementList.forEach {
                if (termID == it.eID.ownerID) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Jumps forward to the nearest page holding an element that locationMark accepts. The scan
     * ends at the smaller of pageCount and the pages loaded, e.g. curPage 3, pageCount 10 and 6
     * loaded pages checks only pages 4 and 5.
     */
    fun nextMarkPage() {
        DocBoardControl.getWBDesc(mSubTabID)?.apply {
            val myTermId = CRMeetingMember.getMyTermId()
            for (i in curPage + 1 until minOf(pageCount, pageDatas.size)) {
                if (pageDatas[i].elementList.firstOrNull {
                        locationMark(it, myTermId)
                    } != null) {
                    // Animated PPT pages are set with Int.MAX_VALUE for action and frames, other
                    // documents with 0 and 0; the same choice is made in prevMarkPage and
                    // currentTabChanged.
                    if (docType == WB_BOARD_DOCTYPE.WD_PPTANIM) {
                        DocBoardControl.setCurrentPage(
                            wID,
                            i,
                            Int.MAX_VALUE,
                            Int.MAX_VALUE
                        )
                    } else {
                        DocBoardControl.setCurrentPage(wID, i, 0, 0)
                    }
                    // Scrolls the list to the new curPage; break keeps the nearest match only.
                    updateSubTabPage()
                    break
                }
            }
        }
    }

    /**
     * Decides whether an element counts as a mark to jump to. In alone mode with a marker chosen,
     * the sharer sees the marker's elements and others only their own if they are that marker. In
     * together mode the sharer sees every element. Otherwise only this member's elements count.
     */
    fun locationMark(data: WBElementData, myTermID: Short): Boolean {
        if (DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_ALONE && DocBoardControl.hasAloneMarker()) {  //单独标注
            if (CRMeetingMember.IsSharer()) {
                return DocBoardControl.getAloneMarker() == data.eID.ownerID
            } else {
                return DocBoardControl.getAloneMarker() == data.eID.ownerID && data.eID.ownerID == myTermID
            }
        } else if (CRMeetingMember.IsSharer() && DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_TOGETHER) {
            return true
        } else {
            return data.eID.ownerID == myTermID
        }
    }


    /**
     * Backward twin of nextMarkPage, starting at min(curPage, loaded pages) - 1, e.g. curPage 5
     * with 3 loaded pages checks pages 2, 1 and 0.
     */
    fun prevMarkPage() {
        DocBoardControl.getWBDesc(mSubTabID)?.apply {
            val myTermId = CRMeetingMember.getMyTermId()
            for (i in minOf(curPage, pageDatas.size) - 1 downTo 0) {
                if (pageDatas[i].elementList.firstOrNull {
                        locationMark(it, myTermId)
                    } != null) {
                    if (docType == WB_BOARD_DOCTYPE.WD_PPTANIM) {
                        DocBoardControl.setCurrentPage(
                            wID,
                            i,
                            Int.MAX_VALUE,
                            Int.MAX_VALUE
                        )
                    } else {
                        DocBoardControl.setCurrentPage(wID, i, 0, 0)
                    }
                    updateSubTabPage()
                    break
                }
            }
        }
    }

    /**
     * Collects the ids of elements on the current page only; the list is empty when no board is
     * set or it has no description.
     */
    private fun getElementIDList(): ArrayList<ElementID> {
        val list = ArrayList<ElementID>()
        mSubTabID?.apply {
            DocBoardControl.getWBDesc(this)?.apply {
                pageDatas[curPage].elementList.forEach {
                    list.add(it.eID)
                }
            }
        }
        return list
    }

    /**
     * A tap on a pen that is not active selects it and updates the icons. A tap on the active pen
     * opens the size and colour popup. The popup gets yellow when the stored colour equals this
     * member's mapped colour, so its selected swatch matches.
     */
    private fun penClick(penType: Int, v: View) {
        DocBoardControl.getWBDesc(mSubTabID)?.apply {
            if (markType != penType) {
                markType = penType
                updateEraserState(markType)
            } else {
                penPop = PopUtil.showPenPop(
                    v as ImgTextView,
                    elementPixel,
                    if (elementColor == colorConvertMap[Color.YELLOW]) Color.YELLOW else elementColor,
                    markType == 2,
                    randomIndex
                ) { pixel: Int, color: Int ->
                    elementPixel = pixel
                    // The yellow swatch shows this member's own colour, as mapped in init
                    elementColor = if (color == Color.YELLOW) colorConvertMap[color] ?: color else color
                }
            }
        }
    }

    /**
     * Valid means non-null with a local id other than 0.
     */
    private fun isSubTabVaild(sub: TabID?): Boolean {
        sub?.apply {
            if (localID != 0.toShort()) {
                return true
            }
        }
        return false
    }

    /**
     * Switches the shown board; it is ignored before the adapter exists. On a real change it
     * resets the pen colour to the yellow mapping, rebinds the adapter, records whiteboards and
     * redraws the tool icons. A sharer then enters marking if allowed. View, scroll position and
     * DocBoardControl's tab selection are refreshed even when the id is unchanged.
     */
    fun setSubTab(wbId: TabID) {
        if (mAdapter == null) {
            return
        }
        val desc = DocBoardControl.getWBDesc(wbId)
        CRMLog.i("setSubTab NewSubTab:" + wbId + " OldSubTab:" + mSubTabID)
        desc?.apply {
            if (mSubTabID != wbId) {
                // Falls back to the board's current colour only if the shared map has no yellow
                // entry.
                var destColor = colorConvertMap[Color.YELLOW] ?: elementColor
                elementColor = destColor
                mAdapter?.setPageInfo(wbId)
                mSubTabID = wbId
                if (wType == WB_BOARD_TYPE.WB_WHITE) {
                    mLastWBTabID = wbId
                }
                updateEraserState(markType)
                if (CRMeetingMember.IsSharer()) {
                    if (DocBoardControl.markable(mSubTabID)) {
                        setMarking(true)
                    }
                }
            }
        }
        updateView()
        updateSubTabPage()
        DocBoardControl.selectCurTabOption(wbId)
    }

    /**
     * Written by scrollPage; true while the outer pager is on page 0.
     */
    private var curPageVisiable = true
    /**
     * Redraws everything around the board, and only while resumed. The preparing text shows until
     * mSubTabID is valid and DocBoardControl has its description.
     */
    private fun updateView() {
        if (!isResumed || isRemoving) return
        val desc = DocBoardControl.getWBDesc(mSubTabID)
        val canShow = isSubTabVaild(mSubTabID) && desc != null
        requireView().findViewById<TextView>(R.id.tv_doc_preparing)?.visibility =
            if (canShow) View.GONE else View.VISIBLE
        updatePPTArrow(desc)
        updateMarkLayout()
        updateFollowState()
        desc?.apply {
            // The title reads as whiteboard for WB_WHITE and as document for every other board
            // type; it is left as it was when there is no description.
            if (wType == WB_BOARD_TYPE.WB_WHITE) {
                requireView().findViewById<TextView>(R.id.shareTitle).text =
                    getString(R.string.meet_wb)
            } else {
                requireView().findViewById<TextView>(R.id.shareTitle).text =
                    getString(R.string.meet_doc)
            }
        }
        WhiteBoardUIView.updateUIViews()
        CRMLog.i("updateView SubTab:" + mSubTabID + " showSub:" + canShow)
    }

    /**
     * Arrows show only for PPT and animated PPT documents. On OEMDEF.DMB, members who are neither
     * sharer nor host lose them while following. Landscape uses the right-hand group on OEMDEF.DMB
     * and the horizontal group otherwise; portrait uses the vertical group and hides both others.
     */
    private fun updatePPTArrow(desc: WhiteBoardDescribe?) {
        var canArrow = (desc?.docType == WB_BOARD_DOCTYPE.WD_PPT ||
                desc?.docType == WB_BOARD_DOCTYPE.WD_PPTANIM)
        Log.i(
            "DocBoardFragment",
            "updatePPTArrow 1 canArrow:" + canArrow + " docType:" + desc?.docType
        )
        if (OEMInfo.isOEM(OEMDEF.DMB) && canArrow && !CRMeetingMember.IsSharer() && !CRMeetingMember.IsHost()) {
            if (DocBoardControl.forceFollow() || UserConfig.getDocLocalFollow()) {
                canArrow = false
            }
        }
        CRLog.i("DocBoardFragment updatePPTArrow:" + canArrow)
        Log.i("DocBoardFragment", "updatePPTArrow canArrow:" + canArrow)
        if (canArrow) {
            if (BusinessUtil.isScreenLand(resources)) {
                if (OEMInfo.isOEM(OEMDEF.DMB)) {
                    requireView().findViewById<Group>(R.id.groupArrowHorizonRight)?.visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<Group>(R.id.groupArrowHorizon)?.visibility =
                        View.VISIBLE
                }
                requireView().findViewById<Group>(R.id.groupArrowVertical)?.visibility = View.GONE
            } else {
                requireView().findViewById<Group>(R.id.groupArrowVertical)?.visibility =
                    View.VISIBLE
                requireView().findViewById<Group>(R.id.groupArrowHorizonRight)?.visibility =
                    View.GONE
                requireView().findViewById<Group>(R.id.groupArrowHorizon)?.visibility = View.GONE
            }
            // A missing description counts as page 0 of 0 for the arrow backgrounds.
            updateArrowBg(desc?.curPage ?: 0, desc?.pageCount ?: 0)
        } else {
            requireView().findViewById<Group>(R.id.groupArrowVertical)?.visibility = View.GONE
            requireView().findViewById<Group>(R.id.groupArrowHorizon)?.visibility = View.GONE
            requireView().findViewById<Group>(R.id.groupArrowHorizonRight)?.visibility = View.GONE
        }


    }

    /**
     * Greys the back buttons on the first page and the forward buttons on the last, e.g. page 0 of
     * 1 greys both, page 2 of 5 leaves both dark. With pageCount 0 the forward buttons stay dark.
     */
    private fun updateArrowBg(curPage: Int, pageCount: Int) {
        if (curPage < 1) {
            requireView().findViewById<ImageView>(R.id.ivPPTLeft)
                .setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivLeftUp)
                .setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivRightUp)
                .setBackgroundResource(R.drawable.bg_circle_gray_b5)
        } else {
            requireView().findViewById<ImageView>(R.id.ivPPTLeft)
                .setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivLeftUp)
                .setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivRightUp)
                .setBackgroundResource(R.drawable.bg_circle_black_b3)
        }
        if (curPage == pageCount - 1) {
            requireView().findViewById<ImageView>(R.id.ivLeftDown)
                .setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivPPTRight)
                .setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivRightDown)
                .setBackgroundResource(R.drawable.bg_circle_gray_b5)
        } else {
            requireView().findViewById<ImageView>(R.id.ivLeftDown)
                .setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivPPTRight)
                .setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivRightDown)
                .setBackgroundResource(R.drawable.bg_circle_black_b3)
        }
    }

    /**
     * Re-gates scrolling, then moves the list to the board's curPage. When vertical scroll is on
     * and iFrames is non-zero, its upper 16 bits give a fraction of the whole document height,
     * from which an offset inside the page is derived.
     */
    fun updateSubTabPage(iAction: Int = 0, iFrames: Int = 0) {
        val wbDesc = setRvScrollEnabled()
        wbDesc?.let {
            priln("updateSubTabPage===" + it.wID + "==curPage=" + it.curPage)
            val manager =
                requireView().findViewById<CustomRecycleview>(R.id.rvDoc).layoutManager as CustomLayoutManager
            if (manager.canScrollVertically()) {
                mLayoutManager?.apply {
                    // The first laid-out child's height is taken as the page height; with no child
                    // laid out, this branch does not scroll.
                    getChildAt(0)?.apply {
                        var originPageHeight = height
                        if (iFrames != 0) {
                            // E.g. an upper half of 16383 gives yPer about 0.25. With 10 pages of
                            // 1000 px, hideHeight is 2500, hidePageCount is 2 and pageOffsetY is
                            // 500, so curPage is shown shifted up by 500 px.
                            val yPer: Float = (iFrames ushr 16) / 65535f
                            val scalePageHeight = originPageHeight * 1.0f
                            val hideHeight = wbDesc.pageCount * scalePageHeight * yPer
                            val hidePageCount = (hideHeight / scalePageHeight).toInt()
                            val pageOffsetY = (hideHeight - hidePageCount * scalePageHeight).toInt()
                            priln(
                                "originPageHeight==" + originPageHeight +
                                        "==scalePageHeight==" + scalePageHeight
                                        + "==hideHeight==" + hideHeight +
                                        "====hidePageCount==" + hidePageCount
                                        + "==pageOffsetY==" + pageOffsetY + "===yPer=" + yPer
                            )
                            mLayoutManager?.scrollToPositionWithOffset(
                                wbDesc.curPage,
                                -pageOffsetY
                            )
                        } else {
                            priln("scrollToPosition===" + wbDesc.curPage)
                            mLayoutManager?.scrollToPosition(wbDesc.curPage)
                        }
                    }
                }
                // Arrow backgrounds are only updated in the scrollable branch.
                updateArrowBg(wbDesc.curPage, wbDesc.pageCount)
            } else {
                // With vertical scroll off (PPT, whiteboard, marking or following), the list jumps
                // straight to the page without an offset.
                mLayoutManager?.scrollToPosition(wbDesc.curPage)
            }
        }
    }

    /**
     * Restarts the 20-second idle timer. A pending timeout is removed first so only one stays
     * queued, and none is queued off OEMDEF.DMB or while hidden.
     */
    fun startCheckTouchTime() {
        mDocHandler.removeMessages(MSG_TOUCH_TIMEOUT)
        if (!OEMInfo.isOEM(OEMDEF.DMB)) return
        if (isHidden) return
        mDocHandler.sendEmptyMessageDelayed(MSG_TOUCH_TIMEOUT, TOUCH_TIMEOUT_INTERVAL)
    }

    /**
     * Re-arms the timer first, so the check repeats every interval. The follow prompt then shows
     * only to a visible member who is neither sharer nor host, follows neither locally nor by
     * force, and has no prompt already up.
     */
    fun touchTimeOut() {
        startCheckTouchTime()
        if (followDialog != null) return
        if (!isResumed || isRemoving || DocBoardControl.localFollow()
            || DocBoardControl.forceFollow()
            || CRMeetingMember.IsSharer() || CRMeetingMember.IsHost()
        ) {
            return
        }
        CRLog.i("DocBoardFragment long time no touch, show followDialog")
        // The bubble anchors to dmb_mark; if that view is missing, no prompt is shown.
        val btn = requireView().findViewById<ImgTextView>(R.id.dmb_mark) ?: return
        val relativePos = RelativePos(0, 0)
        val tipView =
            LayoutInflater.from(btn.context).inflate(R.layout.simple_text_bubble, null)
        val textView = tipView.findViewById<BubbleTextView>(R.id.popup_bubble)
        textView.setText(R.string.confirm_follow_sharer)
        // Clearing followDialog on dismiss lets a later timeout show the prompt again.
        followDialog = BubblePopupWindow(tipView, textView)
        followDialog?.setOnDismissListener {
            followDialog = null
        }
        followDialog?.showArrowTo(
            btn, RelativePos(2, 0), 0,
            AndroidTool.dip2px(btn.context, 5f)
        )
    }

    /**
     * The mark-open button may show when the fragment is visible, not marking, and the monitor
     * wall is not showing a video view; the activity is cast to MeetingActivity.
     */
    private fun updateMarkOpenBtn(): Boolean {
        return (!isHidden && !DocBoardControl.isMarking()) && (activity as MeetingActivity).getMonitorWallView()?.showVideoView() != true
    }

    /**
     * Lays out the marking toolbar for the orientation and marking state. While marking, the
     * bottom bar shows, the open button hides, and the top bar shows only in portrait. Otherwise
     * the bottom bar hides and the open button follows updateMarkOpenBtn.
     */
    private fun updateMarkLayout() {
        val land = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val desc = DocBoardControl.getWBDesc(mSubTabID)
        // The tool icons default to the eraser state when no board is set.
        updateEraserState(desc?.markType ?: 0)

        refreshExitBtn(land)

        if (land) {
            //横屏
            requireView().findViewById<ImgTextView>(R.id.ivReset2).visibility =
                View.VISIBLE
            requireView().findViewById<ImgTextView>(R.id.ivRedo2).visibility =
                View.VISIBLE
            // Landscape shows the second reset and redo copies and lets the bottom bar wrap its
            // content; portrait hides those copies and stretches the bar to full width.
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom)?.layoutParams?.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                // The params are assigned back so that the width change is applied.
                requireView().findViewById<LinearLayout>(R.id.llMarkBottom).layoutParams = this
            }

        } else {
            //竖屏
            requireView().findViewById<ImgTextView>(R.id.ivReset2).visibility =
                View.GONE
            requireView().findViewById<ImgTextView>(R.id.ivRedo2).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom)?.layoutParams?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                requireView().findViewById<LinearLayout>(R.id.llMarkBottom).layoutParams = this
            }

        }

        if (DocBoardControl.isMarking()) {
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom).visibility = View.VISIBLE
            markOpenBtn?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.llMarkTop).visibility =
                if (land) View.GONE else View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom).visibility = View.GONE
            if (updateMarkOpenBtn()) {
                markOpenBtn?.visibility = View.VISIBLE
            } else {
                markOpenBtn?.visibility = View.GONE
            }
            // 如果是横屏把操作菜单都去掉
            if (land) {
                requireView().findViewById<ConstraintLayout>(R.id.llMarkTop).visibility =
                    View.GONE
            }
        }
    }

    /**
     * followBtn is always hidden; on OEMDEF.DMB the follow state shows on dmb_mark. Members who
     * are neither sharer nor host see local follow, while the sharer or host sees forced follow.
     * The view-mark button shows only to the sharer or host in alone mode, and its icon reflects
     * whether an alone marker is set.
     */
    private fun updateFollowState() {
        followBtn?.visibility = View.GONE
        if (!OEMInfo.isOEM(OEMDEF.DMB)) {
            return
        }
        var isFollow = false
        if (!CRMeetingMember.IsSharer() && !CRMeetingMember.IsHost()) {
            isFollow = DocBoardControl.localFollow()
        } else {
            isFollow = DocBoardControl.forceFollow()
        }
        if (isFollow) {
            requireView().findViewById<ImgTextView>(R.id.dmb_mark)
                .setTopDrawable(R.drawable.dmb_follow)
            followBtn?.setTopDrawable(R.drawable.follow)
            followBtn?.setBackgroundColor(Color.parseColor("#3981FC"))
        } else {
            requireView().findViewById<ImgTextView>(R.id.dmb_mark)
                .setTopDrawable(R.drawable.dmb_follow_no)
            followBtn?.setTopDrawable(R.drawable.follow_no)
            followBtn?.setBackgroundResource(R.drawable.shadow)
        }
        //单独标注
        if (DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_ALONE && (CRMeetingMember.IsSharer() || CRMeetingMember.IsHost())) {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark).visibility = View.GONE
        }
        if (MeetingAttrsHelper.getMeetingAttr("KEY_ALONE_MARKER") == null) {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark)
                .setTopDrawable(R.drawable.dmb_mark_view_off)
        } else {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark)
                .setTopDrawable(R.drawable.dmb_mark_view_on)
        }
    }

    /**
     * The exit buttons show only to the host or current sharer, labelled for a whiteboard or a
     * document. Landscape shows exitWb2; portrait shows exitWb and hides exitWb2.
     */
    private fun refreshExitBtn(land: Boolean) {
        if (CRMeetingMember.IsHost() || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
            val desc = DocBoardControl.getWBDesc(getCurSubTabID())
            if (desc?.wType == WB_BOARD_TYPE.WB_WHITE) {
                requireView().findViewById<TextView>(R.id.exitWb).text = getString(R.string.exit_wb)
                requireView().findViewById<TextView>(R.id.exitWb2).text = getString(R.string.exit_wb)
            } else {
                requireView().findViewById<TextView>(R.id.exitWb).text =
                    getString(R.string.meet_share_exit)
                requireView().findViewById<TextView>(R.id.exitWb2).text =
                    getString(R.string.meet_share_exit)

            }
            if (land) {
                requireView().findViewById<TextView>(R.id.exitWb2).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.exitWb).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.exitWb2).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.exitWb).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.exitWb2).visibility = View.GONE
        }
    }

    /**
     * Rebinds every page after login.
     */
    override fun loginSuccess() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Meeting SDK events. Board events this member caused (opId equal to own term id) are skipped
     * or only redrawn, so DocBoardControl's on* handlers here receive only others' changes.
     */
    override fun createMeetingCallBack() = object : CRMeetingCallback() {
        // Another member's share starting or stopping turns local follow off; this member's own
        // share changes are ignored.
        override fun notifyShareStateChanged(bShare: Boolean, termID: Short) {
            if (termID == CRMeetingMember.getMyTermId()) {
                return
            }
            DocBoardControl.localFollow(false)
            CRMLog.i("notifyShareStateChanged bShare:" + bShare + " localFollow close")
        }

        override fun currentTabChanged(mainId: TabID, subId: TabID, opId: Short) {

            // If this member changed to an animated PPT, its current page is sent again with
            // Int.MAX_VALUE action and frames before the switch.
            if (!isDocBoardPage(mainId)) return  //切换的不是画板，要过滤
            if (opId == CRMeetingMember.getMyTermId()) {
                DocBoardControl.getWBDesc(subId)?.apply {
                    if (docType == WB_BOARD_DOCTYPE.WD_PPTANIM) {
                        DocBoardControl.setCurrentPage(
                            wID,
                            curPage,
                            Int.MAX_VALUE,
                            Int.MAX_VALUE
                        )
                    }
                }
            }
            CRMLog.i("currentTabChanged subId:" + subId)
            setSubTab(subId)
        }

        // A full board list clears the page views and rebuilds DocBoardControl's list for this
        // member.
        override fun initAllBoardList(wbDesc: MutableList<WhiteBoardDescribe>) {
            WhiteBoardUIView.clearWhiteBoard()
            DocBoardControl.onInitAllBoardList(wbDesc, CRMeetingMember.getMyTermId())
        }

        // Passes opId 0 to importPage, so the pages are stored unless this member's own term id is
        // 0.
        override fun initElementForPageIDs(wbId: TabID, ptds: MutableList<PageData>) {
            importPage(wbId, ptds, 0)
        }

        override fun importPage(wbId: TabID, pages: MutableList<PageData>, opId: Short) {
            if (opId == CRMeetingMember.getMyTermId()) {
                return
            }
            // Pages are stored even when no board page is showing. The list refreshes only for the
            // shown board, and not until every page has arrived (pageCount no larger than the
            // loaded pages).
            DocBoardControl.onImportPage(wbId, pages)
            if (!isDocBoardPage(CRMeetingSync.getCurrentMainTabID())) return
            if (wbId == mSubTabID) {
                DocBoardControl.getWBDesc(wbId)?.apply {
                    if (pageCount > pageDatas.size) {
                        return
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }

        }

        override fun create(wbDesc: WhiteBoardDescribe, opId: Short) {
            if (opId == CRMeetingMember.getMyTermId()) {
                return
            }
            DocBoardControl.onCreated(wbDesc)
        }

        // When the shown board closes and none remain, setSubTab gets a new TabID with termID -1;
        // while boards remain, the shown id is kept as it is.
        override fun close(wbId: TabID, opId: Short) {
            if (opId == CRMeetingMember.getMyTermId()) {
                return
            }
            DocBoardControl.onClosed(wbId)
            if (wbId == mSubTabID) {
                if (DocBoardControl.getWbDecs().size > 0) {
                } else {
                    val tempTab = TabID()
                    tempTab.termID = -1
                    setSubTab(tempTab)
                }
            }
        }

        // Renames apply whoever made them, including this member.
        override fun changeName(wbId: TabID, newName: String, opId: Short) {
            DocBoardControl.getWBDesc(wbId)?.apply {
                docName = newName
            }
        }

        // Others' page changes are always stored in DocBoardControl. On OEMDEF.DMB the list moves
        // only while following locally or by force; elsewhere it moves whenever the changed board
        // is the one on screen.
        override fun setCurrentPage(
            wbId: TabID,
            iPage: Int,
            iAction: Int,
            iFrames: Int,
            opId: Short
        ) {
            if (opId == CRMeetingMember.getMyTermId()) {
                return
            }
            priln("setCurrentPage==wbId==" + wbId + "==mSubTabID==" + mSubTabID.toString() + "===iAction=" + iAction + "===iFrames=" + iFrames)
            CRMLog.i(
                "setCurrentPage wbId:%s iPage:%d iAction:%d iFrames:%d",
                wbId.toString(),
                iPage,
                iAction,
                iFrames
            )
            DocBoardControl.onSetCurrentPage(wbId, iPage, iAction, iFrames)
            if (OEMInfo.isOEM(OEMDEF.DMB)) {
                CRMLog.i("setCurrentPage LocalFollow:%s forceFollow:%s", UserConfig.getDocLocalFollow().toString(),DocBoardControl.forceFollow().toString())
                if (!UserConfig.getDocLocalFollow() && !DocBoardControl.forceFollow()) {
                    CRMLog.i(
                        "DMB ignore setCurrentPage wbId:%s iPage:%d iAction:%d iFrames:%d",
                        wbId.toString(),
                        iPage,
                        iAction,
                        iFrames
                    )
                    return
                }
            }
            if (wbId == mSubTabID) {
                updateSubTabPage(iAction, iFrames)
            }
        }

        override fun addElement(
            wbId: TabID,
            iPage: Int,
            e: WBElementData,
            opId: Short
        ) {

            // Each added element restarts a 3-second timer that later hides the operator nickname,
            // so a burst of additions delays the hiding until it ends.
            mDocHandler.removeMessages(HIDE_OP_NICKNAME)
            mDocHandler.sendEmptyMessageDelayed(HIDE_OP_NICKNAME, 3000)
            // Own additions are only redrawn; others' are stored first through DocBoardControl.
            if (opId == CRMeetingMember.getMyTermId()) {
                updateDocView(wbId, iPage)
                return
            }
            DocBoardControl.onAddElement(wbId, iPage, e, opId)
            updateDocView(wbId, iPage)
        }

        override fun queryPageElementByIDs(
            wbId: TabID,
            iPage: Int,
            esData: MutableList<WBElementData>
        ) {
            // Query results are always stored, whoever asked, and the page is redrawn if it is on
            // screen.
            DocBoardControl.onQueryPageElementByIDs(wbId, iPage, esData)
            updateDocView(wbId, iPage)
        }

        override fun moveElement(
            wbId: TabID,
            iPage: Int,
            ePos: ArrayList<WBElementPos>,
            opId: Short
        ) {
            // Own moves are only redrawn; others' positions are stored first through
            // DocBoardControl.
            if (opId == CRMeetingMember.getMyTermId()) {
                updateDocView(wbId, iPage)
                return
            }
            val elementIds = ArrayList<ElementID>()
            for (i in ePos) {
                elementIds.add(i.eID)
            }
            DocBoardControl.onMoveElement(wbId, iPage, ePos, opId)
            updateDocView(wbId, iPage)
        }

        override fun modifyElement(
            wbId: TabID,
            iPage: Int,
            e: WBElementData,
            opId: Short
        ) {
            // Own changes are only redrawn; others' are stored first through DocBoardControl.
            if (opId == CRMeetingMember.getMyTermId()) {
                updateDocView(wbId, iPage)
                return
            }
            DocBoardControl.onModifyElement(wbId, iPage, e, opId)
            updateDocView(wbId, iPage)
        }

        override fun delElement(
            wbId: TabID,
            iPage: Int,
            eIds: ArrayList<ElementID>,
            opId: Short
        ) {
            // Own deletions are only redrawn; others' are passed to DocBoardControl first.
            if (opId == CRMeetingMember.getMyTermId()) {
                updateDocView(wbId, iPage)
                return
            }
            DocBoardControl.onDelElement(wbId, iPage, eIds, opId)
            updateDocView(wbId, iPage)
        }

        override fun memberActorChanged(
            operID: Short,
            srcTermID: Short,
            dstTermID: Short,
            actorValue: Char
        ) {
            val myTermID = CRMeetingMember.getMyTermId()
            // Only role changes involving this member matter. Unless now host, assistant or
            // IsDemo, marking ends, and the controls are redrawn either way.
            if ((srcTermID == myTermID) || (dstTermID == myTermID)) {
                if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant() && !CRMeetingMember.IsDemo()) {
                    setMarking(false)
                }
                updateView()
            }
        }

        override fun optionChanged() {
            //活动选项变化
            MeetingOption.updateOptionState()
            // If marking is banned meeting-wide while active, setMarking(false) lays out the
            // toolbar again; otherwise the whole view is refreshed.
            if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK) && DocBoardControl.isMarking()) {
                setMarking(false)
            } else {
                updateView()
            }
        }

        /// 设置允许/禁止操作的人员列表
        override fun setMarkTerms(
            wbId: TabID,
            bAllow: Boolean,
            allowTermId: MutableList<Short>
        ) {
            // Boards are matched by termID only. A ban ends marking at once; an allow leaves
            // marking mode unchanged.
            if (mSubTabID != null && wbId.termID == mSubTabID!!.termID) {
                DocBoardControl.getWBDesc(wbId)?.apply {
                    bAll = bAllow
                }
                if (!bAllow) {
                    setMarking(false)
                }
            }
        }

        // Turns meeting attribute changes into the bus events observed in init. Forced follow is
        // true only for the exact string "true". When both keys change together only forced follow
        // is posted, because of the else-if.
        override fun notifyMeetingAttrsChanged(keys: ArrayList<String>) {
            if (keys.contains("KEY_FORCE_FOLLOW")) {
                var forceFollow = CRMeetingAttrCach.getAttrValue("KEY_FORCE_FOLLOW", "")
                LiveDataBus.getLiveDataBus().with("FORCE_FOLLOW_CHANGED", Boolean::class.java).postValue(forceFollow == "true")
            } else if (keys.contains("KEY_ALONE_MARKER")) {
                LiveDataBus.getLiveDataBus().with("ALONE_MARKER_CHANGED", Short::class.java).postValue(DocBoardControl.getAloneMarker())
            }
        }
    }

    /**
     * Redraws the marks of one page, only when it belongs to the shown board and its view is laid
     * out; the cast assumes every page view is a WhiteBoardUIView.
     */
    private fun updateDocView(wbId: TabID, iPage: Int) {
        if (mSubTabID == null || mSubTabID != wbId) {
            return
        }
        mLayoutManager?.apply {
            findViewByPosition(iPage)?.apply {
                (this as WhiteBoardUIView).updateMarkView()
            }
        }
    }

    /**
     * Lets DocBoardControl switch the shown board locally; the request is acted on only when
     * IsDemo is true.
     */
    private var mLocalCallback: DocBoardControl.LocalCallback =
        object : DocBoardControl.LocalCallback {
            override fun setLocSubTab(tabID: TabID) {
                if (CRMeetingMember.IsDemo()) {
                    CRMLog.d("onCreate setCurrentTabID " + tabID)
                    setSubTab(tabID)
                }
            }
        }

    init {
        // Registered as soon as the fragment is built, and set back to null in destroy.
        DocBoardControl.setLocalCallback(mLocalCallback)
    }

    /**
     * Each start syncs the shown board with the meeting's current sub tab, but only when a board
     * page is the main tab.
     */
    override fun onStart() {
        super.onStart()
        initShowPageInfo()
    }

    override fun getLayoutId() = R.layout.fragment_doc_board

    /**
     * This page is the fixed whiteboard tab with termID -1.
     */
    override fun getTabPageID() = TabID().apply {
        termID = -1
        localID = FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value().toShort()
    }

    private fun initShowPageInfo() {
        val tabID = CRMeetingSync.getCurrentMainTabID()
        if (!isDocBoardPage(tabID)) return
        setSubTab(CRMeetingSync.getCurrentSubTabID())
    }

    /**
     * Falls back to the meeting's current sub tab while no board has been set.
     */
    override fun getCurSubTabID(): TabID {
        return mSubTabID ?: CRMeetingSync.getCurrentSubTabID()
    }

    override fun onMeetingActivityResult(
        activity: FragmentActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ) {
        // After a photo or file pick succeeds, the path is resolved and the share dialog opens.
        // Empty paths are ignored, and any exception is only printed.
        if (resultCode == Activity.RESULT_OK &&
            (requestCode == SELECT_PHOTO || requestCode == SELECT_FILE)
        ) {
            (activity as BaseActivity).jumpSysSelect(false)
            try {
                val path = activity.getUriFilePath(data.data)
                if (!TextUtils.isEmpty(path)) {
                    StartShareDocDialog(activity as BaseActivity).setLocFilePath(path.toString()).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles the delayed nickname hide, the end of PDF conversion and the idle-touch timeout. It
     * uses the looper of the thread that builds the fragment, and all its messages are removed
     * when hidden or destroyed.
     */
    private val mDocHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HIDE_OP_NICKNAME -> {
                    // hideOpNickname gives a board id and page; the page is redrawn only when the
                    // board id is non-null.
                    DocBoardControl.hideOpNickname().apply {
                        if (first != null) {
                            updateDocView(
                                first!!,
                                second!!
                            )
                        }
                    }
                }
                PDF_CONVERT_FINISH -> {
                    getBaseActivity()?.dismissLoading()
                }
                MSG_TOUCH_TIMEOUT -> {
                    touchTimeOut()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Highlights the active tool: 0 eraser, 1 pen, 2 fl pen; any other value leaves the icons as
     * they are. The icons are looked up on the activity, and nothing happens without one.
     */
    private fun updateEraserState(markType: Int) {
        (activity)?.apply {
            when (markType) {
                0 -> {
                    this.findViewById<ImgTextView>(R.id.ivEraser)?.setTopDrawable(R.drawable.eraser_blue)
                    this.findViewById<ImgTextView>(R.id.ivPen)?.setTopDrawable(R.drawable.pen_black)
                    this.findViewById<ImgTextView>(R.id.ivFlPen)?.setTopDrawable(R.drawable.fl_black)
                }
                1 -> {
                    this.findViewById<ImgTextView>(R.id.ivEraser)?.setTopDrawable(R.drawable.eraser)
                    this.findViewById<ImgTextView>(R.id.ivPen)?.setTopDrawable(R.drawable.pen_blue)
                    this.findViewById<ImgTextView>(R.id.ivFlPen)?.setTopDrawable(R.drawable.fl_black)
                }
                2 -> {
                    this.findViewById<ImgTextView>(R.id.ivEraser)?.setTopDrawable(R.drawable.eraser)
                    this.findViewById<ImgTextView>(R.id.ivPen)?.setTopDrawable(R.drawable.pen_black)
                    this.findViewById<ImgTextView>(R.id.ivFlPen)?.setTopDrawable(R.drawable.fl_blue)
                }
            }
        }
    }

    /**
     * Moves one page forward unless already on the last, sending action 0 and frames 1, then
     * scrolls the list locally.
     */
    private fun pptNext() {
        DocBoardControl.getWBDesc(mSubTabID)?.apply {
            if (curPage + 1 < pageCount) {
                DocBoardControl.setCurrentPage(wID, curPage + 1, 0, 1)
                updateSubTabPage()
            }
        }
    }

    /**
     * Moves one page back unless already on page 0, with the same action and frames as pptNext.
     */
    private fun pptLast() {
        DocBoardControl.getWBDesc(mSubTabID)?.apply {
            if (curPage > 0) {
                DocBoardControl.setCurrentPage(wID, curPage - 1, 0, 1)
                updateSubTabPage()
            }
        }
    }

    /**
     * Does nothing when the state already matches. DocBoardControl, scroll gating and zoom mode
     * update even when not resumed, but the toolbar is laid out only while resumed.
     */
    fun setMarking(enable: Boolean) {
        if (enable == DocBoardControl.isMarking()) return

        DocBoardControl.setMarking(enable)
        if (mAdapter != null) {
            setRvScrollEnabled()
        }

        requireView().findViewById<CustomRecycleview>(R.id.rvDoc)?.setZoomType(!enable)
        if (!isResumed || isRemoving) return

        updateMarkLayout()
    }

    /**
     * Built in init; stays null without a context, and setSubTab returns early while it is null.
     */
    private var mAdapter: DocAdapter? = null

    /**
     * Safe to call with no popup ever opened; the null check skips the dismiss.
     */
    fun closePenPop() {
        penPop?.dismiss()
    }

    /**
     * Scroll is allowed only for documents other than PPT while not marking, so a whiteboard never
     * scrolls here. On OEMDEF.DMB, members who are neither sharer nor host also lose it while
     * following. E.g. a PDF not being marked scrolls; a PPT does not. The arrows are refreshed and
     * the description is returned for updateSubTabPage.
     */
    private fun setRvScrollEnabled(): WhiteBoardDescribe? {
        val wbDesc = DocBoardControl.getWBDesc(mSubTabID)
        wbDesc?.apply {
            //文档共享中,标注模式时不能上下滑动
            var enable = !DocBoardControl.isMarking() && wType == WB_BOARD_TYPE.WB_DOC && docType != WB_BOARD_DOCTYPE.WD_PPT && docType != WB_BOARD_DOCTYPE.WD_PPTANIM
            //大客户非共享者且处于跟随时，不能上下滑动
            if (OEMInfo.isOEM(OEMDEF.DMB) && enable && !CRMeetingMember.IsSharer() && !CRMeetingMember.IsHost()) {
                if (DocBoardControl.forceFollow() || UserConfig.getDocLocalFollow()) {
                    enable = false
                }
            }
            var manager = (requireView().findViewById<CustomRecycleview>(R.id.rvDoc).layoutManager as CustomLayoutManager)
            manager.setScrollEnabled(enable)
            updatePPTArrow(this)
        }
        return wbDesc
    }

    /**
     * Vertical list manager whose vertical scrolling can be switched off by setRvScrollEnabled;
     * horizontal scrolling is always off.
     */
    class CustomLayoutManager(context: Context?) :
        LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
        private var isScrollEnabled = true
        fun setScrollEnabled(enabled: Boolean) {
            CRLog.i("DocBoardFragment setScrollEnabled:" + enabled)
            Log.i("DocBoardFragment", "CustomLayoutManager setScrollEnabled:" + enabled)
            this.isScrollEnabled = enabled
        }

        /**
         * Read by the list and by updateSubTabPage to choose between offset scrolling and a plain
         * jump.
         */
        override fun canScrollVertically(): Boolean {
            return isScrollEnabled
        }

        /**
         * Any exception during layout is caught and printed instead of being thrown.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        override fun canScrollHorizontally(): Boolean {
            // 不需要滚动时可以直接禁止水平滚
            return false
        }
    }

    /**
     * When scrolling stops, reports whether the list is at its top or bottom edge; while
     * scrolling, publishes the visible page.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = mLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
                    val firstPosition: Int = layoutManager.findFirstVisibleItemPosition()
                    layoutManager.findViewByPosition(firstPosition)?.apply {
                        // At the top means the first page is at position 0 with its top at 0. At
                        // the bottom means the last adapter item's bottom equals its own height,
                        // and the list is told both.
                        val isTop = firstPosition == 0 && this.top == 0
                        requireView().findViewById<CustomRecycleview>(R.id.rvDoc)?.isInTop(isTop)
                    }
                    val endPosition: Int = layoutManager.findLastVisibleItemPosition()
                    layoutManager.findViewByPosition(endPosition)?.apply {
                        val inEnd = endPosition == (mAdapter?.itemCount
                            ?: 0) - 1 && this.bottom == this.height
                        requireView().findViewById<CustomRecycleview>(R.id.rvDoc)
                            ?.isInBottom(inEnd)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Skips when hidden, not resumed, being removed or before the SDK is up, so such
                // scrolls publish no page.
                if (!isResumed || isRemoving || isHidden || !CRMeeting.hasInit()) {
                    return
                }
                val desc = DocBoardControl.getWBDesc(mSubTabID)
                if (desc != null) {
                    recyclerView.layoutManager?.apply {
                        var manager = (this as CustomLayoutManager)
                        var first = manager.findFirstVisibleItemPosition()
                        var last = manager.findLastVisibleItemPosition()
                        var firstView = manager.findViewByPosition(first)
                        var lastView = manager.findViewByPosition(last)
                        var rvHeight = requireView().findViewById<CustomRecycleview>(R.id.rvDoc).height
                        // 向上滑动,看底部元素上部距离
                        priln("lastView.top==" + lastView?.top+"==firstView.top=="+firstView?.top+"====first=" + first)

                        // Scrolling down (dy > 0) reports the first visible page when the last
                        // page shows less than half its own height and less than half the list, or
                        // is already curPage; otherwise it reports the last. E.g. list 2000 px
                        // with the last page at top 1600 and height 1000 shows 400 px, so first is
                        // reported; top 800 shows 1200, so last is. Scrolling up always reports
                        // first.
                        if (dy > 0) {
                            last = lastView?.run {
                                if ( (rvHeight - top < height / 2 && rvHeight - top < rvHeight /2) || desc.curPage == last) {
                                    first
                                } else {
                                    last
                                }
                            } ?: first
                        } else {
                            last = first
                        }
                        firstView?.run {
                            var zoomScale = (recyclerView as CustomRecycleview).getZoomScale()
                            // Only IsDemo members encode a scroll fraction, shifted into the upper
                            // 16 bits in the form updateSubTabPage decodes; others send 0.
                            var showPos = if (CRMeetingMember.IsDemo()) {
                                var scalePageHeight = height.toFloat() * zoomScale
                                var scaleDuration = (scalePageHeight * desc.pageCount)
                                // When zoomed and not at the top, half of the extra zoomed list
                                // height is added to the offset.
                                var firstOffset = if (recyclerView.isInTop()) {
                                    0.0f
                                } else {
                                    (rvHeight *zoomScale - rvHeight.toFloat() )/2
                                }
                                // E.g. zoom 1, pages of 1000 px, 10 pages, first 2 with top -500:
                                // scaleY is 2500 of 10000, and 0.25 × 0xFFFF gives 16383, sent as
                                // 16383 shl 16.
                                var scaleY = first * scalePageHeight - top * zoomScale + firstOffset
                                ((scaleY / scaleDuration) * 0xFFFF).toInt() shl 16
                            } else {
                                0
                            }
                            // The chosen page goes to DocBoardControl with action 0 each time the
                            // list scrolls while visible.
                            DocBoardControl.setCurrentPage(
                                desc.wID,
                                last,
                                0,
                                showPos
                            )
                        }
                    }
                }
            }
        }

    /**
     * Reports to the host pager that this page has no sub pages.
     */
    override fun bHaveSubPages(): Boolean {
        return false
    }

    /**
     * Stops all handler messages, unregisters the local callback, and drops the reset, redo and
     * visibility bus channels.
     */
    override fun destroy() {
        super.destroy()
        mDocHandler.removeCallbacksAndMessages(null)
        DocBoardControl.setLocalCallback(null)
        LiveDataBus.getLiveDataBus().removeData(
            "REDO_ELEMENT_CHANGE",
            "RESET_ELEMENT_CHANGE",
            "MSG_VISIBILITY_CHANGED"
        )
    }

    /**
     * The same three bus channels are dropped again when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.getLiveDataBus().removeData(
            "REDO_ELEMENT_CHANGE",
            "RESET_ELEMENT_CHANGE",
            "MSG_VISIBILITY_CHANGED"
        )
    }

    companion object {
        const val moveTip = "moveTip"
        const val TAG = "DocBoardFragment"
        /**
         * Request codes accepted by onMeetingActivityResult.
         */
        const val SELECT_PHOTO = 10
        const val SELECT_FILE = 11
        /**
         * Message ids handled by mDocHandler.
         */
        const val HIDE_OP_NICKNAME = 160
        const val PDF_CONVERT_FINISH = 161
        const val MSG_TOUCH_TIMEOUT = 162

        private var PEN_COLOR_DRAWABLES = hashMapOf(
            Color.BLACK to R.drawable.pen_black,
            Color.RED to R.drawable.pen_red,
            Color.YELLOW to R.drawable.pen_yellow,
            Color.GREEN to R.drawable.pen_green,
            Color.BLUE to R.drawable.pen_blue
        )
        /**
         * Idle time before the follow prompt, in milliseconds (20 s).
         */
        const val TOUCH_TIMEOUT_INTERVAL: Long = 20 * 1000
        /**
         * Pen colours handed out per member; init indexes it by term id modulo its size.
         */
        private val randomColorList = arrayListOf<String>(
            "#88A2D2",
            "#2AE1A3",
            "#2E82FF",
            "#54BBBE",
            "#626CD3",

            "#0C8A19",
            "#65008B",
            "#6FA442",
            "#70F3FD",
            "#773D1C",
            "#7A7C7D",
            "#7F7102",
            "#233A70",
            "#8E4CB9",

            "#9ADB91",
            "#9EA7EF",
            "#A1D900",
            "#B02183",
            "#C20057",
            "#C58F56",
            "#CDCB1F",
            "#DA2EFF",
            "#E0FF00",
            "#F25B6E",
            "#FB0296",
            "#FDE800",
            "#FF7D21",

            "#FFBE6C"
        )
        /**
         * Maps each base pen colour to the same colour with alpha 0x66 and back again. It is
         * shared by all instances, and init rewrites the yellow pair for each member.
         */
        val colorConvertMap = hashMapOf<Int, Int>(
            Color.BLACK to Color.parseColor("#66000000"),
            Color.RED to Color.parseColor("#66FF0000"),
            Color.YELLOW to Color.parseColor("#66FFFF00"),
            Color.GREEN to Color.parseColor("#6600FF00"),
            Color.BLUE to Color.parseColor("#660000ff"),
            Color.parseColor("#66000000") to Color.BLACK,
            Color.parseColor("#66FF0000") to Color.RED,
            Color.parseColor("#66FFFF00") to Color.YELLOW,
            Color.parseColor("#6600FF00") to Color.GREEN,
            Color.parseColor("#660000ff") to Color.BLUE,
        )

        /**
         * Compared by identity in saveAsPicClick, so only this exact lambda counts as the default.
         */
        private val saveAsPicDefaultListener = {
            IconToast.getInstance().showToast(R.string.fl_no_mark)
        }

    }

}
