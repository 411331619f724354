/*
 * Keeps a local cache of board descriptors and their pages' elements, and applies board events
 * from the meeting service to it. It also runs an undo/redo history, kept per board, for the local
 * user's adds and deletes. A local addElement or delElement first records a history entry, then
 * sends the change to CRMeetingWhiteBoard, then applies it locally through the same on* handler
 * that incoming events use. An edit coming from another terminal (opId not equal to selfTermID)
 * drops history entries that touch the same elements, so undo does not replay outdated element
 * data. Marking permission, follow state and the mark model are stored in meeting attributes or
 * user config, and each change is posted on a LiveDataBus key.
 */
package com.norravo.meeting.kwhiteboard

import android.annotation.SuppressLint
import android.content.res.Resources
import android.text.TextUtils
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingWhiteBoard
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.DrawInterface
import com.norravo.crminterface.model.ElementID
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.PageData
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WBElementPos
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.MeetDataCache
import com.norravo.meeting.main.MeetingAttrsHelper
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import java.io.File

/**
 * The object is a process-wide singleton that holds Resources, so init and clearData are what
 * reset its state for a new meeting.
 */
@SuppressLint("StaticFieldLeak")
object DocBoardControl: WBControlInterface, MeetingAttrsHelper.AttrCallback {

    const val ALONE_MARKER_CHANGED = "ALONE_MARKER_CHANGED"
    const val KEY_ALONE_MARKER = "KEY_ALONE_MARKER"

    const val FORCE_FOLLOW_CHANGED = "FORCE_FOLLOW_CHANGED"
    const val KEY_FORCE_FOLLOW = "KEY_FORCE_FOLLOW"

    const val MARK_MODEL_CHANGED = "MARK_MODEL_CHANGED"
    const val KEY_MARK_MODEL = "KEY_MARK_MODEL"
    const val MARK_MODEL_TOGETHER = 0
    const val MARK_MODEL_ALONE = 1

    const val OPTION_ADD = "OPTION_ADD"
    const val OPTION_DEL = "OPTION_DEL"
    const val OPTION_RESET = "OPTION_RESET"
    const val OPTION_REDO = "OPTION_REDO"
    const val RESET_ELEMENT_CHANGE = "RESET_ELEMENT_CHANGE"
    const val REDO_ELEMENT_CHANGE = "REDO_ELEMENT_CHANGE"

    /**
     * Sentinel meaning marks from every terminal are shown; getAloneMarker returns it in together
     * mode.
     */
    const val ALL_TERMID: Short = -1
    const val MARK_STATE_CHANGED = "MARK_STATE_CHANGED"
    const val LOCAL_FOLLOW_CHANGED = "LOCAL_FOLLOW_CHANGED"

    /**
     * Boards known locally; each descriptor owns its pageDatas list, which is filled by createDoc
     * or onImportPage.
     */
    private val mWBDescs = ArrayList<WhiteBoardDescribe>()
    /**
     * One undo/redo history per board, keyed by the board id's string form.
     */
    private val optionMap = HashMap<String, OptionBean>()
    /**
     * These three fields track the most recently added element, so hideOpNickname can turn off its
     * nickname label when the next element arrives.
     */
    private var newWBElementData: WBElementData? = null
    private var newWBElementPage = 0
    private var newWBElementTabID: TabID? = null
    private var markModel = MARK_MODEL_TOGETHER
    /**
     * Set in onInitAllBoardList and compared with opId to tell this terminal's own echoed events
     * from edits made by others; it is 0 until then.
     */
    private var selfTermID = 0.toShort()
    private var marking = false
    private var resources: Resources? = null

    fun getWbDecs(): ArrayList<WhiteBoardDescribe> { return mWBDescs }

