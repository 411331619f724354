/*
 * Shows the pages of the whiteboard document selected by wID, with one WhiteBoardUIView per page,
 * and reads the description from DocBoardControl on every call. setPageInfo switches documents,
 * works out needMargin and rebinds everything; the item count is the page count, or 0 when there
 * is no description. Each holder fills its parent, except in multi-page documents that are neither
 * whiteboards nor PPT, where height follows the document aspect ratio and pages are 5dp apart.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WB_BOARD_DOCTYPE
import com.norravo.crminterface.model.WB_BOARD_TYPE
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.tool.AndroidTool

class DocAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var wID: TabID? = null
    /**
     * True only for documents with more than one page that are neither whiteboards nor PPT types;
     * it enables both the aspect-ratio height and the page gaps.
     */
    private var needMargin = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = WhiteBoardUIView(context)
        view.setWBControl(DocBoardControl)
        return DocHolder(view, parent)
    }

    override fun getItemCount(): Int {
        val document = DocBoardControl.getWBDesc(wID)
        return if (document != null) document.pageCount else 0
    }

    fun setPageInfo(wID: TabID?) {
        // A null ID or the current ID returns early, without refreshing.
        if (null == wID || wID == this.wID) return
        this.wID = wID

        val document = DocBoardControl.getWBDesc(wID)
        val wbSize = if (document != null) document.pageCount else 0
        needMargin = document?.wType != WB_BOARD_TYPE.WB_WHITE && document?.docType != WB_BOARD_DOCTYPE.WD_PPT && document?.docType != WB_BOARD_DOCTYPE.WD_PPTANIM && wbSize > 1
        CRMLog.i("setPageInfo:$wID needMargin:$needMargin")
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DocHolder).setData(position)
    }


    inner class DocHolder(itemView: WhiteBoardUIView, private val parent: ViewGroup) : RecyclerView.ViewHolder(itemView) {

        fun setData(position: Int) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val document = DocBoardControl.getWBDesc(wID) ?: return
            // Past the end of pageDatas the view keeps its old page, but its layout params are
            // still set.
            if (document.pageDatas.size > position) {
                (itemView as WhiteBoardUIView).setPageInfo(document, position)
            }
            // No gap above the first page and below the last page
            val spaceTop = if (position != 0 && needMargin) AndroidTool.dip2px(this@DocAdapter.context, 5f) else 0
            val spaceBottom = if (position != (document.pageCount - 1) && needMargin) AndroidTool.dip2px(this@DocAdapter.context, 5f) else 0
            val viewWidth = parent.width
            if (needMargin) {
                // Integer arithmetic: parent width 1080 with a 1920x1080 document gives height
                // 607.
                layoutParams.height = viewWidth * document.height / document.width
            }
            layoutParams.setMargins(0, spaceTop, 0, spaceBottom)
            itemView.layoutParams = layoutParams
        }


    }

}
