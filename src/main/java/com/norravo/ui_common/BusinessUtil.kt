/*
 * Holds stateless helpers for a meeting app's UI and business logic. They map audio and video
 * status and mic energy to drawables, pick file icons by name, format meeting status and duration,
 * and count recurrences and compute end times for periodic appointments. Other helpers delete
 * calendar events, configure virtual backgrounds, build, merge and share PDFs, and save bitmaps.
 * The only state held here is the four compiled extension regexes; everything else is read per
 * call from singletons such as CRMeetingMember, CRMeetingAudio, UserConfig and MgrDataCache. The
 * public save helpers run the two-argument saveImgFile first and broadcast a media scan only when
 * it returned true.
 */
package com.norravo.ui_common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.itextpdf.io.image.ImageData
import com.itextpdf.io.image.ImageDataFactory
import com.itextpdf.kernel.geom.PageSize
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.canvas.PdfCanvas
import com.itextpdf.kernel.utils.PdfMerger
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.Image
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.crminterface.model.VIRTUALBK_TYPE
import com.norravo.crminterface.model.VSTATUS
import com.norravo.crminterface.model.VirtualBkCfg
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.calendar.CalendarEvent
import com.norravo.meetingmgr.calendar.CalendarProviderManager
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * 全局使用的静态方法汇总
 */
object BusinessUtil {
    /**
     * Returned by getSizeInDp: 375 in landscape and 667 in portrait.
     */
    const val screenAdapterWidth = 375f
    const val screenAdapterHeight = 667f

    const val imUrlRegex =
        "((www\\.|(http|https|ftp)://)([.@]?[a-z0-9/_:@=+?,&;#%~-]{1,}){1,})"


    /**
     * The (?i) prefix makes each pattern case-insensitive. The patterns are unanchored and used
     * with contains, so a suffix matches if any alternative appears inside it. When a suffix could
     * match more than one pattern, the order of checks in getNetdiskFileIcon decides the icon.
     */
    private val regexPPT = Regex("(?i)(ppt|pptx|pptm|pot|potx|potm|ppsx|ppsm|dps|dpt)")
    private val regexDoc = Regex("(?i)(doc|dot|docx|dotx|docm|dotm|wps|wpt)")
    private val regexExcel = Regex("(?i)(xls|xlsx|xlt|xlsm|et|ett)")
    private val regexPic = Regex("(?i)(jpeg|jpg|png|bmp)")

    fun login() {
        CRMeetingMgr.login(UserConfig.boxLoginID(), UserConfig.boxLoginPswd(), "login")
    }

    /**
     * Member-list variant: the mic energy is looked up for termID only when audio is open. Energy
     * bands are ≤0 plain, 1–3 vol1, 4–7 vol2 and ≥8 vol3, so an energy of 5 shows vol2. A status
     * other than the three checked shows the closed icon.
     */
    fun setMemMicImgState(
        ivMic: ImgTextView,
        audioStatus: ASTATUS, termID: Short
    ) {
        if (audioStatus == ASTATUS.AOPEN) {
            val micEnergy = CRMeetingAudio.getMeetingMicEnergy(termID)
            if (micEnergy <= 0) {
                ivMic.setTopDrawable(R.drawable.member_mic)
            } else if (micEnergy <= 3) {
                ivMic.setTopDrawable(R.drawable.member_mic_vol1)
            } else if (micEnergy <= 7) {
                ivMic.setTopDrawable(R.drawable.member_mic_vol2)
            } else {
                ivMic.setTopDrawable(R.drawable.member_mic_vol3)
            }
        } else if (audioStatus == ASTATUS.AACCEPTING) {
            ivMic.setTopDrawable(R.drawable.member_mic_wait)
        } else if (audioStatus == ASTATUS.AOPENING) {
            ivMic.setTopDrawable(R.drawable.member_mic_hand)
        } else {
            ivMic.setTopDrawable(R.drawable.member_mic_close)
        }
    }

    /**
     * Uses the local mic energy from CRMeetingAudio, since no terminal ID is passed.
     */
    fun setMicImgState(
        ivMic: ImgTextView,
        audioStatus: ASTATUS?
    ) {
        setMicImgState(ivMic, audioStatus, CRMeetingAudio.getMeetingMicEnergy())
    }

