/*
 * Lists whiteboard descriptions, each with a name and icon, in the same item_document layout as
 * the document list, and passes the tapped row's wID to itemClickListener. setData replaces mData
 * and redraws all rows. Each holder reads mData by the position it is bound to.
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
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WB_BOARD_TYPE
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.ui_common.BusinessUtil

class FileRvAdapter(val context: Context, val itemClickListener:((TabID)->Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData = ArrayList<WhiteBoardDescribe>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_document, parent, false)
        return FileHolder(inflate)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FileHolder).setData(position)
    }

    fun setData(wbDecs:ArrayList<WhiteBoardDescribe>) {
        mData.clear()
        mData.addAll(wbDecs)
        notifyDataSetChanged()
    }

    inner class FileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once, when the holder is created, not on every bind.
         */
        private val tvName:TextView = itemView.findViewById(R.id.tv_name)
        private val ivPreview:ImageView = itemView.findViewById(R.id.iv_preview)

        fun setData(position: Int) {
            val itemWbDesc = mData[position]
            tvName.text = itemWbDesc.docName
            // Only plain whiteboards get icon_wb. Any other board type is treated as a document,
            // and its icon is chosen from docName.
            if(itemWbDesc.wType == WB_BOARD_TYPE.WB_WHITE) {
                ivPreview.setImageResource(R.drawable.icon_wb)
            }else {
                ivPreview.setImageResource(BusinessUtil.getFileIcon(itemWbDesc.docName))
            }
            // Only the board's wID is reported, not the whole description, and it is re-captured
            // on each bind for recycled views.
            itemView.setOnClickListener {
                itemClickListener(itemWbDesc.wID)
            }
        }


    }
}
