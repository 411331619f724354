/*
 * Binds a list of whiteboard descriptions to grid items that show the document name and an icon,
 * and reports the tapped item's wID to clickListener. setData replaces the adapter's own list and
 * redraws every item.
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
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.ui_common.BusinessUtil

class WBListAdapter(val context: Context, val clickListener: (TabID) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mData = ArrayList<WhiteBoardDescribe>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every item uses item_file_rv, so there is a single view type.
        val view = LayoutInflater.from(context).inflate(R.layout.item_file_rv, parent, false)
        return WBListHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Copies the entries into mData, so later changes to the passed list are not seen until
     * setData runs again.
     */
    fun setData(wbDecs: ArrayList<WhiteBoardDescribe>) {
        mData.clear()
        mData.addAll(wbDecs)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as WBListHolder).setData(position)
    }

    inner class WBListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val ivPreview: ImageView = itemView.findViewById(R.id.iv_preview)
        fun setData(position: Int) {
            // The listener reads mData at the position given at bind time.
            itemView.setOnClickListener {
                clickListener.invoke(mData[position].wID)
            }
            tvName.text = mData[position].docName

            val name = mData[position].name
            // The icon is chosen from name, not docName; a folder icon is swapped for the
            // whiteboard icon.
            var res: Int = BusinessUtil.getFileIcon(name)
            if (res == R.drawable.icon_folder)
                res = R.drawable.icon_wb
            ivPreview.setImageResource(res)
        }
    }

}
