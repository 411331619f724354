package com.norravo.meetingmgr.calendar

/**
 * 日历事件
 * Times are in ms; advanceTime is the reminder lead in minutes; rRule is an iCalendar RRULE, or
 * null for a one-off event.
 */
class CalendarEvent(
    val title: String,
    val description: String,
    val eventLocation: String,
    val start: Long,
    val end: Long,
    val advanceTime: Int,
    val rRule: String?
) {
    /**
     * 0 until set from a stored row; queryAccountEvent fills it from the event's _ID.
     */
    var id: Long = 0
}
