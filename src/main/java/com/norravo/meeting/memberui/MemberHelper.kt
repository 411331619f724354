/*
 * Keeps one process-wide cache of meeting members keyed by terminal id, plus a waiting-room map
 * and a roll-call report list, and pushes their changes to registered MemberHelperCallback
 * listeners. Meeting events update the cache, then either notify listeners directly or ask for a
 * re-sort. A sort copies the cache into a list, fills missing GBK names and sorts on a background
 * handler, then returns to the main thread to hand the ordered list to onDataChanged. The
 * isSorting flag and a delayed re-post merge bursts of sort requests into fewer runs.
 */
package com.norravo.meeting.memberui

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.VSTATUS
import com.norravo.tool.ThreadHandler
import java.util.ArrayList
import java.util.HashMap

object MemberHelper {
    enum class RollCallType {
        NONE, ROLLCALLING, FINISH
    }

    private var clickRollCall = false
    private var rollCallType: RollCallType = RollCallType.NONE
    //要查看点名的报告列表
    private var reportList: ArrayList<Short> = ArrayList()
    /**
     * Maps terminal id to member; getAllMembers swaps in a whole new map, and every termID lookup
     * reads whichever map is current.
     */
    private var locMembers: HashMap<Short, LocMemberData> = HashMap()
    private val mCallbackList = ArrayList<MemberHelperCallback>()
    /**
     * Background handler where GBK name filling and sorting run, off the main thread.
     */
    private val sortHandler = ThreadHandler.createHandler("")
    private val mainHandler = Handler(Looper.getMainLooper())
    private val waitMemberMap = HashMap<String, SubMeetingMember>()
    /**
     * Set when a sort snapshot is taken and cleared on the main thread just before listeners get
     * the result; while set, new requests are deferred.
     */
    private var isSorting = false
    private var lastSortTime: Long = 0


    // 排序：自己、主持人、特定角色、已开麦、举手先后，最后按GBK名称
    private val comparator =java.util.Comparator<LocMemberData> { o1, o2 ->
        if (o1.termId == CRMeetingMember.getMyTermId()) {
            // Own terminal always ranks first; it is tested before the host check, so self
            // precedes the host.
            return@Comparator 0 - 1
        }
        if (o2.termId == CRMeetingMember.getMyTermId()) {
            return@Comparator  0 + 1
        }
        if (o1.IsHost()) {
            return@Comparator 0 - 1
        }
        if (o2.IsHost()) {
            return@Comparator 0 + 1
        }
        if (o1.actor != o2.actor) {
            if (o1.actor == '\u0001') {
                return@Comparator 0 - 1
            }
            if (o2.actor == '\u0001') {
                return@Comparator 0 + 1
            }
            if (o1.actor == '\b') {
                return@Comparator 0 - 1
            }
            if (o2.actor == '\b') {
                return@Comparator 0 + 1
            }
        }
        // With differing statuses, an open mic sorts ahead.
        if (o1.audioStatus != o2.audioStatus) {
            if (o1.audioStatus == ASTATUS.AOPEN) {
                return@Comparator 0 - 1
            }
            if (o2.audioStatus == ASTATUS.AOPEN) {
                return@Comparator 0 + 1
            }
        } else if (o1.audioStatus == ASTATUS.AOPENING) {
            // Both members are AOPENING here, so the earlier askMicTime goes first: 100 against
            // 200 gives -1.
            if (o1.askMicTime > o2.askMicTime) {
                return@Comparator 0 + 1
            }
            if (o1.askMicTime < o2.askMicTime) {
                return@Comparator 0 - 1
            }
        }
        // Final tie-break on gbkName, which sortMemberList fills in before sorting.
        return@Comparator o1.gbkName.compareTo(o2.gbkName)
    }


    fun getClickRollCall(): Boolean {
        return clickRollCall
    }

    fun setClickRollCall(value: Boolean) {
        clickRollCall = value
    }

    fun getRollCallType(): RollCallType {
        return rollCallType
    }

    fun setRollCallType(value: RollCallType) {
        rollCallType = value
    }

