/*
 * A whiteboard menu dialog that routes taps to one of several actions: clearing marks, opening the
 * mark or follow screens, or saving the current tab's board as a JPG or a PDF. init and onStart
 * hide or style buttons according to the OEM, the member's role and the docSaveToFile cache flag.
 * Clearing goes through a nested MarkClearDialog, whose listener deletes elements on the board's
 * current page through DocBoardControl. Saving builds a file name and save options, then calls
 * DocSaveHelper.saveDoc for the tab set through setCurTabID. dismiss resets clearable to true, so
 * the caller must set it again before each showing.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ElementID
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

class MarkMoreDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_mark_more,
        intArrayOf(
            R.id.tvClear,
            R.id.tvPic,
            R.id.tvPDF,
            R.id.tvCancel,
            R.id.tvMark,
            R.id.tvFollow
        ),
        false,
        350.0, 0.0, 0, 0, false,
        activity
    ) {


    private var mListener: (Int) -> Unit = {}
    private var clearable = true
    /**
     * Tab whose board descriptor is looked up for both clearing and saving. It stays null until
     * setCurTabID is called.
     */
    private var curTabID: TabID? = null

    override fun init() {
        refreshClearBtn()
        // The mark and follow entries appear only for the DMB OEM. The mark entry is also hidden
        // for a member who is neither sharer nor host.
        if (!OEMInfo.isOEM(OEMDEF.DMB)) {
            findViewById<TextView>(R.id.tvMark).visibility = View.GONE
            findViewById<TextView>(R.id.tvFollow).visibility = View.GONE
        }
        if (!CRMeetingMember.IsSharer() && !CRMeetingMember.IsHost()) {
            findViewById<TextView>(R.id.tvMark).visibility = View.GONE
        }
    }

    /**
     * Reapplied on every start because dismiss resets clearable and docSaveToFile may have changed
     * since init ran.
     */
    override fun onStart() {
        refreshClearBtn()
        super.onStart()
    }

    private fun refreshClearBtn() {
        // Picture and PDF saving are hidden when docSaveToFile is off. Nothing in this dialog
        // shows them again once they are hidden.
        if (!MeetFuncCache.docSaveToFile) {
            findViewById<TextView>(R.id.tvPic)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvPDF)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvClear)?.isClickable = clearable
        if (clearable) {
            findViewById<TextView>(R.id.tvClear)?.background =
                context.resources.getDrawable(R.drawable.bg_white_shape_10)
        } else {
            findViewById<TextView>(R.id.tvClear)?.background =
                context.resources.getDrawable(R.drawable.bg_white_disable_shape_10)
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)
        // Every branch reaches the dismiss call at the end, except the storage-permission request.
        // That request returns early and leaves this dialog open.
        when (v.id) {
            R.id.tvClear -> {
                showClearDialog()
            }

            R.id.tvMark -> {
                activity.startActivity(DocMarkActivity::class.java)
            }

            R.id.tvFollow -> {
                activity.startActivity(DocFollowActivity::class.java)
            }

            R.id.tvPic, R.id.tvPDF -> {
                // Option state is refreshed before the check. Saving is refused with a toast only
                // when OPTID_WB_SAVE is off and the member is not host.
                MeetingOption.updateOptionState()
                if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_WB_SAVE) && !CRMeetingMember.IsHost()) {
                    IconToast.getInstance()
                        .showToast(getString(R.string.not_permission))
                } else {
                    if (R.id.tvPic == v.id) {
                        // Only the picture save asks for storage permission. If the check returns
                        // false, the special permission is requested with DOC_SHARE_PIC and the
                        // method returns without saving. A null result, when there is no activity,
                        // carries on to the save.
                        val checkHwPermission =
                            getMeetingActivity()?.checkPermission(PermissionManager.STORATION_PERMISSION)
                        if (checkHwPermission == false) {
                            getMeetingActivity()?.applyHWSpecialPermission(
                                PermissionManager.STORATION_PERMISSION[0], MeetingRequestCode.DOC_SHARE_PIC
                            )
                            return;
                        }
                    }
                    val wb = DocBoardControl.getWBDesc(curTabID)
                    if (wb != null) {
                        val fileType = if (R.id.tvPDF == v.id) DocSaveHelper.FILE_TYPE_PDF else DocSaveHelper.FILE_TYPE_JPG
                        var fileName = wb.docName
                        // Strips only the last extension, so "plan.v2.pdf" becomes "plan.v2". A
                        // name without a dot is kept as it is.
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."))
                        }
                        // The defaults are ALL_TERMID and SAVE_TYPE_SHARE. For DMB the type
                        // becomes SAVE_TYPE_UPLOAD, and the term id narrows to the member's own in
                        // MARK_MODEL_ALONE. The own nickname is also appended, so "plan" becomes
                        // "plan_" followed by that nickname.
                        var saveTermId: Short = DocSaveHelper.ALL_TERMID
                        var shareType = DocSaveHelper.SAVE_TYPE_SHARE
                        if (OEMInfo.isOEM(OEMDEF.DMB)) {
                            shareType = DocSaveHelper.SAVE_TYPE_UPLOAD;
                            if (DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_ALONE) {
                                saveTermId = CRMeetingMember.getMyTermId()
                            }
                            fileName = fileName + "_" + CRMeetingMember.getNicknameById(
                                CRMeetingMember.getMyTermId()
                            )
                        }
                        DocSaveHelper.saveDoc(wb, activity, saveTermId, fileType, shareType, fileName)
                    }
                }
            }
        }
        dismiss()
    }

    fun setListener(listener: (Int) -> Unit): MarkMoreDialog {
        mListener = listener
        return this
    }

    fun setCurTabID(tabID: TabID): MarkMoreDialog {
        curTabID = tabID
        return this
    }

    fun setClearable(clear: Boolean): MarkMoreDialog {
        this.clearable = clear
        refreshClearBtn()
        return this
    }

    /**
     * Resets clearable after each close, so the next showing starts clearable unless the caller
     * sets it again.
     */
    override fun dismiss() {
        super.dismiss()
        clearable = true
    }

    /**
     * The nested dialog's clear button is enabled only when the current page has at least one
     * element. On confirm, the board is looked up again, so the ids reflect the page at that
     * moment. In DMB alone mode only elements owned by this terminal are deleted; otherwise every
     * element on the page is.
     */
    private fun showClearDialog() {
        activity?.run {
            val clear = getElementIDList().isNotEmpty()
            MarkClearDialog(this).setListener {
                if (it == R.id.tvClear) {
                    val wb = DocBoardControl.getWBDesc(curTabID)
                    if (wb == null) return@setListener
                    val page = wb.curPage
                    val eIDs = arrayListOf<ElementID>()
                    wb.pageDatas[page].elementList.forEach {
                        if (OEMInfo.isOEM(OEMDEF.DMB) && DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_ALONE) {
                            if (it.eID.ownerID == CRMeetingMember.getMyTermId()) {
                                eIDs.add(it.eID)
                            }
                        } else {
                            eIDs.add(it.eID)
                        }
                    }
                    // The member's own term id goes to delElement along with the tab, page and
                    // collected element ids.
                    val cloudRoomID = CRMeetingMember.getMyTermId()

                    DocBoardControl.delElement(curTabID!!, page, eIDs, cloudRoomID)
                }
            }.setClearable(clear).show()
        }
    }

    /**
     * Collects every element id on the current page of the tab's board. It returns an empty list
     * when no board is found, and only its emptiness is used.
     */
    private fun getElementIDList(): ArrayList<ElementID> {
        val list = ArrayList<ElementID>()
        val wb = DocBoardControl.getWBDesc(curTabID)
        if (wb != null) {
            val page = wb.curPage
            wb.pageDatas[page].elementList.forEach {
                list.add(it.eID)
            }
        }

        return list
    }

    /**
     * Returns null only when activity is null. Otherwise the activity is cast to MeetingActivity
     * for the permission calls.
     */
    private fun getMeetingActivity(): MeetingActivity? {
        return if (activity != null) activity as MeetingActivity else null
    }
}