    /**
     * Uses the same energy bands as setMemMicImgState but with the meeting_ drawables. A null
     * status matches none of the branches and shows meeting_mic_close.
     */
    fun setMicImgState(
        ivMic: ImgTextView,
        audioStatus: ASTATUS?, micEnergy: Int
    ) {

        if (audioStatus == ASTATUS.AOPEN) {
            if (micEnergy <= 0) {
                ivMic.setTopDrawable(R.drawable.meeting_mic)
            } else if (micEnergy <= 3) {
                ivMic.setTopDrawable(R.drawable.meeting_mic_vol1)
            } else if (micEnergy <= 7) {
                ivMic.setTopDrawable(R.drawable.meeting_mic_vol2)
            } else {
                ivMic.setTopDrawable(R.drawable.meeting_mic_vol3)
            }
        } else if (audioStatus == ASTATUS.AACCEPTING) {
            ivMic.setTopDrawable(R.drawable.meeting_mic_wait)
        } else if (audioStatus == ASTATUS.AOPENING) {
            ivMic.setTopDrawable(R.drawable.meeting_mic_hand)
        } else {
            ivMic.setTopDrawable(R.drawable.meeting_mic_close)
        }
    }

    /**
     * VOPENING counts as open, so the camera shows as on while it is still opening. isMemberList
     * picks the member_ drawables instead of the camera_meet ones.
     */
    fun setCameraImgState(
        ivCam: ImgTextView,
        status: VSTATUS?, isMemberList: Boolean = false
    ) {
        if (status == VSTATUS.VOPEN || status == VSTATUS.VOPENING) {
            if (isMemberList) {
                ivCam.setTopDrawable(R.drawable.member_cam)
            } else {
                ivCam.setTopDrawable(R.drawable.camera_meet)
            }
        } else {
            if (isMemberList) {
                ivCam.setTopDrawable(R.drawable.member_cam_close)
            } else {
                ivCam.setTopDrawable(R.drawable.camera_meet_close)
            }
        }
    }

    /**
     * Covers both general connectivity changes and Wi‑Fi state changes, so one receiver registered
     * with this filter hears all three actions.
     */
    fun getNetworkFilter(): IntentFilter {
        val mFilter = IntentFilter()
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        return mFilter
    }

