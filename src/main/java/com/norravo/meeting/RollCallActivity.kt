/*
 * Runs a roll call screen whose state lives in MemberHelper: the roll-call type picks the status
 * text and the button label, and the report list holds the term ids that have checked in. Member
 * events arrive through MemberHelperCallback once onResume registers this activity. Every event
 * and every button click ends in refreshState, which rebuilds the tally, the button and the whole
 * list from that shared state. The local member is filtered out of the list, so the counts cover
 * the other members only.
 */
package com.norravo.meeting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingRollCall
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.memberui.MemberHelper.RollCallType
import com.norravo.meeting.memberui.MemberHelperCallback
import java.util.HashMap

/**
 * Roll call for the host or an assistant: starts and stops it, and lists the other members with
 * whether they have checked in (MemberHelper's report list).
 */
class RollCallActivity : MeetingBaseActivity(), View.OnClickListener, MemberHelperCallback {
    companion object {
        // Forgets the roll call of the meeting being left
        fun clearData() {
            MemberHelper.setRollCallType(RollCallType.NONE)
            MemberHelper.setClickRollCall(false)
            // Emptying the report list means the next meeting starts with nobody counted as
            // checked in.
            MemberHelper.clearReportList()
        }
    }

    /**
     * Filled from MemberHelper events; onDataChanged drops the local member's term id, while add
     * and delete events change it one member at a time.
     */
    private val members = ArrayList<LocMemberData>()
    private val mAdapter = RollCallAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops setup when the base activity's environment check fails, before any layout is set.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_roll_call)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.roll_call_title)
        findViewById<RecyclerView>(R.id.rvRollCall).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvRollCall).adapter = mAdapter
        // Shows the current type straight away; the counts read 0 of 0 until onDataChanged fills
        // members.
        refreshState()
    }

    override fun onResume() {
        super.onResume()
        // Member events only reach this screen after this registration, which is undone in
        // onDestroy rather than in onPause.
        MemberHelper.setUICallback(this)
        refreshState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvRollCallBtn -> {
                // Toggles the roll call: a running one is stopped and becomes FINISH, while NONE
                // or FINISH starts a new one.
                if (MemberHelper.getRollCallType() == RollCallType.ROLLCALLING) {
                    CRMeetingRollCall.stopRollCall()
                    MemberHelper.setRollCallType(RollCallType.FINISH)
                } else {
                    // Earlier check-ins are cleared before starting, so "again" begins from zero
                    // checked.
                    MemberHelper.clearReportList()
                    CRMeetingRollCall.startRollCall()
                    MemberHelper.setRollCallType(RollCallType.ROLLCALLING)
                    MemberHelper.setClickRollCall(true)
                }
                refreshState()
            }
        }
    }

    private fun refreshState() {
        val type = MemberHelper.getRollCallType()
        // Only listed members count. For example, with 5 members and a report list holding 2 of
        // them plus one member who has left, the tally reads 2 of 5.
        val checked = members.count { MemberHelper.getReportList().contains(it.termId) }
        findViewById<TextView>(R.id.tvRollCallState).text = when (type) {
            RollCallType.NONE -> getString(R.string.roll_call_none)
            RollCallType.ROLLCALLING -> getString(R.string.roll_call_ing, checked, members.size)
            RollCallType.FINISH -> getString(R.string.roll_call_finish, checked, members.size)
        }
        findViewById<TextView>(R.id.tvRollCallBtn).setText(when (type) {
            RollCallType.NONE -> R.string.roll_call_start
            RollCallType.ROLLCALLING -> R.string.roll_call_stop
            RollCallType.FINISH -> R.string.roll_call_again
        })
        // Every row reads its checked state from the report list, so all rows are redrawn on each
        // refresh.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDataChanged(memList: List<LocMemberData>) {
        members.clear()
        members.addAll(memList.filter { it.termId != CRMeetingMember.getMyTermId() })
        refreshState()
    }

    override fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) {
        // Removes by equality; when no entry matches, the list is left unchanged.
        members.remove(memberData)
        refreshState()
    }

    override fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {
        members.add(memberData)
        refreshState()
    }

    // A member who checked in
    override fun onMemberInfoChanged(terminalId: Short) {
        refreshState()
    }

    // Losing the host or assistant role closes the screen
    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) finish()
    }

    /**
     * Waiting-room and audio-level events have no part in the roll call, so they are ignored here.
     */
    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) {}

    override fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {}

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed screen.
        MemberHelper.removeUICallback(this)
        super.onDestroy()
    }

    /**
     * Reads members directly, so the notifyDataSetChanged call in refreshState is what keeps it in
     * step.
     */
    private inner class RollCallAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = members.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_roll_call, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val member = members[position]
            val checked = MemberHelper.getReportList().contains(member.termId)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = member.nickname
            holder.itemView.findViewById<TextView>(R.id.tvRollState).setText(
                if (checked) R.string.roll_call_checked else R.string.roll_call_unchecked)
        }
    }
}
