/*
 * Shows opened whiteboard documents as RecyclerView rows, each with an icon and the document's
 * docName as its label. setData replaces the adapter's own copy of the list and redraws every row;
 * holders read their row from that copy by position, and tapping a row passes its item to
 * clickListener, which does nothing by default.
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
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.ui_common.BusinessUtil

class DocOpenedAdapter constructor(
    val context: Context,
    val clickListener: (WhiteBoardDescribe) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList = ArrayList<WhiteBoardDescribe>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Orientation is checked each time a holder is created, so holders made earlier keep their
        // layout.
        val layoutId = if (BusinessUtil.isScreenLand(context.resources)) {
            R.layout.item_netdisk_h
        } else {
            R.layout.item_netdisk_v
        }
        val v = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return DocOpenedHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DocOpenedHolder).setData(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // Entries are copied, so later changes to the caller's list show only after another setData
    // call.
    fun setData(list: ArrayList<WhiteBoardDescribe>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    inner class DocOpenedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name = itemView.findViewById<TextView>(com.cloudroom.SMAJMeeting.R.id.tvName)
        private val type = itemView.findViewById<ImageView>(R.id.ivType)
        fun setData(position: Int) {
            val item = dataList[position]
            // The icon is chosen from item.name, while the label shows docName.
            type.setImageResource(BusinessUtil.getNetdiskFileIcon(item.name))
            name.text = item.docName
            // Each bind sets a new listener, so a recycled row reports the item it currently
            // shows.
            itemView.setOnClickListener { clickListener(item) }

        }
    }
}