    /**
     * Each listener is added once; the cache is reloaded from CRMeetingMember and a sort is
     * requested only if it is not empty.
     */
    fun setUICallback(callback: MemberHelperCallback) {
        if (!mCallbackList.contains(callback)) {
            mCallbackList.add(callback)
            getAllMembers()
            val members = ArrayList<LocMemberData>()
            if (locMembers.isEmpty()) {
                return
            }
            for ((_, value) in locMembers) {
                members.add(value)
            }
            startSortMemberList()
        }
    }


    fun removeUICallback(callback: MemberHelperCallback) {
        if (mCallbackList.contains(callback)) {
            mCallbackList.remove(callback)
        }
    }


    /**
     * While a sort is running, any pending run is cancelled and one is queued 1000 ms later, so
     * several calls during a sort collapse into a single delayed sort.
     */
    private fun startSortMemberList() {
        if (isSorting) {

            mainHandler.removeCallbacks(sortRunnable)
            mainHandler.postDelayed(sortRunnable, 1000)
            return
        }
        mainHandler.post(sortRunnable)
    }

    /**
     * Returns false on both paths; with an empty cache it returns before isSorting is set.
     */
    private fun sortMemberList(): Boolean {
        val members = ArrayList<LocMemberData>()
        if (locMembers.isEmpty()) {
            return false
        }
        isSorting = true
        for (it in locMembers) {
            members.add(it.value)
        }
        // The list is a snapshot, but its entries are the cached LocMemberData instances, so
        // updateGBKName writes into the cache.
        sortHandler.post {
            //根据GBK编码更新昵称
            for (member in members) {
                if (TextUtils.isEmpty(member.gbkName)) {
                    member.updateGBKName()
                }
            }
            // A single member needs no ordering.
            if (members.size > 1) {
                members.sortWith(comparator)
            }
            mainHandler.post {
                isSorting = false
                lastSortTime = SystemClock.elapsedRealtime()
                for (listener in mCallbackList) {
                    listener.onDataChanged(members)
                }
            }
        }
        return false
    }
    /**
     * One shared Runnable instance, so removeCallbacks in startSortMemberList can cancel the
     * queued run.
     */
    private val sortRunnable = Runnable {
        sortMemberList()
    }
    /**
     * Replaces the whole waiting map; a repeated id keeps the last entry. Listeners get the live
     * map, not a copy.
     */
    fun setWaitMembers(list: ArrayList<SubMeetingMember>) {
        waitMemberMap.clear()
        for (member in list) {
            waitMemberMap[member.id] = member
        }
        for (it in mCallbackList) {
            it.onWaitMemberDataChanged(waitMemberMap)
        }
    }

    /**
     * Listeners are notified even when the id was not present.
     */
    fun leftWaitMember(id: String) {
        waitMemberMap.remove(id)
        for (it in mCallbackList) {
            it.onWaitMemberDataChanged(waitMemberMap)
        }

    }

    /**
     * An id already waiting keeps its existing entry, and no notification is sent.
     */
    fun enterWaitMember(subMeetingMember: SubMeetingMember) {
        val id = subMeetingMember.id
        if (!waitMemberMap.containsKey(id)) {
            waitMemberMap[id] = subMeetingMember
            for (it in mCallbackList) {
                it.onWaitMemberDataChanged(waitMemberMap)
            }
        }

    }

    fun getWaitMembers():HashMap<String, SubMeetingMember> {
        return waitMemberMap
    }
    fun getAllMembers() {
        locMembers.clear()
        locMembers = CRMeetingMember.getAllMembers(true)
    }

    fun clearMembers() {
        locMembers.clear()
    }

    fun memberCount(): Int {
        return locMembers.size
    }

    fun loginSuccess() {
        if (mCallbackList.size <= 0) {
            return
        }
    }


    /**
     * Null when termID is not in the cache.
     */
    fun getAudioStatus(termID: Short): ASTATUS? {
        val member = locMembers[termID]
        return member?.audioStatus
    }

    fun getVideoStatus(termID: Short): VSTATUS? {
        val member = locMembers[termID]
        return member?.videoStatus
    }

