/*
 * Shows the meeting's member list and, for a host or assistant, a waiting-room list, with
 * localMode choosing which one the adapter shows. While registered (from onResume until
 * onDestroy), MemberHelper calls the MemberHelperCallback methods, and each passes the change to
 * MemberAdapter and refreshes the counts, the sort bar or the host buttons. waitMap keeps the
 * latest waiting members, and the accept-all and remove-all dialogs loop over it. Text in the
 * search box overrides the mode: it hides the title and sort bar and shows the ALL list filtered
 * by name.
 */
package com.norravo.meeting.memberui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.main.MuteDialog
import com.norravo.meeting.main.getMeetInfo
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.ShareDialog
import com.norravo.ui_common.simple.SimpleTextWatcher
import com.norravo.ui_controls.TipDialog
import kotlinx.android.synthetic.main.activity_member.*

class MemberActivity : MeetingBaseActivity(), View.OnClickListener, MemberHelperCallback {
    companion object {
        /**
         * Intent boolean extra; when true, the screen opens in waiting-room mode.
         */
        val FROM = "from_waiting_dialog"
    }

    // Cleared on every waiting-room update and refilled only for a host or assistant, so for other
    // users it stays empty and the sort bar stays hidden.
    private val waitMap = HashMap<String, SubMeetingMember>()
    private val MEMBER_MODE = 160
    private val WAIT_MODE = 161
    // Set by the tab clicks and the FROM extra, and forced back to MEMBER_MODE when the waiting
    // list empties or the local user loses the host or assistant role.
    private var localMode = MEMBER_MODE

    private val mAdapter: MemberAdapter by lazy {
        // A row click opens MemberMoreDialog only for a host or assistant, or when the clicked row
        // has the local user's own term id; other clicks do nothing.
        MemberAdapter(1, this) { bean ->
            if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() || CRMeetingMember.getMyTermId() == bean.termId)
                MemberMoreDialog(this).setData(bean).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the environment check fails, onCreate stops before any view is inflated or wired.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_member)
        Log.i("MemberActivity", "onActivityCreated")
        vGap.visibility = View.GONE
        // init recyclerview
        rvMember.adapter = mAdapter
        rvMember.layoutManager = LinearLayoutManager(this)

