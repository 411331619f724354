package com.norravo.meeting.imui

import com.norravo.crminterface.model.OutIMMsgInfo

/**
 * Set through IMMsgHelper.setUICallback. While one is set, incoming messages are not counted as
 * unread.
 */
interface IMMsgHelperCallback {
    // The whole message list changed
    fun onDataChanged(msgList: ArrayList<OutIMMsgInfo>)

    // One message was added, or its picture finished loading
    fun onDataChanged(msg: OutIMMsgInfo)
}
