/*
 * Provides logcat, which ignores its message and returns at once.
 */
package com.norravo.ui_common

object MeetingLogUtil {

    fun logcat(content: String) {
    }

}
