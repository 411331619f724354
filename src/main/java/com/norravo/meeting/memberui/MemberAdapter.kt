/*
 * Feeds a RecyclerView with meeting members and waiting-room members, showing either list alone or
 * a filtered mix of both. Member updates arrive through the MemberHelperCallback methods, which
 * rewrite dataList or waitMemberList. setMemberListType picks the mode and, for a non-empty search
 * string, rebuilds allTypeDataList from both lists. getItemViewType maps each position to a
 * MemberHolder (0) or a WaitHolder (1), and both holders read the three lists and showType at bind
 * time, so the lists must be changed before the adapter is notified. Row buttons call back into
 * MemberActivity or CRMeetingMember to toggle devices or to admit and remove waiting users.
 */
package com.norravo.meeting.memberui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.AllTypeMember
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.ui_cfgfiles.MeetingRequestCode
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.ImgTextView

/**
 * clickListener receives the LocMemberData of a tapped member row, and by default does nothing.
 */
class MemberAdapter(val type: Int? = 0, val activity: MemberActivity, val clickListener: (data: LocMemberData) -> Unit = {}) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), MemberHelperCallback {

    // Chooses which list the adapter serves: dataList, waitMemberList, or the combined search
    // result in allTypeDataList.
    enum class MemberListType {
        ONLY_MEMBER, ONLY_WAIT, ALL
    }

    // In-meeting members in the order given by setData and onAddMember. It is the source for
    // ONLY_MEMBER, and the data source for member lookups in any mode.
    private var dataList = ArrayList<LocMemberData>()
    // Waiting-room members, refilled whole by onWaitMemberDataChanged.
    private val waitMemberList = ArrayList<SubMeetingMember>()
    // Search result built by setMemberListType: every matching member first, then every matching
    // waiting entry.
    private val allTypeDataList = ArrayList<AllTypeMember>()
    private var showType = MemberListType.ONLY_MEMBER

    // With an empty content only the mode changes, and allTypeDataList keeps what the last
    // non-empty search built. Matching uses case-sensitive contains. For example, with members Ann
    // and Bob, a waiting user Anna and content An, the result is Ann (typeFirst true) followed by
    // Anna (typeFirst true).
    fun setMemberListType(type: MemberListType, content: String = "") {
        this.showType = type
        if (content.isNotEmpty()) {
            allTypeDataList.clear()
            // uniqueId is set on every member, matched or not, so that getIndexFromId can compare
            // it as a string.
            dataList.forEach { locMemberData ->
                locMemberData.uniqueId = locMemberData.termId.toString()
                // typeFirst marks the first match of each section, which carries the header.
                if (locMemberData.nickname.contains(content)) {
                    // Members are added before any waiting entry, so an empty list means this is
                    // the first member match.
                    locMemberData.typeFirst = allTypeDataList.isEmpty()
                    allTypeDataList.add(locMemberData)
                    locMemberData.curMemType = AllTypeMember.MemberType.MEMBER
                }
            }
            waitMemberList.forEach { subMeetingMember ->
                subMeetingMember.uniqueId = subMeetingMember.id
                if (subMeetingMember.name.contains(content)) {
                    // Wait entries come after the members, so the first wait match is the first
                    // entry that is a SubMeetingMember.
                    subMeetingMember.typeFirst = allTypeDataList.none { it is SubMeetingMember }
                    allTypeDataList.add(subMeetingMember)
                    subMeetingMember.curMemType = AllTypeMember.MemberType.WAIT
                }
            }
        }
        // Redraws in every case, including when only the mode changed.
        notifyDataSetChanged()
    }

