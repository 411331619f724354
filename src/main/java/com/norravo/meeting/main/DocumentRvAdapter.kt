/*
 * Shows DocumentBean items in a RecyclerView as an icon plus name and reports a tapped row's bean
 * through clickListener. setData replaces the adapter's own list and redraws every row.
 * onBindViewHolder passes only the position, and the holder reads dataList itself. Folders get
 * icon_folder. Files get an icon that BusinessUtil picks from the name, unless the name ends with
 * an entry of MeetDataCache.videoFormat.
 */
package com.norravo.meeting.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.meeting.MeetDataCache
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.bean.DocumentBean

class DocumentRvAdapter(val context: Context, var clickListener:((DocumentBean)->Unit) = {
}) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataList = ArrayList<DocumentBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_document, parent, false)
        return DocHolder(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DocHolder).setData(position)
    }

    // Copies the elements into dataList, so later changes to the caller's list have no effect
    // until setData is called again.
    fun setData(data:List<DocumentBean>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    inner class DocHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPreview:ImageView by lazy { itemView.findViewById(R.id.iv_preview) }
        private val tvName:TextView by lazy { itemView.findViewById(R.id.tv_name) }
        fun setData(position: Int) {
            val itemData = dataList[position]
            val itemName = itemData.name
            tvName.text = itemName
            var imageRes = if(itemData.isFile) BusinessUtil.getFileIcon(itemName) else R.drawable.icon_folder
            // Runs after the file icon is chosen, so a match overrides it. The check is
            // case-sensitive: if videoFormat held "mp4", "talk.mp4" would get icon_video but
            // "TALK.MP4" would not.
            if(itemData.isFile) MeetDataCache.videoFormat.forEach {//是否为视频
                if(itemName.endsWith(it)) {
                    imageRes = R.drawable.icon_video
                }
            }
            ivPreview.setImageResource(imageRes)
            // Set again on every bind so that a recycled view reports the item it now shows.
            itemView.setOnClickListener {
                clickListener(itemData)
            }
        }
    }
}
