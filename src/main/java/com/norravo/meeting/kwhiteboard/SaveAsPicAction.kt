/*
 * A no-argument action whose invoke has an empty body, so calls do nothing.
 */
package com.norravo.meeting.kwhiteboard

object SaveAsPicAction : () -> Unit {
    override fun invoke() {
    }
}
