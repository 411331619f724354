/*
 * Lists the boards from DocBoardControl.getWbDecs once, in onCreate. A tap makes the fixed
 * whiteboard tab current with the tapped board's wID and closes the screen. The list is not
 * reloaded while the screen is open, and the empty text depends on the item count right after
 * setData.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.TabID
import com.norravo.ui_controls.BaseActivity

/**
 * The boards and documents open in the meeting; tapping one makes it the current board tab, as in
 * WBListActivity, and closes the screen.
 */
class DocOpenedActivity : BaseActivity(), View.OnClickListener {
    private val mAdapter by lazy {
        DocOpenedAdapter(this) {
            val tabID = TabID()
            // The tab id is always the fixed board tab (termID -1, localID FIXED_BOARD_WB). The
            // tapped board is told apart only by the wID passed beside it.
            tabID.termID = -1
            tabID.localID = FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value().toShort()
            CRMeetingSync.setCurrentTabID(tabID, it.wID)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_doc_list)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.wb_opened_docs)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
        mAdapter.setData(DocBoardControl.getWbDecs())
        findViewById<TextView>(R.id.tvEmpty).apply {
            setText(R.string.wb_no_docs)
            visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> finish()
        }
    }
}
