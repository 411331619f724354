package com.norravo.ui_common

import android.app.Activity
import com.norravo.ui_controls.BaseActivity

/**
 * Progress dialog of long tasks, shown with the activity's loading dialog; calling show again
 * updates its text.
 */
object UITool {

    fun showProcessDialog(activity: Activity?, text: String) {
        (activity as? BaseActivity)?.runOnUiThread { activity.showLoading(text) }
    }

    fun hideProcessDialog(activity: Activity?) {
        (activity as? BaseActivity)?.runOnUiThread { activity.dismissLoading() }
    }
}
