/*
 * Shows a single option row for following the shared board and toggles it on tap. forceMode picks
 * whether DocBoardControl's forced or local following is read and written. refresh redraws the
 * check mark from that same getter after each change, so the mark shows what DocBoardControl
 * reports, not a value kept here.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMember
import com.norravo.ui_controls.BaseActivity

/**
 * Following the sharer's page: a viewer turns its own following on or off, the sharer or host makes
 * everyone follow (the same rule as the fragment's follow button).
 */
class DocFollowActivity : BaseActivity(), View.OnClickListener {
    /**
     * Evaluated once, on first use in onCreate, so a role change while the screen is open does not
     * switch between forced and local following.
     */
    private val forceMode by lazy { CRMeetingMember.IsSharer() || CRMeetingMember.IsHost() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_doc_option)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.wb_follow_setting)
        findViewById<TextView>(R.id.tvOption1).setText(if (forceMode) R.string.wb_force_follow else R.string.wb_follow_sharer)
        findViewById<View>(R.id.llOption2).visibility = View.GONE
        refresh()
    }

    private fun following() = if (forceMode) DocBoardControl.forceFollow() else DocBoardControl.localFollow()

    private fun refresh() {
        findViewById<ImageView>(R.id.ivOption1).setImageResource(if (following()) R.drawable.select_ok else R.drawable.select_no)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> finish()
            R.id.llOption1 -> {
                // The new value is the negation of a fresh read, and refresh reads it again to
                // show the result.
                if (forceMode) DocBoardControl.forceFollow(!following()) else DocBoardControl.localFollow(!following())
                refresh()
            }
        }
    }
}
