/*
 * A text prompt dialog with cancel and confirm buttons, configured through chained setters that
 * store values in fields. init() applies those fields to the layout, while some setters also
 * update their view at once when findViewById finds it. Both buttons report to one Boolean
 * callback, true for confirm and false for cancel, and then dismiss. An optional countdown shows
 * the remaining seconds on the confirm button and, when it ends, acts as a confirm. dismiss()
 * cancels any running timer.
 */
package com.norravo.ui_controls

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.R

/**
 * 描述:文字提示信息对话框
 */
class TipDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_tip,
        intArrayOf(R.id.tv_cancel, R.id.tv_confirm),
        gravity = Gravity.CENTER,
        activity = activity
    ) {

    /**
     * Read only in init; any value above zero starts a timer that ends in an automatic confirm,
     * while zero or less keeps a fixed confirm label.
     */
    private var mCountDown = 0   //倒计时 单位是秒
    private var mOnlyConfirm = false //只有确定按钮
    /**
     * When true, init hides both buttons, so only the title and content are shown.
     */
    private var mOnlyTip = false

    private var mTitle = ""
    /**
     * 0 means no colour was set; any other value is passed to getColor as a colour resource id.
     */
    private var mTitleColorId = 0
    /**
     * Pixel size; 0 or less keeps the size from the layout.
     */
    private var mTitleSize = 0f
    private var mContent = ""
    private var mCancelText = ""
    private var mConfirmText = ""

    private var countDownTimer: CountDownTimer? = null
    /**
     * Receives true from the confirm button or the countdown's end, and false from cancel; by
     * default it does nothing.
     */
    private var clickListener: (Boolean) -> Unit = { }

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = mTitle
        refreshTitleVisibile()

        // Example: mCountDown = 5 gives a 5000 ms timer that ticks every 1000 ms.
        if (mCountDown > 0) {
            countDownTimer =
                object : CountDownTimer((mCountDown * 1000).toLong(), 1000L) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millUtilFinished: Long) {
                        // Integer division floors the remaining time, so 4990 ms gives 4 and the
                        // label reads mConfirmText followed by "(4S)".
                        val time = millUtilFinished / 1000
                        // A last tick under one second would read 0, so it is skipped and the
                        // label keeps its previous value.
                        if (time > 0)
                            findViewById<TextView>(R.id.tv_confirm)?.text =
                                "$mConfirmText(${time.toInt()}S)"
                    }

                    // Timing out counts as a confirm; the reference is cleared before dismiss, so
                    // dismiss's cancel finds null.
                    override fun onFinish() {
                        clickListener(true)
                        countDownTimer = null
                        dismiss()
                    }
                }.apply { start() }
        } else {
            // Without a countdown, the confirm string resource is used when no confirm text was
            // set.
            if (mConfirmText.isNotEmpty()) {
                setConfirmText(mConfirmText)
            } else {
                setConfirmText(getString(R.string.confirm))
            }
        }
        if (mTitleColorId != 0) {
            findViewById<TextView>(R.id.tv_title).setTextColor(context.resources.getColor(mTitleColorId))
        }
        if (mTitleSize > 0f) {
            findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize)
        }

        // Hides cancel and the viewCenter view; onlyTip below hides both buttons but leaves
        // viewCenter as it is.
        if (mOnlyConfirm) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<View>(R.id.viewCenter).visibility = View.GONE
        }

        if (mOnlyTip) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
        }

        // Empty content hides the content view instead of leaving a blank line.
        if (mContent.isEmpty())
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        else
            findViewById<TextView>(R.id.tvContent)?.text = mContent
        // Empty cancel text keeps the label from the layout.
        if (mCancelText.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_cancel).text = mCancelText
        }
    }

    /**
     * Called by both init and setTitle, so the title view is hidden whenever the title is empty.
     */
    private fun refreshTitleVisibile() {
        if (mTitle.isEmpty()) {
            findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        }
    }

    fun setTitle(title: String): TipDialog {
        mTitle = title
        findViewById<TextView>(R.id.tv_title)?.text = mTitle
        refreshTitleVisibile()
        return this
    }

    fun setContent(content: String): TipDialog {
        mContent = content
        findViewById<TextView>(R.id.tvContent)?.text = content
        return this
    }

    /**
     * Only stored here; init writes it to tv_cancel.
     */
    fun setCancelText(text: String): TipDialog {
        mCancelText = text
        return this
    }

    /**
     * Also called by init to set the label when no countdown runs.
     */
    fun setConfirmText(text: String): TipDialog {
        mConfirmText = text
        findViewById<TextView>(R.id.tv_confirm)?.text = mConfirmText
        return this
    }

    /**设置标题字号*/
    fun setTitleSize(size: Float): TipDialog {
        mTitleSize = size
        return this
    }

    /**设置标题字的颜色，直接传入R.color.***的值即可*/
    fun setTitleColor(colorId: Int): TipDialog {
        mTitleColorId = colorId
        return this
    }

    fun setCountDown(second: Int): TipDialog {
        mCountDown = second
        return this
    }

    fun onlyConfirm(onlyConfirm: Boolean): TipDialog {
        mOnlyConfirm = onlyConfirm
        return this
    }

    fun onlyTip(onlyTip: Boolean): TipDialog {
        mOnlyTip = onlyTip
        return this
    }

    fun setClickListener(listener: (Boolean) -> Unit): TipDialog {
        clickListener = listener
        return this
    }

    /**清除不再提示*/
    fun setCleanFlag(clean: Boolean = true): TipDialog {
        // Calls cleanFlag only when clean is true, which is the default.
        if (clean)
            cleanFlag()
        return this
    }

    /**
     * Each button reports its choice and then dismisses; other ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                clickListener(false)
                dismiss()
            }
            R.id.tv_confirm -> {
                clickListener(true)
                dismiss()
            }
        }
    }

    override fun dismiss() {
        // Stopping a running countdown keeps onFinish from calling clickListener after the dialog
        // has closed.
        countDownTimer?.cancel()
        super.dismiss()
    }
}
