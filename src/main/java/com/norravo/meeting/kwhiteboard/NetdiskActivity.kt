/*
 * Browses one net disk as a tree of NetDiskDocDir folders and shares the tapped file. dirStack
 * holds the folders from the root (index 0) to the one shown. Opening a folder pushes it, and back
 * or the cancel button pops it. showDir rebuilds the list from the top of the stack after each
 * change. A file is shared only when this member has no local share running, and the screen then
 * closes.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.NetDiskDocDir
import com.norravo.crminterface.model.ShareState
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.bean.NetdiskBean
import com.norravo.ui_controls.BaseActivity

/**
 * Browses the company or personal net disk (selectType, set before starting) and shares the tapped
 * document by its path on the disk, e.g. "/plans/2024.pptx".
 */
class NetdiskActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Companion state, so it keeps the last value set across instances. Any value other than
         * NDISK_USER is titled as the company disk.
         */
        var selectType = NETDISK_TYPE.NDISK_COMPANY
    }

    // The folders from the disk's root down to the one shown
    private val dirStack = ArrayList<NetDiskDocDir>()
    private val mAdapter = NetdiskAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tvTitle).setText(
            if (selectType == NETDISK_TYPE.NDISK_USER) R.string.wb_user_disk else R.string.wb_company_disk)
        findViewById<TextView>(R.id.tvEmpty).setText(R.string.wb_disk_empty)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
        // If the disk has no root folder, the stack stays empty and the empty text is shown.
        ShareStateMgr.getNetDiskDocDir(selectType.value())?.let { dirStack.add(it) }
        showDir()
    }

    private fun showDir() {
        val dir = dirStack.lastOrNull()
        val list = ArrayList<NetdiskBean>()
        dir?.subDirs?.forEach { list.add(NetdiskBean(it.name ?: "", true)) }
        dir?.files?.forEach { list.add(NetdiskBean(it.name ?: "", false)) }
        mAdapter.setData(list)
        // The cancel button reads as "up" whenever a folder below the root is shown; both labels
        // act through onBackPressed.
        findViewById<TextView>(R.id.tvCancel).setText(if (dirStack.size > 1) R.string.wb_up else R.string.cancel)
        findViewById<TextView>(R.id.tvEmpty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onItemClick(item: NetdiskBean) {
        val dir = dirStack.lastOrNull() ?: return
        if (item.isDir) {
            // Folders are matched by name, so of two subfolders with the same name the first is
            // always entered. With no match, the stack is unchanged and the same folder is shown
            // again.
            dir.subDirs.firstOrNull { it.name == item.name }?.let { dirStack.add(it) }
            showDir()
            return
        }
        // Any local share state other than SS_NULL blocks a new share; only a toast is shown and
        // the screen stays open.
        if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
            IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
            return
        }
        // The path is the folder names below the root, then the file name
        val path = dirStack.drop(1).joinToString("") { "/" + it.name } + "/" + item.name
        ShareStateMgr.startShareNetFile(selectType.value(), path)
        finish()
    }

    override fun onBackPressed() {
        // Popping stops at the root. With only the root, or nothing, on the stack, the activity
        // closes as usual.
        if (dirStack.size > 1) {
            dirStack.removeAt(dirStack.size - 1)
            showDir()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> onBackPressed()
        }
    }

    inner class NetdiskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val dataList = ArrayList<NetdiskBean>()

        fun setData(list: List<NetdiskBean>) {
            dataList.clear()
            dataList.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutId = if (BusinessUtil.isScreenLand(resources)) R.layout.item_netdisk_h else R.layout.item_netdisk_v
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}
        }

        override fun getItemCount() = dataList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = dataList[position]
            holder.itemView.findViewById<ImageView>(R.id.ivType).setImageResource(
                if (item.isDir) R.drawable.icon_folder else BusinessUtil.getNetdiskFileIcon(item.name))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
            // The listener captures the item bound here, so a recycled row always opens the item
            // it currently shows.
            holder.itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
