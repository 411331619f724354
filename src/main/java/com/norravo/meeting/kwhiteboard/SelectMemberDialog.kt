/*
 * Shows the meeting's members in a list dialog, lets the user pick one, and hands that member to a
 * listener when the select button is pressed. init attaches the adapter and registers the dialog
 * with MemberHelper. MemberHelper's data, add and delete callbacks then feed the adapter and
 * resize the list, and dismiss unregisters the dialog. Set the listener with setSelectListener
 * before the select button is pressed, because the default listener does nothing.
 */
package com.norravo.meeting.kwhiteboard

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.memberui.MemberHelperCallback
import com.norravo.tool.AndroidTool
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import java.util.HashMap

class SelectMemberDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_select_member,
    width = 650.0,
    activity = activity
), MemberHelperCallback {
    /**
     * Upper limit for the list height in dp, converted with dip2px in refreshListHeight.
     */
    private val listDefaultHeight = 300f
    private val mAdapter by lazy { SelectMemberAdapter(activity) }

    private val mLayoutManager by lazy { LinearLayoutManager(activity) }

    private var selectListener: (LocMemberData) -> Unit = {}

    override fun init() {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
        MemberHelper.setUICallback(this)
        // The dialog closes even when no member is selected; the listener runs only for a non-null
        // selection.
        findViewById<TextView>(R.id.tvSelect).setOnClickListener {
            mAdapter.getSelectMember()?.let(selectListener)
            dismiss()
        }
    }

    fun setSelectListener(listener: (LocMemberData) -> Unit) = apply {
        selectListener = listener
    }


    override fun onDataChanged(memList: List<LocMemberData>) {
        mAdapter.setData(memList)
        refreshListHeight()
    }

    override fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) {
        mAdapter.onDelMember(memberData, needUpdate)
        refreshListHeight()
    }

    override fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {
        mAdapter.onAddMember(memberData, needUpdate)
        refreshListHeight()
    }

    /**
     * 刷新列表高度
     */
    private fun refreshListHeight() {
        // Posted so it runs after layout, when a row has a measured height. The new height is the
        // first visible row's height times the item count, capped at the limit. For example, if
        // dip2px gives 600 for 300, ten 48 px rows give 480, while fifteen give 720 and are cut to
        // 600. With no visible row the height stays unchanged.
        findViewById<RecyclerView>(R.id.rvList).post {
            val view = mLayoutManager.findViewByPosition(mLayoutManager.findFirstVisibleItemPosition())
            view?.let { vi ->
                val h = vi.height * mAdapter.itemCount
                findViewById<RecyclerView>(R.id.rvList).layoutParams =
                    findViewById<RecyclerView>(R.id.rvList).layoutParams.apply {
                        this.height = if (h > AndroidTool.dip2px(
                                activity,
                                listDefaultHeight
                            )
                        ) AndroidTool.dip2px(activity, listDefaultHeight) else h
                    }
            }
        }
    }

    override fun dismiss() {
        // Unregisters before closing so MemberHelper stops calling into a dismissed dialog.
        MemberHelper.removeUICallback(this)
        super.dismiss()
    }

    override fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {}

    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {}

    override fun onMemberInfoChanged(terminalId: Short) {}

    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) {}
}