        val from = intent.getBooleanExtra(FROM, false)
        if (from) {
            localMode = WAIT_MODE
            // waitMap is still empty here, so the sort bar is hidden, but the wait tab is selected
            // and the adapter switches to ONLY_WAIT.
            refreshSortMode()
        }
        refreshHostBtn()
        refreshMemberCount()
        refreshLock(CRMeetingMember.isRoomLocked())
        // Requests the waiting room with an empty argument; waitMap stays empty until
        // onWaitMemberDataChanged supplies a map.
        CRMeetingMember.getWaitingRoomMembers("")

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Text is trimmed, so "  Ann " filters by "Ann" and spaces alone count as empty,
                // which restores the mode view.
                val nameStr = et_search.text.toString().trim()
                if (nameStr.isEmpty()) {
                    refreshSortMode()
                    tvTitle.visibility = View.VISIBLE
                } else {
                    tvTitle.visibility = View.INVISIBLE
                    llSort.visibility = View.GONE
                    mAdapter.setMemberListType(MemberAdapter.MemberListType.ALL, nameStr)
                }
            }
        })
    }

    override fun onResume() {
        Log.i("MemberActivity", "onResume")
        super.onResume()
        // Registered on every resume but removed only in onDestroy, so updates keep arriving while
        // the screen is paused.
        MemberHelper.setUICallback(this)
        // Hides invite in UI-library mode or when invite is disabled; nothing here makes it
        // visible again.
        if (MeetingAppImpl.getInstance().isUILibrary()||!MeetFuncCache.enableInvite)
            tvInviteView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.cloudroom.SMAJMeeting.R.id.ivBack -> {
                // 返回
                finish()
            }
            com.cloudroom.SMAJMeeting.R.id.tvInvite -> {
                // With a custom invite, the invite goes to the SDK callback if one is set;
                // otherwise a share dialog opens with the meeting info and the login nickname.
                if (MeetFuncCache.customInvite) {
                    MeetingAppImpl.getInstance().getMeetingSDKCallback()?.notifyInvite()
                } else {
                    val shareDialog = ShareDialog(this)
                    val param = getMeetInfo()
                    val nickName = MgrDataCache.loginRsp.nickName
                    shareDialog.setShareInfo(param, nickName)
                        .show()
                }
            }
            R.id.tvMute -> {
                //全员静音\自由麦
                MuteDialog(this).show()
            }
            R.id.tvLock -> {
                //房间锁定
                val old = CRMeetingMember.isRoomLocked()
                CRMeetingMember.lockRoom(!old)
                refreshLock(!old)
            }
            com.cloudroom.SMAJMeeting.R.id.tvMember -> {
                localMode = MEMBER_MODE
                refreshSortMode()
            }
            com.cloudroom.SMAJMeeting.R.id.tvWait -> {
                localMode = WAIT_MODE
                refreshSortMode()
            }
            R.id.flEnter -> {
                //all
                TipDialog(this).setTitle(getString(R.string.member_enter_all))
                    .setContent(getString(R.string.member_enter_tip))
                    .setConfirmText(getString(R.string.member_enter_all))
                    .setClickListener {
                        if (it)
                            // Runs only on confirm and accepts each member in waitMap as it is at
                            // that moment, passing an empty second argument.
                            waitMap.forEach { (t, u) -> CRMeetingMember.acceptFromWaitRoom(u.id, "") }
                    }.show()

            }
            R.id.flExit -> {
                //all
                TipDialog(this).setTitle(getString(R.string.member_exit_all))
                    .setContent(getString(R.string.member_exit_tip))
                    .setConfirmText(getString(R.string.member_exit_all))
                    .setClickListener {
                        if (it)
                            // Same pattern as accept-all, removing each waiting member from the
                            // waiting room.
                            waitMap.forEach { (t, u) ->
                                CRMeetingMember.kickoutFromWaitRoom(
                                    u.id,
                                    ""
                                )
                            }
                    }.show()
            }
            else -> {}
        }
    }

    private fun refreshSortMode() {
        // The member and wait tabs are shown only while someone is waiting.
        if (waitMap.size > 0) {
            llSort.visibility = View.VISIBLE
        } else {
            llSort.visibility = View.GONE
        }
        // Moves the selected style to the active tab and switches the adapter list to match;
        // refreshHostBtn then swaps the button group.
        if (localMode == MEMBER_MODE) {
            tvWait.setBackground(null)
            tvWait.setTextColor(Color.parseColor("#333333"))
            tvMember.setBackground(getDrawable(R.drawable.bg_blue_rect_select_shape))
            tvMember.setTextColor(Color.parseColor("#ffffff"))
            mAdapter.setMemberListType(MemberAdapter.MemberListType.ONLY_MEMBER)
        } else {
            tvMember.background = null
            tvMember.setTextColor(Color.parseColor("#333333"))
            tvWait.setBackground(getDrawable(R.drawable.bg_blue_rect_select_shape))
            tvWait.setTextColor(Color.parseColor("#ffffff"))
            mAdapter.setMemberListType(MemberAdapter.MemberListType.ONLY_WAIT)

        }
        refreshHostBtn()
    }

    // A level change only rebinds that terminal's row through the adapter.
    override fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {
        val rvMember = findViewById<RecyclerView>(R.id.rvMember)
        mAdapter.onMemberInfoChanged(rvMember, termId)
    }

    override fun onDataChanged(memList: List<LocMemberData>) {
        mAdapter.onDataChanged(memList)
        refreshMemberCount()
    }

    override fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) {
        mAdapter.onDelMember(memberData, needUpdate)
        refreshMemberCount()
    }

    override fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {
        mAdapter.onAddMember(memberData, needUpdate)
        refreshMemberCount()
    }

    override fun onMemberInfoChanged(terminalId: Short) {
        val rvMember = findViewById<RecyclerView>(R.id.rvMember)
        mAdapter.onMemberInfoChanged(rvMember, terminalId)
    }

    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {
        refreshHostBtn()
        // After losing the host or assistant role, both the helper's and the local waiting lists
        // are cleared and the view falls back to member mode; otherwise the waiting list is
        // requested again, since the role may have just been gained.
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
            MemberHelper.getWaitMembers().clear()
            waitMap.clear()
            localMode = MEMBER_MODE
            refreshSortMode()
        } else {
            CRMeetingMember.getWaitingRoomMembers("")
        }
    }

    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: java.util.HashMap<String, SubMeetingMember>) {
        // Clearing first means a non-host update leaves waitMap empty, and the wait tab count
        // changes only for a host or assistant.
        waitMap.clear()
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) {
            waitMap.putAll(subMeetingMemberHashMap)
            mAdapter.onWaitMemberDataChanged(subMeetingMemberHashMap)
            tvWait.text = getString(R.string.member_wait_count, waitMap.size)
        }
        // If the last waiting person is admitted, the size drops to 0 and the view returns to
        // member mode.
        if (waitMap.size <= 0) {
            localMode = MEMBER_MODE
        }
        val nameStr = et_search.text.toString().trim()
        // While a search is active, the filtered ALL list is kept and only the buttons are
        // refreshed, so the sort bar stays hidden.
        if (nameStr.isEmpty()) {
            refreshSortMode()
        } else {
            mAdapter.setMemberListType(MemberAdapter.MemberListType.ALL, nameStr)
            refreshHostBtn()
        }
    }

    private fun refreshMemberCount() {
        // The title and the member tab show the same adapter count.
        tvTitle.text = getString(R.string.member_title, mAdapter.getMemberCount())
        tvMember.text = getString(R.string.member_title, mAdapter.getMemberCount())
    }

    private fun refreshHostBtn() {
        // A host or assistant sees the host buttons in member mode and the accept and remove-all
        // group in wait mode; INVISIBLE keeps the host group's space. Other users see neither
        // group.
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) {
            if (localMode == MEMBER_MODE) {
                groupHostBtn.visibility = View.VISIBLE
                waitBtnGroup.visibility = View.GONE
            } else {
                groupHostBtn.visibility = View.INVISIBLE
                waitBtnGroup.visibility = View.VISIBLE
            }
        } else {
            groupHostBtn.visibility = View.GONE
            waitBtnGroup.visibility = View.GONE
        }
    }

    private fun refreshLock(lock: Boolean) {
        // The label names the action a tap will take: a locked room shows unlock.
        if (lock) {
            textLock.text = getString(R.string.member_unlock)
        } else {
            textLock.text = getString(R.string.member_lock)
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so that no callback reaches this activity after it
        // is destroyed.
        MemberHelper.removeUICallback(this)
        super.onDestroy()
    }
}
