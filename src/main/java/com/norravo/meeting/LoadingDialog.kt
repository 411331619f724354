package com.norravo.meeting

import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

/**
 * Waiting dialog of BaseActivity: a spinner, a tip and an optional cancel button. One instance is
 * reused, so the setters may be called before or after it was first shown; show() applies them.
 */
class LoadingDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_loading,
    intArrayOf(R.id.tvLoadingCancel),
    gravity = Gravity.CENTER,
    activity = activity
) {
    private var tip = ""
    private var cancelText = ""
    /**
     * The spinner is shown unless showLoading(false) is called.
     */
    private var showProgress = true
    private var cancelListener: View.OnClickListener? = null

    /**
     * Nothing is fixed once. show() applies the current settings every time.
     */
    override fun init() {
    }

    /**
     * An empty text hides the cancel button.
     */
    fun setCancel(text: String): LoadingDialog {
        cancelText = text
        return this
    }

    fun showLoading(show: Boolean): LoadingDialog {
        showProgress = show
        return this
    }

    fun setCancelClickListener(listener: View.OnClickListener?): LoadingDialog {
        cancelListener = listener
        return this
    }

    fun setTip(text: String): LoadingDialog {
        tip = text
        return this
    }

    override fun show() {
        // The views are looked up after super.show(). The ?. calls skip any that are not found.
        super.show()
        findViewById<ProgressBar>(R.id.pbLoading)?.visibility = if (showProgress) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvLoadingTip)?.apply {
            text = tip
            // An empty tip hides the tip line.
            visibility = if (tip.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvLoadingCancel)?.apply {
            text = cancelText
            visibility = if (cancelText.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvLoadingCancel) {
            // Dismiss first, so the listener runs with the dialog already closed and may show it
            // again.
            dismiss()
            cancelListener?.onClick(v)
        }
    }
}
