/*
 * Keeps its own copy of MemberHelper's waiting members, which only dataChanged refreshes, and
 * redraws the title count, the checkbox and the rows in refreshView. The views are touched only
 * after init has run, so dataChanged can be called before the dialog is shown. Every dismiss,
 * whatever caused it, passes the current showTip value to the listener. The let-in and remove
 * buttons call CRMeetingMember directly, and the list itself changes only on the next dataChanged.
 */
package com.norravo.meeting

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.ImgTextView

/**
 * Prompt listing the members in the waiting room, each with let-in and remove buttons. "Don't
 * remind" is reported through the show-tip listener when the dialog closes.
 */
class WaitMemberDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_wait_member,
        intArrayOf(R.id.btnNoTip, R.id.tvViewAll, R.id.tvClose), false, 350.0,
        gravity = Gravity.CENTER, activity = activity) {

    private val waitList = ArrayList<SubMeetingMember>()
    private val mAdapter = WaitAdapter()
    /**
     * Set by init. Until then refreshView is skipped, because the dialog's views do not exist yet.
     */
    private var created = false
    /**
     * True means keep reminding; the btnNoTip row toggles it.
     */
    private var showTip = true
    private var showTipListener: (Boolean) -> Unit = {}

    override fun init() {
        created = true
        findViewById<RecyclerView>(R.id.rvWait).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvWait).adapter = mAdapter
        // Shows whatever an earlier dataChanged call loaded before the dialog was created.
        refreshView()
    }

    /**
     * Reloads the waiting members; returns null (and closes) when nobody is waiting, else this
     * dialog so the call can be chained before show.
     */
    fun dataChanged(): WaitMemberDialog? {
        waitList.clear()
        waitList.addAll(MemberHelper.getWaitMembers().values)
        // For example, once the last waiting member is let in, the list is empty, so an open
        // dialog is dismissed and the listener still receives showTip.
        if (waitList.isEmpty()) {
            if (isShowing) dismiss()
            return null
        }
        if (created) refreshView()
        return this
    }

    // Receives false once the user asked not to be reminded again
    fun setShowTipListener(listener: (Boolean) -> Unit): WaitMemberDialog {
        showTipListener = listener
        return this
    }

    private fun refreshView() {
        findViewById<TextView>(R.id.tvWaitTitle).text = context.getString(R.string.wait_member_title, waitList.size)
        // An empty box stands for showTip true; a ticked box means do not remind again.
        findViewById<ImgTextView>(R.id.btnNoTip).setLeftDrawable(if (showTip) R.drawable.checkbox_normal else R.drawable.checkbox_check)
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnNoTip -> {
                showTip = !showTip
                refreshView()
            }
            R.id.tvViewAll -> {
                // Opens the member screen with the FROM extra set to true, then closes this
                // prompt.
                activity.startActivity(Intent(activity, MemberActivity::class.java).putExtra(MemberActivity.FROM, true))
                dismiss()
            }
            R.id.tvClose -> dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after every dismiss, including those from dataChanged and from view-all.
        showTipListener(showTip)
    }

    private inner class WaitAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = waitList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wait_member, parent, false)
            // The state area of the shared row layout is hidden for every waiting row.
            view.findViewById<View>(R.id.llState).visibility = View.GONE
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val member = waitList[position]
            holder.itemView.findViewById<TextView>(R.id.tvName).text = member.name
            holder.itemView.findViewById<View>(R.id.tvAllow).setOnClickListener {
                // The row stays until the next dataChanged call reloads the waiting members.
                CRMeetingMember.acceptFromWaitRoom(member.id, "")
            }
            holder.itemView.findViewById<View>(R.id.tvExit).setOnClickListener {
                CRMeetingMember.kickoutFromWaitRoom(member.id, "")
            }
        }
    }
}
