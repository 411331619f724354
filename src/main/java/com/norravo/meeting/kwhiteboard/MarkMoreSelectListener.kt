/*
 * Accepts a selected index; invoke has an empty body, so calls do nothing.
 */
package com.norravo.meeting.kwhiteboard

object MarkMoreSelectListener : (Int) -> Unit {
    override fun invoke(index: Int) {
    }
}
