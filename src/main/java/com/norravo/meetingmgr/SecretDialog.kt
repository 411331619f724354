package com.norravo.meetingmgr

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import com.norravo.cloudmeeting.R
import com.norravo.ui_common.FileUtil
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog

/**
 * 隐私协议弹框
 * Agreeing stores "AgreeSecret" in the "meeting" preferences, so it is asked only once, and then
 * runs the dismiss listener; disagreeing closes the activity that asked.
 */
class SecretDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_secret,
        intArrayOf(R.id.tv_cancel, R.id.tv_confirm, R.id.tvSecret),
        width = 0.85,
        gravity = Gravity.CENTER,
        activity = activity
    ) {

    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * The application context holds no activity. show(context) replaces it with the context given.
     */
    private var appContext: Context = activity.applicationContext

    override fun init() {
        // Not cancelable, so back or an outside tap cannot skip the choice.
        setCancelable(false)
        // The full policy can be opened only when it is bundled.
        if (!FileUtil.isAssetFileExists(context, "secret.html")) {
            findViewById<View>(R.id.tvSecret).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_confirm -> {
                // apply writes to disk later, but the stored value can be read at once.
                appContext.getSharedPreferences("meeting", Context.MODE_PRIVATE).edit()
                    .putBoolean("AgreeSecret", true).apply()
                dismiss()
                // Runs only on agreeing. Disagreeing never calls this listener.
                dismissListener?.onDismiss(this)
            }
            R.id.tv_cancel -> {
                dismiss()
                // Disagreeing ends the asking activity too.
                activity.finish()
            }
            R.id.tvSecret -> startActivity(SecretActivity::class.java)
        }
    }

    fun setOnDismissListener_2(listener: DialogInterface.OnDismissListener): SecretDialog {
        dismissListener = listener
        return this
    }

    /**
     * Returns false when the dialog could not be shown.
     */
    fun show(context: Context): Boolean {
        // This context is later used to store the agreement.
        appContext = context
        show()
        return isShowSuccess()
    }
}