    fun getLocMemberData(termID: Short): LocMemberData? {
        return locMembers[termID]
    }

    /**
     * Passed straight to listeners; the cache is not touched.
     */
    fun inputEnergyUpdate(
        termID: Short,
        audioParticipantNum: Int,
        nInputEnergy: Int
    ) {
        if (mCallbackList.size <= 0) {
            return
        }
        for (listener in mCallbackList) {
            listener.onInputEnergyUpdate(termID, audioParticipantNum, nInputEnergy)
        }
    }

    /**
     * The cached status changes even with no listeners; a re-sort follows because mic state
     * affects ordering. Unknown terminals are ignored.
     */
    fun audioStatus(
        operateID: Short,
        termID: Short,
        old_audio_status: ASTATUS?,
        new_audio_status: ASTATUS?,
        bAllMute: Boolean
    ) {
        val member = locMembers[termID]
        if (member != null) {
            member.audioStatus = new_audio_status
            if (mCallbackList.size <= 0) {
                return
            }
            startSortMemberList()
        }
    }

    /**
     * Video state plays no part in ordering, so listeners get onMemberInfoChanged instead of a
     * re-sort.
     */
    fun videoStatus(
        operateID: Short,
        termID: Short,
        old_video_status: VSTATUS?,
        new_video_status: VSTATUS?
    ) {
        val member = locMembers[termID]
        if (member != null) {
            member.videoStatus = new_video_status
            if (mCallbackList.size <= 0) {
                return
            }
            for (listener in mCallbackList) {
                listener.onMemberInfoChanged(termID)
            }

        }
    }

    /**
     * Removal uses member.termId; a null member does nothing. onDelMember is sent without a
     * re-sort.
     */
    fun left(operaterId: Short, member: LocMemberData?, reason: String?) {
        if (null != member) {
            locMembers.remove(member.termId)
        } else {
            return
        }
        if (mCallbackList.size <= 0) {
            return
        }

        for (listener in mCallbackList) {
            listener.onDelMember(member, true)
        }
    }


    /**
     * Stores fresh info from CRMeetingMember, which overwrites any existing entry for a terminal
     * that enters again.
     */
    fun entered(termID: Short, reEnter: Boolean) {
        val memberInfo = CRMeetingMember.getMemberInfo(termID)
        if (memberInfo != null) {
            locMembers[termID] = memberInfo
            if (mCallbackList.size <= 0) {
                return
            }
            startSortMemberList()
        }
    }

    /**
     * The nickname is read back from CRMeetingMember rather than taken from srcNickName. Clearing
     * gbkName makes the next sort recompute it.
     */
    fun nicknameChanged(operID: Short, terminalId: Short, srcNickName: String?) {
        val innermember = locMembers[terminalId]
        if (innermember != null) {
            innermember.nickname = CRMeetingMember.getNicknameById(terminalId)
            innermember.gbkName = ""
            if (mCallbackList.size <= 0) {
                return
            }
            startSortMemberList()
        }
    }

    /**
     * The whole cache is reloaded and re-sorted. onMemberActorChanged fires right away, before the
     * sorted list arrives.
     */
    fun memberActorChanged(
        operateID: Short,
        srcTermID: Short,
        dstTermID: Short,
        actorValue: Char
    ) {
        getAllMembers()
        startSortMemberList()
        for (it in mCallbackList) {
            it.onMemberActorChanged(
                srcTermID,
                dstTermID
            )
        }
    }
    /**
     * Returns the live list, so callers see later changes.
     */
    fun getReportList(): ArrayList<Short> {
        return reportList
    }
    fun clearReportList() {
        reportList.clear()
    }
    /**
     * A duplicate id is ignored; listeners are told only when an id is added.
     */
    fun addReportList(id: Short) {
        if (!reportList.contains(id)){
            reportList.add(id)
            for (listener in mCallbackList) listener.onMemberInfoChanged(id)
        }
    }
    /**
     * Removal sends no notification.
     */
    fun removeReportList(id: Short) {
        reportList.remove(id)
    }

}
