/*
 * Wraps meeting-attribute access. Reads come from the local CRMeetingAttrCach cache. Writes and
 * deletes go through CRMeetingMember, each with a notifyAll flag of 1. Each set call sends a
 * single-entry map rather than a batch.
 */
package com.norravo.meeting.main

import android.os.SystemClock
import com.norravo.crminterface.CRMeetingAttrCach
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MeetingAttr
import com.norravo.tool.CRLog

/*
* 会议属性相关操作帮助类
* */
object MeetingAttrsHelper {

    var msgHandlers: HashMap<String, ArrayList<AttrCallback>> = hashMapOf()

    interface AttrCallback {
        fun attrChanged(key: String, value: String)
    }

    //获取指定attr值
    fun getMeetingAttr(key: String): MeetingAttr? {
        return CRMeetingAttrCach.getAttr(key)
    }

    //新增或更新指定attr值
    fun setMeetingAttr(key: String, value: String) {
        val attrs = hashMapOf<String, String>()
        attrs.put(key, value)
        CRLog.i("addOrUpdateMeetingAttrs:$attrs")
        val flags: HashMap<String, Any> = hashMapOf()
        flags["notifyAll"] = 1
        // The current elapsedRealtime in milliseconds, as a string, is passed as the third
        // argument, so successive calls carry different values.
        CRMeetingMember.addOrUpdateMeetingAttrs(attrs, flags, "" + SystemClock.elapsedRealtime())
    }

    //删除指定attr值
    fun deleteMeetingAttr(key: String) {
        CRMeetingMember.delMeetingAttrs(arrayListOf(key), hashMapOf<String, Any>().apply {
            put("notifyAll", 1)
        }, "")
    }
}
