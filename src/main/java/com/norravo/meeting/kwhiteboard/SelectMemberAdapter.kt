/*
 * Lists meeting members in a RecyclerView with a single-choice selection marker. The adapter owns
 * its own list, which setData replaces and onAddMember and onDelMember edit. It also holds a
 * selected member, set either by the caller or by a tap on a row's marker. Each refresh rebinds
 * the whole list.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.LocMemberData

class SelectMemberAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectMember: LocMemberData? = null
    private val dataList = ArrayList<LocMemberData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SelectMemberHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_mark_member
                , parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelectMemberHolder).setData(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setData(memList: List<LocMemberData>) {
        dataList.clear()
        dataList.addAll(memList)
        notifyDataSetChanged()
    }

    /**
     * Refreshes only when an element equal to memberData was removed and needUpdate is true;
     * passing false lets a caller batch several edits before one refresh. The selected member is
     * left unchanged.
     */
    fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) {
        if (dataList.remove(memberData)) {
            if (!needUpdate) return
            notifyDataSetChanged()
        }
    }

    /**
     * Appends without checking for duplicates.
     */
    fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {
        dataList.add(memberData)
        if (!needUpdate) return
        notifyDataSetChanged()
    }

    fun setSelectMember(select: LocMemberData){
        selectMember = select
        notifyDataSetChanged()
    }

    fun getSelectMember(): LocMemberData? {
        return selectMember
    }

    inner class SelectMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(com.cloudroom.SMAJMeeting.R.id.tvName)
        private val ivSelect: ImageView = itemView.findViewById(com.cloudroom.SMAJMeeting.R.id.ivSelect)

        /**
         * A row shows select_ok when its termId matches the selected member's, so rows are matched
         * by termId rather than by object identity. With nothing selected, every row shows
         * select_no.
         */
        fun setData(position: Int) {
            val data = dataList[position]
            tvName.text = data.nickname
            if(null != selectMember) {
                if (selectMember!!.termId == data.termId) {
                    ivSelect.setImageResource(R.drawable.select_ok)
                } else {
                    ivSelect.setImageResource(R.drawable.select_no)
                }
            }else{
                ivSelect.setImageResource(R.drawable.select_no)
            }

            // Tapping the marker makes this row's member the selection and rebinds every row,
            // which moves the marker to this row.
            ivSelect.setOnClickListener {
                selectMember = data
                notifyDataSetChanged()
            }
        }
    }
}
