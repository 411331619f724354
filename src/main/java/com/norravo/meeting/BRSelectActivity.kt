/*
 * Lists the breakout rooms from the native breakout configuration and returns the tapped room's
 * grpId as the activity result. onCreate copies the groups once. The adapter reads the current
 * room id once, when it is created, and shows the select mark only on that row. Tapping a row sets
 * RESULT_OK and finishes; the back button finishes without setting a result.
 */
package com.norravo.meeting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.BreakoutRoomInfo

/**
 * Picks a breakout room of the meeting; the chosen group id goes back to the caller as "GRP_ID".
 * The room the user is in is marked.
 */
class BRSelectActivity : MeetingBaseActivity(), View.OnClickListener {
    private val groups = ArrayList<BreakoutRoomInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before building any layout when checkEnvironment returns false.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_br_select)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.breakroom_select)
        // A null configuration leaves the list empty.
        CRMeetingMember.getBreakoutRoomsCfg()?.let { groups.addAll(it.groups) }
        findViewById<RecyclerView>(R.id.rvGroup).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvGroup).adapter = GroupAdapter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    private inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Read once, so a room change while this screen is open does not move the mark.
         */
        private val curGrpId = CRMeetingMember.getCurBreakRoomGrpID()

        override fun getItemCount() = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_br_group, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val group = groups[position]
            holder.itemView.findViewById<TextView>(R.id.tvName).text = group.name
            holder.itemView.findViewById<TextView>(R.id.tvCount).text =
                getString(R.string.breakroom_member_count, group.members.size)
            holder.itemView.findViewById<View>(R.id.ivSelect).visibility =
                if (group.grpId == curGrpId) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener {
                setResult(Activity.RESULT_OK, Intent().putExtra("GRP_ID", group.grpId))
                finish()
            }
        }
    }
}