    private var mLocalCallback: LocalCallback? = null
    /**
     * The creation counters are read from an ini section named after the meeting ID, so board
     * numbering continues within the same meeting.
     */
    fun init(res:Resources) {
        resources = res
        mSelfWBCreateID = CRIniFileHelper.GetInifileInt("" + CRMeetingParameter.GetMeetingID(), "wbId")
        mSelfDOCCreateID = CRIniFileHelper.GetInifileInt("" + CRMeetingParameter.GetMeetingID(), "docId")
        clearData()
    }

    /**
     * Does not reset the creation counters or selfTermID.
     */
    fun clearData() {
        mWBDescs.clear()
        optionMap.clear()
        marking = false
    }

    fun setLocalCallback(callback: LocalCallback?) {
        mLocalCallback = callback
    }

    private var mSelfWBCreateID = 0
    private var mSelfDOCCreateID = 0
    var mShareMgrHelper: ShareStateMgr.ShareMgrHelper = object : ShareStateMgr.ShareMgrHelper() {
        override fun getWhiteBoardName(): String {
            // The counter is incremented before it is saved, so if 2 is stored, the new board gets
            // suffix 3 and 3 is written back; the name prefix is empty-safe only after init has
            // set resources.
            CRIniFileHelper.SetInifileInt("" + CRMeetingParameter.GetMeetingID(), "wbId", ++mSelfWBCreateID)
            return resources?.getString(R.string.whiteboard) + mSelfWBCreateID
        }

        // The board is registered locally before it is created remotely; every page is re-tagged
        // with the board's id, and the same page list is then sent through importPage.
        override fun createDoc(desc: WhiteBoardDescribe, pgDats: ArrayList<PageData>, bBkImgIsOnSvr: Boolean) {
            mWBDescs.add(desc)
            desc.pageDatas.clear()
            for (pgDat in pgDats) {
                pgDat.tabID = desc.wID
                desc.pageDatas.add(pgDat)
            }

            CRMeetingWhiteBoard.create(desc)
            CRMeetingWhiteBoard.importPage(desc.wID, pgDats)

            CRMLog.i("createDoc wbId:%s size:%d", desc.wID.toString(), pgDats.size)
        }
    }

    override fun isLocal(): Boolean { return false }

