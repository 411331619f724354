package com.norravo.meetingmgr.calendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * 日程重复规则(RRULE)的取值
 */
object ScheduleUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, since SUNDAY is 1 and SATURDAY is 7.
     */
    private val WEEK_DAYS = arrayOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")

    /**
     * UNTIL value for a series ending on the day of timeMs: the end of that local day, in UTC, so
     * an occurrence on the last day is still included. For example "20240310T155959Z" at UTC+8.
     */
    fun getFinalRRuleMode(timeMs: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMs
        // The day is taken in the device's zone and only printed in UTC below.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        // Locale.US keeps ASCII digits whatever the device language.
        val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(calendar.time)
    }

    /** BYDAY value of the weekday of timeMs, "SU" to "SA". */
    fun getWeekForDate(timeMs: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMs
        return WEEK_DAYS[calendar[Calendar.DAY_OF_WEEK] - 1]
    }

    /** BYMONTHDAY value: the day of month of timeMs. */
    fun getDayOfMonth(timeMs: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMs
        return calendar[Calendar.DAY_OF_MONTH]
    }
}
