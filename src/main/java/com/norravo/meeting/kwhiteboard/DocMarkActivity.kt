/*
 * Shows two option rows for the board's marking mode and writes the tapped one straight to
 * DocBoardControl. Both check marks are derived from getMarkModel alone.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity

/**
 * The marking mode of the shared board, for its sharer or the host: everyone marks together, or
 * everyone separately (see DocBoardControl.setMarkModel).
 */
class DocMarkActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_doc_option)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.wb_mark_mode)
        findViewById<TextView>(R.id.tvOption1).setText(R.string.wb_mark_together)
        findViewById<TextView>(R.id.tvOption2).setText(R.string.wb_mark_alone)
        refresh()
    }

    private fun refresh() {
        // Only MARK_MODEL_ALONE counts as alone, so any other value returned checks the first row.
        val alone = DocBoardControl.getMarkModel() == DocBoardControl.MARK_MODEL_ALONE
        findViewById<ImageView>(R.id.ivOption1).setImageResource(if (alone) R.drawable.select_no else R.drawable.select_ok)
        findViewById<ImageView>(R.id.ivOption2).setImageResource(if (alone) R.drawable.select_ok else R.drawable.select_no)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> finish()
            R.id.llOption1 -> DocBoardControl.setMarkModel(DocBoardControl.MARK_MODEL_TOGETHER)
            R.id.llOption2 -> DocBoardControl.setMarkModel(DocBoardControl.MARK_MODEL_ALONE)
        }
        // Runs after every click, whatever its id, so the marks are always read back from
        // DocBoardControl rather than taken from the tapped row.
        refresh()
    }
}