    override fun isMarking(): Boolean { return marking }
    fun setMarking(marking: Boolean) {
        // The early return keeps repeated calls from posting duplicate MARK_STATE_CHANGED events.
        if (marking == this.marking) return
        this.marking = marking
        LiveDataBus.getLiveDataBus().with(MARK_STATE_CHANGED, Boolean::class.java).postValue(this.marking)
    }
    /**
     * Hosts, assistants and demo users can always mark. Other users can mark only when the board's
     * bAll flag is set. On DMB builds in alone mode, they are further limited to when the shown
     * terminal is ALL_TERMID or their own. An unknown board returns false.
     */
    fun markable(tabID: TabID?):Boolean {
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() || CRMeetingMember.IsDemo()) return true
        getWBDesc(tabID)?.let {
            if (it.bAll) {
                if (OEMInfo.isOEM(OEMDEF.DMB) && getMarkModel() == MARK_MODEL_ALONE) {
                    val showID = showTermID()
                    if (showID != ALL_TERMID && showID != CRMeetingMember.getMyTermId()) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Linear search that uses TabID equality; a null id returns null without searching.
     */
    fun getWBDesc(wID: TabID?): WhiteBoardDescribe? {
        if (wID == null) return null
        for (desc in mWBDescs) {
            if (desc.wID == wID) {
                return desc
            }
        }
        return null
    }

    private fun getWBPageDatas(wID: TabID?): ArrayList<PageData>? {
        if (wID == null) return null
        val desc = getWBDesc(wID)
        return desc?.pageDatas
    }

    private fun getWBPageData(wID: TabID?, iPage: Int): PageData? {
        getWBPageDatas(wID)?.let {
            if (it.size > iPage) {
                return it[iPage]
            }
        }
        return null
    }

    /**
     * Page lists are cleared because pages arrive later through onImportPage. Boards are appended
     * rather than replacing the list, so clearData must run first to avoid duplicates. The stored
     * allow-mark option is then applied, which only has an effect for a host or assistant.
     */
    fun onInitAllBoardList(wbDesc: List<WhiteBoardDescribe>,myTermID: Short) {
        CRMLog.i("initAllBoardList:" + wbDesc.size)
        for (desc in wbDesc) {
            desc.pageDatas.clear()
        }
        mWBDescs.addAll(wbDesc)
        this.selfTermID = myTermID
        setAllowMark(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK))
    }
    fun setAllowMark(allow: Boolean) {
        // For other roles bAll is left as received from the server.
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) return
        for (desc in mWBDescs) {
            CRMeetingWhiteBoard.setMarkTerms(desc.wID, allow)
            desc.bAll = allow
        }
    }

    fun onImportPage(wbId: TabID, ptds: List<PageData>) {
        var i = 0
        ptds.let {
            it.forEach { p ->
                // Pages without a background image do not take an index in the cache path
                if (TextUtils.isEmpty(p.imgResourceID)) {
                    return@forEach
                }
                // For example, with three pages where the second has no image, the first gets
                // page_0 and the third gets page_1. Every page, with or without an image, is still
                // appended to the board at the end.
                val f = MeetDataCache.appPath + "/" + wbId + "/page_" + i
                p.imgFilePath = f
                val file = File(f)
                // A file already in the cache counts as fully loaded, so its progress is set to
                // 100.
                if (file.exists()) {
                    p.imgPercent = 100
                }
                i++
            }
            val desc = getWBDesc(wbId)
            desc?.apply {
                pageDatas?.apply {
                    addAll(it)
                }
            }
            CRMLog.i("importPage wbId:%s size:%d", wbId.toString(), desc?.pageDatas?.size)
        }
    }

    /**
     * Pages are cleared here and arrive afterwards through onImportPage.
     */
    fun onCreated(wbDesc: WhiteBoardDescribe) {
        mWBDescs.add(wbDesc)
        wbDesc.pageDatas.clear()
        CRMLog.i("wbCreated wbId:%s size:%d", wbDesc.wID.toString(), wbDesc.pageDatas?.size)
    }

    /**
     * Only the descriptor is removed; the board's entry in optionMap stays.
     */
    fun onClosed(wbId: TabID) {
        getWBDesc(wbId)?.let {
            mWBDescs.remove(it)
        }
    }

    private fun clearCurTabOption(wbId: TabID) {
        optionMap.remove(wbId.toString())
    }
    /**
     * Re-posts the undo/redo availability for the board that is now selected.
     */
    fun selectCurTabOption(wbId: TabID) {
        notifyOptionIcon(wbId)
    }

    fun setCurrentPage(wbId: TabID, iPage: Int, iAction: Int, iFrames: Int) {
        // Only the demo user sends the page change to the server; every caller applies it locally.
        if (CRMeetingMember.IsDemo()) {
            CRMeetingWhiteBoard.setCurrentPage(wbId, iPage, iAction, iFrames)
        }
        onSetCurrentPage(wbId, iPage, iAction, iFrames)
    }

    fun onSetCurrentPage(wbId: TabID, iPage: Int, iAction: Int, iFrames: Int) {
        val desc = getWBDesc(wbId)
        // A repeat of the current page is a no-op. Any real change drops the board's history,
        // because history covers one page only.
        if (desc?.curPage == iPage) return
        desc?.curPage = iPage
        clearCurTabOption(wbId)
    }

    fun onQueryPageElementByIDs(wbId: TabID, iPage: Int, esData: List<WBElementData>) {
        getWBPageData(wbId, iPage)?.let {
            // Elements equal to the incoming ones are removed, then the fresh copies are appended,
            // so refreshed elements move to the end of the list.
            it.elementList.removeAll(esData)
            it.elementList.addAll(esData)
        }
    }

    fun onMoveElement(wbId: TabID, iPage: Int, ePos: ArrayList<WBElementPos>, opId: Short) {
        getWBPageData(wbId, iPage)?.let {
            it.elementList.forEach { data ->
                var index = 0
                // index ends at ePos.size when no position matches this element.
                for (p in ePos) {
                    if (p.eID == data.eID) {
                        data.moveTo(p.left,p.top)
                        break
                    }
                    index++
                }
                // The matched entry is removed from the caller's ePos list, so each later element
                // searches a shorter list.
                if (index < ePos.size) ePos.removeAt(index)
            }
        }

        mutableListOf<ElementID>().let {
            ePos.forEach { p ->
                it.add(p.eID)
            }
            if (opId == selfTermID) return
            if (it.isNotEmpty()) {
                delOption(wbId, iPage, it)
            }
        }
    }

    override fun moveElement(wbId: TabID, iPage: Int, epos: MutableList<WBElementPos>) {
    }

    /**
     * The elements are captured before deletion so an undo can add them back. Only ids present on
     * the local page are recorded, and no history entry is made if none match. The delete is then
     * sent to the server and applied locally.
     */
    override fun delElement(wbId: TabID, iPage: Int, elementIds: MutableList<ElementID>, opId: Short) {
        getWBPageData(wbId, iPage)?.apply {
            arrayListOf<WBElementData>().apply {
                elementList?.forEach {
                    if (elementIds.contains(it.eID)) {
                        this.add(it)
                    }
                }
            }.let {
                if (it.size > 0) {
                    addOption(wbId,iPage, ElementCacheBean(it, OPTION_DEL))
                }
            }
        }
        CRMeetingWhiteBoard.delElement(wbId,iPage,elementIds)
        onDelElement(wbId,iPage,elementIds,opId)
    }

    fun onDelElement(wbId: TabID, iPage: Int, elementIds: MutableList<ElementID>, opId: Short) {
        getWBPageData(wbId, iPage)?.let {
            // Matches are collected first and removed afterwards, so the list is not changed while
            // it is being iterated.
            val cacheDatas = mutableListOf<WBElementData>()
            it.elementList?.forEach { data ->
                if (elementIds.contains(data.eID)) {
                    cacheDatas.add(data)
                }
            }
            it.elementList.removeAll(cacheDatas)
        }
        // Deletes that this terminal made keep the history; deletes by others drop the entries
        // that touch those ids.
        if (opId == selfTermID) return
        delOption(wbId,iPage,elementIds)
    }

    fun onModifyElement(wbId: TabID, iPage: Int, e: WBElementData, opId: Short) {
        getWBPageData(wbId, iPage)?.let {
            // indexOf depends on WBElementData equality to find the old version. The replacement
            // goes into the same slot, so drawing order is kept, and the page is attached as its
            // draw interface.
            it.elementList.indexOf(e).let { index ->
                if (index >= 0 && index < it.elementList.size) {
                    it.elementList.removeAt(index)
                    e.setDrawInterface(it as DrawInterface)
                    it.elementList.add(index, e)
                }
            }
        }
        if (opId == selfTermID) return
        delOption(wbId,iPage,arrayListOf(e.eID))
    }

    override fun modifyElement(wbId: TabID, iPage: Int, element: WBElementData) {
    }

    override fun addElement(wbId: TabID, iPage: Int, element: WBElementData) {
        // The history entry is recorded before sending; the local apply passes no opId, so no
        // nickname label is shown for the user's own element.
        addOption(wbId, iPage, ElementCacheBean(arrayListOf(element), OPTION_ADD))
        CRMeetingWhiteBoard.addElement(wbId,iPage,element)
        onAddElement(wbId,iPage,element)
    }

    // Undo history is kept per board for one page only, at most 10 entries
    private fun addOption(wbId: TabID, iPage: Int, elementCacheBean: ElementCacheBean) {
        if (!optionMap.containsKey(wbId.toString())) {
            optionMap[wbId.toString()] = OptionBean(0, iPage, ArrayList())
        }
        var bean = optionMap[wbId.toString()]
        if (bean != null) {
            // Starting an action on a different page discards the old page's history.
            if (iPage != bean.iPage) {
                bean = OptionBean(0, iPage, ArrayList())
                optionMap[wbId.toString()] = bean
            }
            // Discards the redo branch. For example, with 5 entries and index 2, entries 4 and 3
            // are removed, the new one is appended, and the index becomes 3. With index -1,
            // meaning everything was undone, the whole list is cleared.
            while (bean.optionList.size > bean.optionIndex + 1) {
                bean.optionList.removeAt(bean.optionList.size - 1)
            }
            bean.optionList.add(elementCacheBean)
            // At the cap, the oldest entry is dropped and the index then points at the newest
            // entry.
            if (bean.optionList.size > 10) {
                bean.optionList.removeAt(0)
            }
            bean.optionIndex = bean.optionList.size - 1
            notifyOptionIcon(wbId)
        }
    }

    // Drops the history up to and including the newest entry that touches any of the given elements
    private fun delOption(wbId: TabID, iPage: Int, eIds: MutableList<ElementID>) {
        optionMap[wbId.toString()]?.let {
            // History that belongs to another page is left unchanged.
            if (iPage != it.iPage) return
            var existDel = false
            // Scans from newest to oldest so the cut is made at the latest entry that touches a
            // given id.
            for (i in it.optionList.size - 1 downTo 0) {
                val option = it.optionList[i]
                for (d in option.wdList) {
                    if (eIds.contains(d.eID)) {
                        existDel = true
                        break
                    }
                }
                if (existDel) {
                    val cacheBeans = mutableListOf<ElementCacheBean>()
                    for ((it2, oc) in it.optionList.withIndex()) {
                        if (i < it2) {
                            cacheBeans.add(oc)
                        }
                    }
                    // The index shifts down by the number of entries removed. For example, with 6
                    // entries, index 4 and a match at 2, entries 3 to 5 remain and the index
                    // becomes 1. If the current entry itself was dropped, the index is clamped to
                    // -1, meaning nothing is left to undo.
                    it.optionIndex -= it.optionList.size - cacheBeans.size
                    if (it.optionIndex < 0) it.optionIndex = -1
                    it.optionList.clear()
                    it.optionList.addAll(cacheBeans)
                    notifyOptionIcon(wbId)
                    break
                }
            }
        }
    }

    /**
     * Hides the previous element's nickname, then records this one as the newest element. opId is
     * passed only for elements added by others: their nickname is cut to 5 characters plus "..."
     * and shown, except on UCON builds. If the page is not cached, the element is not stored but
     * is still tracked as the newest.
     */
    fun onAddElement(wbId: TabID, iPage: Int, element: WBElementData, opId: Short? = null) {
        hideOpNickname()
        newWBElementData = element
        newWBElementPage = iPage
        newWBElementTabID = wbId
        getWBPageData(wbId, iPage)?.let {
            element.setDrawInterface(it as DrawInterface)
            opId?.let {
                var nickname = CRMeetingMember.getNicknameById(it)
                if (nickname.length > 5) {
                    nickname = nickname.substring(0,5) + "..."
                }
                element.wbDescWidth = getWBDesc(wbId)?.width ?: 0
                element.setOpNickname(nickname)
                if (!OEMInfo.isOEM(OEMDEF.UCON)) element.showOpNickname = true
            }
            it.elementList.add(element)
        }
    }

    /**
     * Returns the board and page of the last added element so the caller can redraw that page.
     */
    fun hideOpNickname(): Pair<TabID?, Int> {
        newWBElementData?.showOpNickname = false
        return Pair(newWBElementTabID, newWBElementPage)
    }

    fun reset(wbId: TabID) {
        getWBDesc(wbId)?.let { desc ->
            optionMap[wbId.toString()]?.let {
                // Undo works only while the board is showing the page the history belongs to.
                if (desc.curPage != it.iPage) return
                if (it.optionIndex < 0) return
                if (it.optionList.size - 1 < it.optionIndex) return
                val element = it.optionList[it.optionIndex]
                // The inverse of the current entry is applied first; the index is then stepped
                // back and the icons are posted again with the new index.
                elementOPtion(wbId,it.iPage, element, OPTION_RESET)
                it.optionIndex -= 1
                notifyOptionIcon(wbId)
            }
        }
    }

    fun redo(wbId: TabID) {
        getWBDesc(wbId)?.let { desc ->
            optionMap[wbId.toString()]?.let {
                if (desc.curPage != it.iPage) return
                // Redo needs an entry after the current index. For example, with 3 entries, index
                // 1 advances to 2, while index 2 returns.
                if (it.optionList.size - 2 < it.optionIndex) return
                it.optionIndex += 1
                val element = it.optionList[it.optionIndex]
                elementOPtion(wbId,it.iPage, element, OPTION_REDO)
            }
        }
    }

    /**
     * Undo of an add deletes the elements and undo of a delete re-adds them; redo repeats the
     * original action. Any other option string does nothing apart from the icon update.
     */
    private fun elementOPtion(wbId: TabID, iPage: Int, elementCacheBean: ElementCacheBean, optionType: String) {
        elementCacheBean.option.let {
            if (it == OPTION_ADD) {
                if (optionType == OPTION_REDO) {
                    optionAdd(elementCacheBean,wbId,iPage)
                } else {
                    optionDel(elementCacheBean,wbId,iPage)
                }
            } else if (it == OPTION_DEL) {
                if (optionType == OPTION_REDO) {
                    optionDel(elementCacheBean,wbId,iPage)
                } else {
                    optionAdd(elementCacheBean,wbId,iPage)
                }
            }
        }
        notifyOptionIcon(wbId)
    }

    private fun optionDel(
        elementCacheBean: ElementCacheBean,
        wbId: TabID,
        iPage: Int
    ) {
        val eIds = mutableListOf<ElementID>()
        elementCacheBean.wdList.forEach {
            eIds.add(it.eID)
        }
        CRMeetingWhiteBoard.delElement(wbId, iPage, eIds)
        // Passing selfTermID keeps onDelElement from dropping history while the history itself is
        // being replayed.
        onDelElement(wbId, iPage, eIds, selfTermID)
    }

    private fun optionAdd(
        elementCacheBean: ElementCacheBean,
        wbId: TabID,
        iPage: Int
    ) {
        // Calls the service and onAddElement directly rather than addElement, so replaying a step
        // records no new history and shows no nickname.
        elementCacheBean.wdList.forEach {
            CRMeetingWhiteBoard.addElement(wbId, iPage, it)
            onAddElement(wbId, iPage, it)
        }
    }

    private fun notifyOptionIcon(wbId: TabID) {
        var resetable = false
        var redoable = false
        // A board with no history, or an empty one, posts false for both undo and redo.
        optionMap[wbId.toString()]?.let {
            if (it.optionList.size > 0) {
                // Undo is available while the index points at an entry, and redo while entries
                // exist after it.
                resetable = it.optionIndex >= 0
                redoable = it.optionIndex < it.optionList.size - 1
            }
        }
        LiveDataBus.getLiveDataBus().with(RESET_ELEMENT_CHANGE, Boolean::class.java).postValue(resetable)
        LiveDataBus.getLiveDataBus().with(REDO_ELEMENT_CHANGE, Boolean::class.java).postValue(redoable)
    }

    fun forceFollow(): Boolean {
        return MeetingAttrsHelper.getMeetingAttr(KEY_FORCE_FOLLOW)?.let {
            // Only the exact string "true" counts as forced; a missing attribute means false.
            it.value == "true"
        }?:false
    }
    fun forceFollow(follow: Boolean):Boolean {
        // The result of setMeetingAttr is not checked; the change is posted locally at once and
        // true is always returned.
        return MeetingAttrsHelper.setMeetingAttr(KEY_FORCE_FOLLOW, "$follow").let {
            LiveDataBus.getLiveDataBus().with(FORCE_FOLLOW_CHANGED, Boolean::class.java).postValue(follow)
            true
        }
    }
    fun localFollow(): Boolean { return UserConfig.getDocLocalFollow() }
    fun localFollow(follow: Boolean):Boolean {
        UserConfig.setDocLocalFollow(follow)
        LiveDataBus.getLiveDataBus().with(LOCAL_FOLLOW_CHANGED, Boolean::class.java).postValue(follow)
        return true
    }

    /**
     * Attribute changes that arrive from the meeting are posted again on the local bus. The alone
     * marker is re-read, so in together mode -1 is posted.
     */
    override fun attrChanged(key: String, value: String) {
        if (KEY_FORCE_FOLLOW == key) {
            LiveDataBus.getLiveDataBus().with(FORCE_FOLLOW_CHANGED, Boolean::class.java).postValue(value == "true")
        } else if (KEY_ALONE_MARKER == key) {
            LiveDataBus.getLiveDataBus().with(ALONE_MARKER_CHANGED, Short::class.java).postValue(getAloneMarker())
        }
    }

    override fun showTermID(): Short {
        return getAloneMarker()
    }
    /**
     * In alone mode, returns the terminal stored in the attribute, or this terminal's own id when
     * none is set.
     */
    fun getAloneMarker(): Short {
        if (getMarkModel() == MARK_MODEL_TOGETHER) {
            return ALL_TERMID
        } else {
            MeetingAttrsHelper.getMeetingAttr(KEY_ALONE_MARKER)?.let {
                return it.value.toShort()
            }
            return CRMeetingMember.getMyTermId()
        }
    }
    /**
     * True only in alone mode when a marker attribute exists.
     */
    fun hasAloneMarker(): Boolean {
        if (getMarkModel() == MARK_MODEL_TOGETHER) return false
        MeetingAttrsHelper.getMeetingAttr(KEY_ALONE_MARKER)?.let { return true }
        return false
    }
    /**
     * A null marker deletes the attribute, and null is also what gets posted.
     */
    fun setAloneMarker(marker: Short?): Boolean {
        if (marker != null) {
            MeetingAttrsHelper.setMeetingAttr(KEY_ALONE_MARKER, "$marker")
        } else {
            MeetingAttrsHelper.deleteMeetingAttr(KEY_ALONE_MARKER)
        }
        LiveDataBus.getLiveDataBus().with(ALONE_MARKER_CHANGED, Short::class.java).postValue(marker)
        return true
    }

    fun getMarkModel(): Int {
        // With no attribute set, the model defaults to together.
        MeetingAttrsHelper.getMeetingAttr(KEY_MARK_MODEL)?.let {
            return it.value.toInt()
        }
        return MARK_MODEL_TOGETHER
    }
    fun setMarkModel(model: Int): Boolean {
        // The alone marker is cleared first, so a marker from the previous model does not carry
        // over.
        MeetingAttrsHelper.deleteMeetingAttr(KEY_ALONE_MARKER)
        MeetingAttrsHelper.setMeetingAttr(KEY_MARK_MODEL, "$model")
        LiveDataBus.getLiveDataBus().with(MARK_MODEL_CHANGED, Int::class.java).postValue(model)
        return true
    }

    /**
     * Receiver for a local sub-tab switch, registered through setLocalCallback.
     */
    interface LocalCallback {
        fun setLocSubTab(tabID: TabID)
    }

}
