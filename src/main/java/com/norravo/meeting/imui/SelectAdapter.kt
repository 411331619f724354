/*
 * Shows meeting members as a single-choice list and keeps the chosen terminal id in curSelectId.
 * Member callbacks update mAll, the full list. Each callback then rebuilds mData, the shown rows,
 * by copying mAll and trimming the copy in filterList according to host status and the chat
 * options. Row 0 can be relabelled with the im_all string and stands for everyone, id 0. Tapping a
 * row stores its id and finishes the owning activity, whose finish reads curSelectId back.
 */
package com.norravo.meeting.imui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.memberui.MemberHelperCallback
import com.norravo.meeting.settings.MeetingOption
import java.util.HashMap

/**
 * curSelectId is a public var because SelectMemberActivity reads it when finishing; 0 is stored
 * both for the row-0 entry and for the user's own terminal.
 */
class SelectAdapter(val activity: SelectMemberActivity, var curSelectId: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), MemberHelperCallback {
    /**
     * Rows actually bound; the callbacks never edit it directly, only refreshList and filterList
     * rebuild it.
     */
    private val mData = ArrayList<LocMemberData>()
    /**
     * Unfiltered members from the last onDataChanged plus later adds and removes; it holds the
     * same objects as mData, so a businessName set in filterList also shows here.
     */
    private val mAll = ArrayList<LocMemberData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.item_select_member, parent, false)
        return SelectHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as SelectHolder
        h.setData(position)
    }

    /**
     * remove matches by equals, so a member that is not found leaves mAll unchanged; needUpdate is
     * not read and the list is always rebuilt.
     */
    override fun onDelMember(memberData: LocMemberData?, needUpdate: Boolean) {
        mAll.remove(memberData)
        refreshList()
    }

    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) {

    }

    /**
     * Replaces rather than merges, so members absent from memList disappear from the list.
     */
    override fun onDataChanged(memList: MutableList<out LocMemberData>) {
        mAll.clear()
        mAll.addAll(memList)
        refreshList()
    }

    override fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {
        mAll.add(memberData)
        refreshList()
    }

    /** Filters a fresh copy of the whole member list, so each change starts from every member. */
    private fun refreshList() {
        mData.clear()
        mData.addAll(mAll)
        filterList(mData)
        notifyDataSetChanged()
    }

    override fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {

    }

    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {}

    override fun onMemberInfoChanged(terminalId: Short) {}

    /**
     * For a non-host with members [A,B,C,D]: both chats off gives [B]; only public chat off gives
     * [B,C,D]; only private chat off gives [A,B] with A labelled im_all; both on keeps all four
     * with A relabelled. A host keeps every row, with row 0 relabelled.
     */
    private fun filterList(memList: ArrayList<LocMemberData>) {
        if (!CRMeetingMember.IsHost()) {             //非主持
            // Called before getOption so the checks below use refreshed option state.
            MeetingOption.updateOptionState()
            if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT) && !MeetingOption.getOption(
                    MEET_OPTID_DEF.OPTID_PRIVATE_CHAT
                )
            ) {
                //被禁言
                val list = ArrayList<LocMemberData>()
                // From refreshList, memList is the same object as mData, so rows are copied into a
                // separate list before mData is cleared.
                list.add(memList[1])
                mData.clear()
                mData.addAll(list)
            } else if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT)) {
                //公聊禁言
                val list = ArrayList<LocMemberData>()
                list.addAll(memList)
                // Drops the entry at index 0 and keeps the rest in order.
                list.removeAt(0)
                mData.clear()
                mData.addAll(list)
            } else if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PRIVATE_CHAT)) {
                //私聊禁言
                val list = ArrayList<LocMemberData>()
                // Relabels the object in place; it then shows at position 0 and counts as selected
                // when curSelectId is 0.
                memList[0].businessName = activity.getString(R.string.im_all)
                list.add(memList[0])
                list.add(memList[1])
                mData.clear()
                mData.addAll(list)
            } else {
                memList[0].businessName = activity.getString(R.string.im_all)
            }
        } else {

            memList[0].businessName = activity.getString(R.string.im_all)
        }
    }

    /**
     * 成员选择项
     */
    inner class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(com.cloudroom.SMAJMeeting.R.id.tvName)
        private val selectContainer = itemView.findViewById<ConstraintLayout>(R.id.selectContainer)
        private val ivSelect = itemView.findViewById<ImageView>(com.cloudroom.SMAJMeeting.R.id.ivSelect)

        fun setData(pos: Int) {
            val data = mData[pos]
            // A row is checked when its termId equals curSelectId, or when it is row 0 with a
            // businessName and curSelectId is 0; for example, id 0 checks the im_all row.
            val select =
                if (curSelectId == data.termId.toInt()) true else pos == 0 && data.businessName.isNotEmpty() && curSelectId == 0
            refreshSelectLayout(select)
            // Row 0 with a businessName shows that label; another host shows the select_host
            // string with the nickname; anyone else, including the user when host, shows the plain
            // nickname.
            tvName.text = if (pos == 0 && data.businessName.isNotEmpty()) {
                data.businessName
            } else if (data.IsHost() && data.termId != CRMeetingMember.getMyTermId()) {
                activity.getString(R.string.select_host, data.nickname)
            } else {
                data.nickname
            }
            selectContainer.setOnClickListener {
                // Picking oneself stores 0, the same value as the everyone row, and finish then
                // returns it to the caller.
                curSelectId = if (data.termId == CRMeetingMember.getMyTermId()) 0 else data.termId.toInt()
                notifyDataSetChanged()
                activity.finish()
            }
        }

        private fun refreshSelectLayout(select: Boolean) {
            if (select) {
                ivSelect.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's layout space.
                ivSelect.visibility = View.INVISIBLE
            }
        }
    }
}