    // A viewType of 0 inflates a member row and any other value inflates a waiting-room row,
    // matching getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            MemberHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false))
        } else {
            WaitHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wait_member, parent, false))
        }
    }

    // The holder class is chosen by the same view type that onCreateViewHolder used, so each cast
    // matches the holder that was created.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder as MemberHolder).setData(position)
        } else {
            (holder as WaitHolder).setData(position)
        }
    }

    // Must agree with the list that each holder indexes into for the current showType.
    override fun getItemCount(): Int {
        return when (showType) {
            MemberListType.ONLY_MEMBER -> {
                return dataList.size
            }
            MemberListType.ONLY_WAIT -> {
                return waitMemberList.size
            }
            else -> {
                allTypeDataList.size
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (showType) {
            MemberListType.ONLY_MEMBER -> 0
            MemberListType.ONLY_WAIT -> 1
            else -> {
                // In ALL mode the view type comes from curMemType, which setMemberListType assigns
                // only to entries that matched the filter, so every entry in allTypeDataList has
                // it set.
                if (allTypeDataList[position].curMemType == AllTypeMember.MemberType.MEMBER) 0 else 1
            }
        }
    }

    // Replaces the members wholesale. allTypeDataList is not rebuilt, so an ALL view keeps the old
    // search result until setMemberListType runs again.
    fun setData(data: List<LocMemberData>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    // Returns the adapter position of the terminal id in the list shown for showType, or -1. In
    // ALL mode it matches uniqueId, which is termId as a string for members and the wait id for
    // waiting entries.
    private fun getIndexFromId(id: Short): Int {
        when (showType) {
            MemberListType.ONLY_MEMBER -> {
                dataList.forEachIndexed { index, locMemberData ->
                    if (id == locMemberData.termId) return index
                }
            }
            MemberListType.ONLY_WAIT -> {
                waitMemberList.forEachIndexed { index, subMeetingMember ->
                    if (subMeetingMember.id == id.toString()) return index
                }
            }
            MemberListType.ALL -> {
                allTypeDataList.forEachIndexed { index, allTypeMember ->
                    if (allTypeMember.uniqueId == id.toString()) return index
                }
            }
        }
        return -1
    }

    fun getMemberCount(): Int {
        return dataList.size
    }

    fun getMemberInfo(termId: Short): LocMemberData? {
        return if (dataList.isNotEmpty()) {
            // The index is looked up in dataList itself whatever the current showType, and a
            // missing id gives null.
            val index = dataList.indexOfFirst { it.termId == termId }
            if (index < 0) null else dataList[index]
        } else null
    }

    inner class MemberHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val llState: LinearLayout = view.findViewById(R.id.llState)
        private val tvState: TextView = view.findViewById(R.id.tvState)
        private val tvName = view.findViewById<TextView>(R.id.tvName)
        private val tvActor = view.findViewById<TextView>(R.id.tvActor)
        private val ivMic = view.findViewById<ImgTextView>(R.id.ivMic)
        private val ivCam = view.findViewById<ImgTextView>(R.id.ivCam)
        /**
         * Binds the row from the list of the current mode, and binds nothing in ONLY_WAIT. In
         * ONLY_MEMBER an out-of-range position returns without binding.
         */
        fun setData(position: Int) {
            val data = when (showType) {
                MemberListType.ONLY_MEMBER -> {
                    if (dataList.size <= position) return
                    llState.visibility = View.GONE
                    dataList[position]
                }
                MemberListType.ALL -> {
                    val data = allTypeDataList[position] as LocMemberData
                    // The section header shows on the first member match, and its tvState label
                    // appears only when waiting users exist as well.
                    if (data.typeFirst) {
                        llState.visibility = View.VISIBLE
                        if (waitMemberList.size > 0) tvState.visibility = View.VISIBLE else tvState.visibility = View.GONE
                    } else {
                        llState.visibility = View.GONE
                    }
                    data
                }
                else -> {
                    return
                }
            }
            updateMemberInfo(data)
            // Listeners are set again on each bind, so a recycled view acts on the member it now
            // shows.
            itemView.setOnClickListener {
                clickListener(data)
            }
            ivMic.setOnClickListener {
                // Request code 161 is sent when the row is the local user and 160 for anyone else.
                activity.openOrCloseMic(tid = data.termId, requestCode = if (CRMeetingMember.getMyTermId() == data.termId){
                    MeetingRequestCode.MEETING_MIC
                }else{
                    MeetingRequestCode.NORMAL_CODE
                })
            }
            ivCam.setOnClickListener {
                // Request code 162 is sent when the row is the local user and 160 for anyone else.
                activity.openOrCloseCamera(tid = data.termId, requestCode = if (CRMeetingMember.getMyTermId() == data.termId){
                    MeetingRequestCode.MEETING_CAM
                }else{
                    MeetingRequestCode.NORMAL_CODE
                })
            }
        }

        /**
         * Builds the role label from the host, presenter, assistant and self tags joined by
         * commas; for example, a host who is the local user gets host then me. With no tag the
         * label is hidden. The presenter tag needs a non-null local share state, and the assistant
         * tag is used only when the presenter tag was not and the member is not host.
         */
        fun updateMemberInfo(locMemberData: LocMemberData) {
            val context = itemView.context
            val name = StringBuilder()
            if (locMemberData.IsHost()) {
                name.append(itemView.context.getString(R.string.member_host))
            }
            val isDemo = locMemberData.isDemo()
            if (isDemo && ShareStateMgr.getLocShareState()!= ShareState.SS_NULL) {
                if (name.isNotEmpty()) name.append(",")
                name.append(itemView.context.getString(R.string.member_demo))
            } else if (locMemberData.isAssistant() && !locMemberData.IsHost()) {
                if (name.isNotEmpty()) name.append(",")
                name.append(itemView.context.getString(R.string.member_assistant))
            }

            if (locMemberData.termId == CRMeetingMember.getMyTermId()) {
                if (name.isNotEmpty()) name.append(",")
                name.append(context.getString(R.string.member_me))
            }
            tvName.text = locMemberData.nickname
            tvActor.text = context.getString(R.string.member_actor, name.toString())
            tvActor.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE

            // 麦克风状态
            BusinessUtil.setMemMicImgState(ivMic, locMemberData.audioStatus, locMemberData.termId)

            // 摄像头状态
            BusinessUtil.setCameraImgState(ivCam, locMemberData.videoStatus, true)
            // These lines only hide the icons when the feature is off; they never make them
            // visible again.
            if (!MeetFuncCache.enableMic) ivMic.visibility = View.GONE
            if (!MeetFuncCache.enableVideo) ivCam.visibility = View.GONE
        }


    }

    inner class WaitHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val llState: LinearLayout = view.findViewById(R.id.llState)
        private val tvState: TextView = view.findViewById(R.id.tvState)
        private val tvName = view.findViewById<TextView>(R.id.tvName)
        private val tvExit = view.findViewById<TextView>(R.id.tvExit)
        private val tvAllow = view.findViewById<TextView>(R.id.tvAllow)
        /**
         * Mirrors MemberHolder.setData for waiting entries, so nothing is bound in ONLY_MEMBER.
         */
        fun setData(position: Int) {
            val member = when (showType) {
                MemberListType.ONLY_WAIT -> {
                    llState.visibility = View.GONE
                    waitMemberList[position]
                }
                MemberListType.ALL -> {
                    val data = allTypeDataList[position] as SubMeetingMember
                    if (data.typeFirst) {
                        llState.visibility = View.VISIBLE
                        // For the first wait match, tvState is shown only when in-meeting members
                        // also exist.
                        if (dataList.size > 0) tvState.visibility = View.VISIBLE else tvState.visibility = View.GONE
                    } else {
                        llState.visibility = View.GONE
                    }
                    data
                }
                else -> {
                    return
                }
            }
            member.let {
                tvName.text = it.name
                // Both actions pass the waiting entry's id with an empty second argument.
                tvExit.setOnClickListener { CRMeetingMember.kickoutFromWaitRoom(member.id, "") }
                tvAllow.setOnClickListener {
                    CRMeetingMember.acceptFromWaitRoom(member.id, "")
                }
            }
        }
    }

    // Forwards to setData, which resets dataList and redraws the list.
    override fun onDataChanged(memList: List<LocMemberData>) {
        // 成员列表整体变化
        setData(memList)
    }

    // Removal matches by equals, and nothing happens if the member is not in dataList. When
    // needUpdate is false, the caller takes care of any redraw.
    override fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) {
        // 有人退出会议时
        if (!dataList.remove(memberData)) return
        if (!needUpdate) return
        notifyDataSetChanged()
    }

    // No duplicate check is made, so adding a member who is already listed makes them appear
    // twice.
    override fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {
        // 有人加入会议时
        dataList.add(memberData)
        if (!needUpdate) return
        notifyDataSetChanged()
    }

    override fun onMemberInfoChanged(terminalId: Short) {
        // 不处理
    }

    // Refreshes one visible row in place instead of redrawing the whole list. The index comes from
    // the current mode, but the data always comes from dataList. If the row is not laid out, the
    // holder is null and the cast throws; any such exception is printed and ignored.
    fun onMemberInfoChanged(rvMember: RecyclerView, terminalId: Short) {
        try {
            // 成员信息更新时刷新对应条目
            val index = getIndexFromId(terminalId)
            if (index < 0) {
                return
            }
            val holder = rvMember.findViewHolderForAdapterPosition(index)
            val data = dataList.first { it.termId == terminalId }
            (holder as MemberHolder).updateMemberInfo(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {
        // 不处理
    }

    // Entries are taken in HashMap iteration order, not in the order they joined.
    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) {
        waitMemberList.clear()
        for (subMeetingMember in subMeetingMemberHashMap) {
            waitMemberList.add(subMeetingMember.value)
        }
        // Only the wait view is redrawn here; the ALL view keeps its filtered copy until
        // setMemberListType runs again.
        if (showType == MemberListType.ONLY_WAIT) {
            notifyDataSetChanged()
        }
    }

    override fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {
        // 不处理
    }
}
