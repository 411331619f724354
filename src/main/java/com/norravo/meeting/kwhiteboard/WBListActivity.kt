/*
 * Shows the whiteboards from DocBoardControl in a four-column grid. On a tap, it switches the
 * meeting's current tab to the fixed whiteboard tab for the tapped board, then closes.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.TabID
import com.norravo.ui_controls.BaseActivity

class WBListActivity : BaseActivity(), View.OnClickListener {
    private val mAdapter by lazy {
        WBListAdapter(this) {
            // The tab is built with termID -1 and the fixed whiteboard type as localID; the tapped
            // board's wID is passed alongside it.
            val tabID = TabID()
            tabID.termID = -1
            tabID.localID = FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value().toShort()
            CRMeetingSync.setCurrentTabID(tabID, it)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the environment check fails, onCreate returns before any layout is set.
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_wb_list)
        findViewById<RecyclerView>(R.id.rvWBList).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvWBList).layoutManager = GridLayoutManager(this, 4, 1, false)
        mAdapter.setData(DocBoardControl.getWbDecs())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.tvCancel -> finish()
        }
    }
}
