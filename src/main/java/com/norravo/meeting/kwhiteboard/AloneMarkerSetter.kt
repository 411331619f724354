/*
 * Passes the termId of a non-null member to DocBoardControl.setAloneMarker and ignores null input.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.model.LocMemberData

object AloneMarkerSetter : (LocMemberData?) -> Unit {
    override fun invoke(data: LocMemberData?) {
        data?.let {
            DocBoardControl.setAloneMarker(it.termId)
        }
    }
}
