/*
 * Hosts the member selection list and returns the chosen terminal id to its caller. The starting
 * id arrives in the SELECT_ID extra and is handed to SelectAdapter. Member add, delete and
 * full-list callbacks are forwarded to that adapter. The activity passes itself to MemberHelper in
 * onResume and removes itself in onDestroy, and finish sends the adapter's id back under the same
 * SELECT_ID key.
 */
package com.norravo.meeting.imui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.memberui.MemberHelperCallback
import java.util.HashMap

class SelectMemberActivity : MeetingBaseActivity(), View.OnClickListener, MemberHelperCallback {
    private var curSelectId = 0
    /**
     * Lazy, so the adapter is first built when it is attached in onCreate, after curSelectId has
     * been read from the intent; later changes live only in the adapter's own field.
     */
    private val mAdapter by lazy { SelectAdapter(this, curSelectId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the environment check fails, no layout is inflated and no adapter is attached.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_select_member)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        // Defaults to 0, which the adapter shows as the labelled row 0 being selected.
        curSelectId = intent.getIntExtra("SELECT_ID", 0)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.select_title)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity, a MemberHelperCallback, to MemberHelper on every resume.
        MemberHelper.setUICallback(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon and a row container both end in finish, which reports the current
            // selection.
            com.cloudroom.SMAJMeeting.R.id.ivBack, R.id.selectContainer -> {
                finish()
            }
        }
    }

    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) {

    }

    /**
     * Every exit, including back and a row tap, reports RESULT_OK with the adapter's current id.
     * Touching mAdapter here creates the adapter if onCreate returned early.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("SELECT_ID", mAdapter.curSelectId)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onDataChanged(memList: MutableList<out LocMemberData>) {
        // The adapter holds the only member lists; this activity keeps no copy and just forwards.
        mAdapter.onDataChanged(memList)
    }

    override fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) {
        mAdapter.onDelMember(memberData, needUpdate)
    }

    override fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {}

    override fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {
        mAdapter.onAddMember(memberData, needUpdate)
    }

    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {}

    override fun onMemberInfoChanged(terminalId: Short) {}

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the setUICallback call in onResume by passing the same activity to
        // removeUICallback.
        MemberHelper.removeUICallback(this)
    }
}