    /**
     * Matching is case-sensitive and only ".JPEG" is checked in uppercase, so "a.jpeg" or "a.PNG"
     * falls through. Every unmatched name, including one with no extension, gets icon_folder.
     */
    fun getFileIcon(name: String): Int {
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".JPEG")) {
            return R.drawable.icon_jpg
        }
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return R.drawable.icon_excel
        }
        if (name.endsWith(".pdf")) {
            return R.drawable.icon_pdf
        }
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.drawable.icon_word
        }
        if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return R.drawable.icon_ppt
        } else if (name.endsWith(".txt")) {
            return R.drawable.icon_txt
        }
        return R.drawable.icon_folder
    }

    fun getNetdiskFileIcon(name: String): Int {
        try {
            // The suffix keeps its dot, e.g. "a.b.PPTX" gives ".PPTX". With no dot, lastIndexOf
            // returns -1 and substring throws; the catch then leads to disk_txt.
            val suffix = name.substring(name.lastIndexOf("."), name.length)

            return when {
                suffix.contains(regexPic) -> { //图片
                    R.drawable.disk_img
                }
                suffix.contains(regexPPT) -> { //ppt
                    R.drawable.disk_ppt
                }
                suffix.contains(regexDoc) -> { //doc
                    R.drawable.disk_doc
                }
                suffix.contains(regexExcel) -> { //Excel
                    R.drawable.disk_excel
                }
                // Unlike the regex checks, this one is case-sensitive, so ".PDF" gets disk_txt.
                suffix.contains("pdf") -> {
                    R.drawable.disk_pdf
                }
                else -> {
                    R.drawable.disk_txt
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return R.drawable.disk_txt
    }

    fun hasSharePermission(): Boolean {
        // Sharing is allowed when either the host check or the IsDemo check on CRMeetingMember
        // returns true.
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsDemo()) {
            return true
        }
        return false
    }

    /**
     * true 横屏  false 竖屏
     */
    fun isScreenLand(res: Resources): Boolean {
        //当前为横屏
        if (res.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            return true
        }
        //当前为竖屏
        return false
    }

    /**
     * 横竖屏切换
     */
    fun screenTest(activity: BaseActivity) {
        // Requests the orientation opposite to the current configuration. Because
        // requestedOrientation is set to a fixed value, the activity stops following the sensor
        // afterwards.
        val res = activity.resources
        if (isScreenLand(res)) {
            //切换竖屏
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            //切换横屏
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * 是否有浮窗权限
     */
    fun hasFloatWindowPermission(context: Context): Boolean {
        // Before API 23 the overlay permission is granted at install time, so it is reported as
        // held.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else true
    }

    fun requestFloatWindowPerm() {
    }

    fun getSizeInDp(res: Resources): Float {
        if (isScreenLand(res)) {
            return screenAdapterWidth
        }
        return screenAdapterHeight
    }

    /**
     * Statuses 0 and 2 use the same orange color with different text. Any value other than 0, 1 or
     * 2 leaves the TextView untouched, so earlier text and color stay.
     */
    fun setMeetStatus(status: Int, tv: TextView) {
        when (status) {
            0 -> {
                tv.text = tv.context.getString(R.string.HomeFragmemt_wait)
                tv.setTextColor(tv.context.getColorEX(R.color.bg_FF9D2A))
            }
            1 -> {
                tv.setTextColor(tv.context.getColorEX(R.color.base_color))
                tv.text = tv.context.getString(R.string.HomeFragmemt_going)
            }
            2 -> {
                tv.setTextColor(tv.context.getColorEX(R.color.bg_FF9D2A))
                tv.text = tv.context.getString(R.string.HomeFragmemt_end)
            }
        }
    }

    /**
     * Parses with the default locale and time zone. The Date is created before parsing, so on a
     * ParseException the current time is returned instead of an error.
     */
    fun getStringToDate(dateString: String, pattern: String): Long {
        val dateFormat = SimpleDateFormat(pattern)
        var date = Date()
        try {
            date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.time
    }

    fun callPhone(telphoneNum: String?, activity: Activity) {
        if (TextUtils.isEmpty(telphoneNum)) {
            return
        }
        //去掉字符串中的非数字字符
        val pattern = Pattern.compile("[^0-9]")
        // Every non-digit is removed, so "+12 (34) 5-6" becomes "123456" and a leading plus sign
        // is lost.
        val tmpNum = pattern.matcher(telphoneNum).replaceAll("").trim()
        val intent = Intent()
        // ACTION_DIAL only fills in the dialer and does not place the call, so no call permission
        // is needed.
        intent.action = Intent.ACTION_DIAL
        val data = Uri.parse("tel:$tmpNum")
        intent.data = data
        activity.startActivity(intent);
    }

    /**
     * 是否只有普通角色
     */
    fun isNormalRole(): Boolean {
        val role = MgrDataCache.loginRsp.userRole
        // Only role values 0 and 3 count as normal; any other value returns false.
        return role == 0 || role == 3
    }

    /**
     *复制id到剪切板
     */
    fun clipTextData(context: Context, text: String, tip: String) {
        val bro =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        //将文本text传入到ClipData：
        val mClipData: ClipData = ClipData.newPlainText("", text)
        //将ClipData内容放到系统剪贴板里。
        bro.setPrimaryClip(mClipData)
        // The clip label is empty; tip is inserted into the copy_id_success string for the toast.
        IconToast.getInstance().showToast(context.getString(R.string.copy_id_success, tip))
    }

    public fun getDurationTime(context: Context, startTime: Long, endTime: Long): String {
        // Both times are in seconds and converted to milliseconds. Whole days are dropped: for
        // start 0 and end 90000, delta is 90,000,000 ms, day is 1, hour is 25−24=1, and minute is
        // 1500−1440−60=0, so only "1 hour" is shown.
        val delta = endTime * 1000 - startTime * 1000;
        // 整天部分不计入小时和分钟
        val day = delta / (1000 * 60 * 60 * 24)
        val tmpHour = 1000 * 60 * 60
        val hour = (delta / tmpHour - day * 24).toInt()
        val tmp = 1000 * 60
        val minute = (delta / tmp - day * 24 * 60 - 60 * hour).toInt()
        return getDurationStr(context, hour, minute)
    }

    /**
     * When hour is 0 the minute string is used even if minute is also 0. When only minute is 0,
     * the hour-only string is used.
     */
    fun getDurationStr(context: Context, hour: Int, minute: Int): String {
        if (hour == 0) {
            return context.getString(R.string.minute, minute)
        }
        if (minute == 0) {
            return context.getString(R.string.hour, hour)
        }
        return context.getString(R.string.hour_minute, hour, minute)
    }

    /**
     * Returns null for an empty path, a missing or non-regular file, data BitmapFactory cannot
     * decode, or an I/O error. The whole file is buffered in memory and decoded at full size,
     * without sampling.
     */
    fun readBitmap(imgFilePath: String): Bitmap? {
        if (TextUtils.isEmpty(imgFilePath)) {
            return null
        }
        var bmp: Bitmap? = null
        var fis: FileInputStream? = null
        var baos: ByteArrayOutputStream? = null
        val file = File(imgFilePath)
        if (!file.isFile || !file.exists()) {
            return null
        }
        try {
            fis = FileInputStream(file)
            baos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len = 0
            while (fis.read(buffer).also { len = it } != -1) {
                baos.write(buffer, 0, len)
            }
            val byteArray = baos.toByteArray()
            bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
                baos?.close()
            } catch (e: java.lang.Exception) {
            }
        }
        return bmp
    }

    /**
     * 获取周期类型重复次数
     */
    fun getPeroidTimes(
        context: Context,
        startTimeMs: Long,
        periodEndTime: Long,
        periodType: PERIOD_TYPE
    ): Long {
        // Formatting the start with appointment_fromat2 and parsing it back drops any fields that
        // pattern omits before the start is subtracted.
        val startSdf = SimpleDateFormat(context.getString(R.string.appointment_fromat2))
        val tmpStartTimeStr = startSdf.format(startTimeMs)

        val realStartStampTime= getStringToDate(
            tmpStartTimeStr,
            context.getString(R.string.appointment_fromat2)
        )
        // Only the start is truncated here; periodEndTime goes into the day span as given.
        val tmp = periodEndTime - realStartStampTime
        val calendar = Calendar.getInstance()
        val dd = startSdf.format(periodEndTime)
        // The truncated end is loaded into calendar, and only the monthly branch reads it.
        calendar.setTime(startSdf.parse(dd))
        // Day span plus one, so a start and end on the same date counts as 1 occurrence. The
        // weekly and two-weekly cases divide the plain day span and then add 1.
        var time = tmp / (1000 * 3600 * 24) + 1

        when (periodType) {
            // Counts every day from the truncated start to the truncated end, both included, whose
            // DAY_OF_WEEK is neither 1 (Sunday) nor 7 (Saturday). For example, Friday to the next
            // Monday gives 2. It returns directly, bypassing time.
            PERIOD_TYPE.PT_EVERY_WORKDAY -> {
                var eachWorkDay = 0L
                val start = getStringToDate(
                    startSdf.format(startTimeMs),
                    context.getString(R.string.appointment_fromat2)
                )
                val end = getStringToDate(
                    startSdf.format(periodEndTime),
                    context.getString(R.string.appointment_fromat2)
                )
                var tmpStartTime = start
                var tmpEndTime = end
                val ca = Calendar.getInstance()
                while (tmpStartTime <= tmpEndTime) {
                    ca.timeInMillis = tmpStartTime
                    val value = ca.get(Calendar.DAY_OF_WEEK)
                    if (!(value == 1 || value == 7)) {
                        eachWorkDay++
                    }
                    tmpStartTime += (24 * 3600 * 1000)
                }
                return eachWorkDay
            }
            PERIOD_TYPE.PT_EVERY_WEEK -> {
                // For a 14-day span, time is 15 and this gives 14/7+1 = 3 occurrences.
                time = (time - 1) / 7 + 1
            }
            PERIOD_TYPE.PT_EVERY_TWOWEEK -> {
                time = (time - 1) / 14 + 1
            }
            // Counts calendar months between the two dates, both included, and subtracts one when
            // the end's day of month is before the start's. For example, start on the 31st and end
            // on the 30th two months later gives |2|+1 = 3, then 2.
            PERIOD_TYPE.PT_EVERY_MONTH -> {
                //周期结束时间的年月日
                val currentMonthStartYear = calendar.get(Calendar.YEAR)
                val currentMonthStart = calendar.get(Calendar.MONTH) + 1
                val currentMonthStartDay = calendar.get(Calendar.DAY_OF_MONTH)
                //切换为开始时间
                calendar.setTime(startSdf.parse(startSdf.format(startTimeMs)))
                val nextMonthEndDay = calendar.get(Calendar.DAY_OF_MONTH)
                val nextMonthEndYear = calendar.get(Calendar.YEAR)
                val nextMonthEnd = calendar.get(Calendar.MONTH) + 1
                time =
                    Math.abs((currentMonthStart - nextMonthEnd) + (currentMonthStartYear - nextMonthEndYear) * 12) + 1f.toLong()
                if (currentMonthStartDay < nextMonthEndDay) {
                    time--
                }
            }
            else -> {}
        }
        // Any type without its own branch, daily included, keeps the day span plus one.
        return time
    }

    /**
     * 约会周期结束时间
     */
    fun getPeriodEndTime(startTimeMs: Long, periodType: PERIOD_TYPE, repeatTime: Int) : Long {
        val startCa = Calendar.getInstance()
        startCa.timeInMillis = startTimeMs

        // For daily, weekly and two-weekly the result is start + (repeatTime−1) × 1, 7 or 14 days.
        // A weekly repeatTime of 3 adds 14 days, and a repeatTime of 1 returns the start itself.
        var periodEndTime = when(periodType) {
            PERIOD_TYPE.PT_EVERY_DAY ->  {
                (repeatTime - 1L) * 24 *  3600 * 1000L
            }
            PERIOD_TYPE.PT_EVERY_WEEK -> {
                (repeatTime - 1) * 7L * 24 *  3600 * 1000L
            }
            PERIOD_TYPE.PT_EVERY_TWOWEEK -> {
                (repeatTime - 1) * 14L * 24 *  3600 * 1000L
            }
            // Unlike the other branches, this one returns directly. It parses a year-month-day
            // string built from the counters, so the result is midnight in the default time zone
            // and the start's time of day is dropped. After a year rollover, the inner loop moves
            // past months whose getNunberOfDays value is smaller than the start day.
            PERIOD_TYPE.PT_EVERY_MONTH -> {
                val startDay = startCa.get(Calendar.DAY_OF_MONTH)
                var nextMonth = startCa.get(Calendar.MONTH) + 1
                var nextYear = startCa.get(Calendar.YEAR)
                for (i in 0  until (repeatTime - 1)) {
                    nextMonth++
                    if (nextMonth > 11){
                        exit@while (true) {
                            nextYear ++
                            nextMonth = 0
                            while (startDay > getNunberOfDays(nextYear, nextMonth)) {
                                if (++nextMonth > 11) {
                                    continue@exit
                                }
                            }
                            break
                        }
                    }
                }
                return BusinessUtil.getStringToDate("$nextYear-$nextMonth-$startDay","yyyy-MM-dd")
            }
            // Walks forward one day at a time and counts down for each weekday visited, starting
            // with the start day itself, until one occurrence remains. For a Monday start with
            // repeatTime 5, it visits Monday to Thursday, delta is 4 days, and the result is
            // Friday.
            PERIOD_TYPE.PT_EVERY_WORKDAY ->  {
                val cal = Calendar.getInstance()
                var end = startTimeMs
                var i = repeatTime
                var delta = 0L
                while (i > 1) {
                    cal.timeInMillis = end
                    val value = cal.get(Calendar.DAY_OF_WEEK)
                    if (!(value == 1 || value == 7)) {
                        i--
                    }
                    end += (24 * 3600 * 1000)
                    delta += (24 * 3600 * 1000)
                }
                delta
            }
            else -> 0L
        }
        return startTimeMs + periodEndTime
    }

    /**
     *  获取 month 前一个月（month 从0计）的总天数
     */
    private fun getNunberOfDays(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        // This is Calendar.set(year, month, 0). A lenient Calendar rolls day 0 back to the last
        // day of the previous month, so (year, 2) returns February's length for that year.
        calendar[year, month] = 0
        return calendar[Calendar.DAY_OF_MONTH]
    }

    /**
     * 删除日历
     */
    fun deleteCalendarEvent(meetInfo: MeetInfo?, context: Context) {
        if (meetInfo != null) {
            // The stored value is the calendar key saved under the meeting's pubMeetUrl. toLong
            // throws on a non-numeric value, and nothing here catches it.
            val calendar = UserConfig.getCalendar(meetInfo.pubMeetUrl)
            if (calendar.isNotEmpty()) {
                val eventList: List<CalendarEvent> =
                    CalendarProviderManager.queryAccountEvent(context, calendar.toLong())
                if (eventList == null) {
                    CRMLog.d("MeetDetailActivity:queryAccountEvent eventList=null")
                } else if (eventList.isEmpty()) {
                    CRMLog.d("MeetDetailActivity:queryAccountEvent eventList isEmpty")
                } else {
                    // Only the first event returned is deleted.
                    val ret = CalendarProviderManager.deleteCalendarEvent(context, eventList[0].id)
                    // When the result is -2, the ini key is kept; any other result removes it.
                    if (ret == -2) {
                        CRMLog.d("MeetDetailActivity:deleteCalendarEvent not permission")
                    } else {
                        CRIniFileHelper.DelInifileKey(meetInfo.pubMeetUrl)
                    }
                }
            }
        }
    }

    /**
     * 是否支持虚拟背景
     */
    fun bSupportVirtualBackground(): Boolean {
        // Both the meeting's portrait-segmentation flag and the video module's human-segmentation
        // support must be true.
        if (CRMeetingMember.getBoolMeetInfo("ccfg_portrait_segmentation")) {
            return CRMeetingVideo.bSupportVirtualBackground(VIRTUALBK_TYPE.VBKT_HUMANSEG)
        }
        return false
    }

    fun setVirtualBackground(tag: String) {
        val cfg = VirtualBkCfg()
        // Tag "0" selects VBKT_NULL, but bkImgFile is still set to the v_bg_0.jpg path. Any other
        // tag selects human segmentation with v_bg_<tag>.jpg under the app path. The result code
        // is only logged.
        if (tag == "0") {
            cfg.type = VIRTUALBK_TYPE.VBKT_NULL
        } else {
            cfg.type = VIRTUALBK_TYPE.VBKT_HUMANSEG
        }
        cfg.bkImgFile = CRMeetingBase.GetAppPath() + "/v_bg/v_bg_$tag.jpg"
        val ret = CRMeetingVideo.setVirtualBackground(cfg)
        CRLog.i("open VirtuaLBackground ret:$ret")
    }

    fun convertImagesToPdf(imageFiles: List<File>, pdfFile: File): Boolean {
        System.gc()
        return try {
            val pdfDoc = PdfDocument(PdfWriter(pdfFile))
            val document = Document(pdfDoc)

            imageFiles.forEach { imageFile ->
                // 创建图片对象
                val imageData: ImageData = ImageDataFactory.create(imageFile.absolutePath)
                // Scaling to the default page (A4 in iText) is only used to get the page size. For
                // example, a 1000×500 image becomes a page of about 595×297.5.
                val image = Image(imageData).scaleToFit(
                    pdfDoc.defaultPageSize.width, // 使用页面默认宽度
                    pdfDoc.defaultPageSize.height // 使用页面默认高度
                )

                // 创建新页面并设置页面大小为图片大小
                val pageSize = PageSize(image.imageScaledWidth, image.imageScaledHeight)
                val page = pdfDoc.addNewPage(pageSize)
                val canvas = PdfCanvas(page)

                // 将图片画到页面上
                val m = floatArrayOf(
                    pageSize.width, 0f, 0f, pageSize.height, 0f, 0f
                )

                // The matrix stretches the image's unit square to the full page from the origin,
                // so the raw imageData fills the page. The scaled Image element is never added to
                // document.
                canvas.addImageWithTransformationMatrix(
                    imageData, m[0], m[1], m[2], m[3], m[4], m[5]
                )
                canvas.release()
            }
            // 关闭文档
            document.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure false is returned, and a partly written pdfFile may remain.
            false
        }
    }

    fun mergePDFs(pdfFiles: List<File>, outputFile: File): Boolean {
        try {
            val pdfDoc = PdfDocument(PdfWriter(outputFile))
            // The two true flags ask PdfMerger to merge tag structure and outlines as well as
            // pages.
            val merger = PdfMerger(pdfDoc, true, true)

            for (pdfFile in pdfFiles) {
                val doc = PdfDocument(PdfReader(pdfFile))
                // Copies every page of each source in list order, and each source is closed right
                // after its pages are copied.
                merger.merge(doc, 1, doc.numberOfPages)
                doc.close()
            }

            merger.close()
            pdfDoc.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun sysPDFShare(context: Context, pdfPath: String) {
        val PDFFile = File(pdfPath);
        // The authority must match a FileProvider declared in the manifest as packageName +
        // ".FileProvider". getUriForFile throws IllegalArgumentException for a path outside that
        // provider's configured roots.
        val uri = FileProvider.getUriForFile(
            context,
            context.getApplicationContext().packageName + ".FileProvider",
            PDFFile
        )
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)))
    }

    /**
     * 保存bitmap
     * @throws IOException
     */
    @Throws(IOException::class)
    fun saveImgFile(
        bt: Bitmap,
        fileNamePath: String
    ): Boolean {
        var fos: FileOutputStream? = null
        var bitmap: Bitmap? = null
        try {
            // Compresses an immutable copy, so the caller's bitmap is neither changed nor
            // recycled. A null config falls back to ARGB_8888.
            bitmap = bt.copy(bt.config ?: Bitmap.Config.ARGB_8888, false)
            val file = File(fileNamePath)
            // parentFile is null for a bare file name; the resulting exception is caught and false
            // is returned.
            val parentFile = file.parentFile
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            fos = FileOutputStream(file)
            // Saves as JPEG at quality 100, whatever extension fileNamePath has.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            if (fos != null) {
                fos.close()
            }
            if (bitmap != null) {
                bitmap.recycle()
            }
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            if (fos != null) {
                // An IOException from close inside the catch block escapes to the caller, which is
                // why @Throws is declared.
                fos.close()
            }
            if (bitmap != null) {
                bitmap.recycle()
            }
        }
        return false
    }

    /**
     * 保存bitmap (提供saveToSys参数，是否将保存的图片添加到系统相册中)
     */
    fun saveImgFile(
        bt: Bitmap, fileNamePath: String,
        saveToSys: Boolean, context: Context
    ): Boolean {
        try {
            if (saveImgFile(bt, fileNamePath)) {
                // The media scan is broadcast only when saveToSys is set and the save returned
                // true. Exceptions from the inner save, including close failures, become a false
                // result here.
                if (saveToSys) {
                    val saveFile = File(fileNamePath)
                    //添加到系统相册
                    val intent =
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val localUri = Uri.fromFile(saveFile)
                    intent.data = localUri
                    context.sendBroadcast(intent)
                    Log.i("", "saveImgFile:$fileNamePath")
                }
                return true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun saveImgToSystem(bt: Bitmap, context: Context) {
        // The target is DCIM/Camera on external storage, created first if missing. The file is
        // named by the current time in milliseconds, so two saves within the same millisecond
        // share one file.
        val dir = File(getImgCachePath())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(getImgCachePath(), "/" + System.currentTimeMillis() + ".JPEG")
        val path = file.absolutePath
        saveImgToSystem(bt, context, path)
    }

    /**
     * Shows save_to_sys on success. The save_failed toast appears both when the save returns false
     * and when it throws.
     */
    private fun saveImgToSystem(bt: Bitmap, context: Context, fileNamePath: String) {
        try {
            if (saveImgFile(bt, fileNamePath)) {
                val saveFile = File(fileNamePath)
                //添加到系统相册
                val intent =
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val localUri = Uri.fromFile(saveFile)
                intent.data = localUri
                context.sendBroadcast(intent)
                Toast.makeText(context, context.getString(R.string.save_to_sys),
                    Toast.LENGTH_SHORT).show()
                return
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        Toast.makeText(context, context.getString(R.string.save_failed),
            Toast.LENGTH_SHORT).show()
    }

    fun getImgCachePath() : String{
        return  Environment.getExternalStorageDirectory().path + "/DCIM/Camera";
    }

    fun getPDFCachePath() : String {
        // The path keeps a trailing slash; clearPDFCache removes this whole directory.
        return CRMeetingBase.GetAppPath() + "/Tmp/"
    }

    fun clearPDFCache() {
        try {
            // Because deleteDirFile also deletes the directory itself, Tmp is gone afterwards
            // until something creates it again.
            deleteDirFile(File(getPDFCachePath()))
        } catch (e : java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes depth-first, files before their directory. A path that is missing or is a plain file
     * is left alone. Delete results are ignored, so a child that cannot be deleted leaves its
     * parent in place without an error.
     */
    fun deleteDirFile(file: File) { //删除文件夹
        if (!file.exists() || !file.isDirectory) {
            return
        }
        val files = file.listFiles()
        if (files != null) {
            for (child in files) {
                if (child.isFile) {
                    child.delete()
                } else {
                    deleteDirFile(child)
                }
            }
        }
        file.delete()
    }

}
