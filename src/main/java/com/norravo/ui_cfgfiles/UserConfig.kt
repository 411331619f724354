/*
 * Stores user and meeting preferences as typed key/value entries through CRIniFileHelper, and
 * sends a few settings to MeetingOption, CRMeetingVideo or CRMeetingAudio instead. Most members
 * are getter/setter pairs that share one INI key, so the matching getter reads back what the
 * setter stored. Login accounts and recent meetings are each kept as one string of
 * semicolon-separated records. saveUser and saveMeetInfoToCfgFile rewrite the whole string with
 * the newest record first, and readUsers and readHistoryMeeting parse it back. hideMember also
 * posts its new value on LiveDataBus, so open screens can react without reading the file again.
 */
package com.norravo.ui_cfgfiles

import android.content.Context
import android.text.TextUtils
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.AudioCfg
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.UserSaveData
import com.norravo.crminterface.model.VDefinition_TYPE
import com.norravo.meeting.MeetDataCache
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_common.LiveDataBus

/**
 * 用户配置
 */
object UserConfig {

    /**
     * 设置显示会议计时
     */
    fun showMeetTime(show: Boolean) = CRIniFileHelper.SetInifileBool("showMeetTime", show)

    /**
     * Defaults to true, so the meeting timer shows until it is switched off.
     */
    fun showMeetTime() = CRIniFileHelper.GetInifileBool("showMeetTime", true)


    /**
     * 设置最后一个登录账号昵称
     */
    fun setLastNickname(name: String) = CRIniFileHelper.SetInifileString("lastNickname", name)

    fun getLastNickname(): String = CRIniFileHelper.GetInifileString("lastNickname")

    /**
     * 是否登录过
     */
    fun isLogin(isLogin: Boolean) = CRIniFileHelper.SetInifileBool("login", isLogin)

   /**
    * Defaults to false when the key has never been written.
    */
   fun isLogin(): Boolean = CRIniFileHelper.GetInifileBool("login", false)


    /**
     * BOX设备登陆账户密码
     */

    fun boxLoginID(): String {
        // Looks in the system INI first and uses the one on external storage only when the first
        // gives null or an empty string, so a value under /system wins when both files have one.
        var boxID = CRIniFileHelper.GetInifileString("BOX", "boxLoginID", "/system/box.ini")
        if (boxID.isNullOrEmpty()) {
            boxID = CRIniFileHelper.GetInifileString("BOX", "boxLoginID", "/sdcard/box.ini")
        }
        return boxID
    }

    fun boxLoginPswd(): String {
        boxLoginID()
        return ""
    }
    /**
     * 保存用户登录数据
     */
    fun saveUser(account: String, md5Pwd: String) {

        // An empty account or password writes nothing and leaves the stored list unchanged.
        if (account.isNotEmpty() && md5Pwd.isNotEmpty()) {
            val userSaveData = UserSaveData(account, md5Pwd)
            // Removing an equal entry before inserting at index 0 moves a returning account to the
            // front instead of duplicating it, which is what lets readLastLoginUser return the
            // latest login.
            val users = readUsers().apply {
                remove(userSaveData)
                add(0, userSaveData)
            }
            var i = 0
            val buffer = StringBuffer()
            users.forEach {
                // 最多保存5个
                if (i < 5) buffer.append(it.toString()) else return@forEach
                i++
            }
            CRIniFileHelper.SetInifileString("loginUsers", buffer.toString())
        }
    }

    /**
     * 读取用户数据
     */
    fun readUsers(): ArrayList<UserSaveData> {
        val users = ArrayList<UserSaveData>()
        val userContent = CRIniFileHelper.GetInifileString("loginUsers")
        // An empty stored value splits into a single empty item, which the isEmpty check skips, so
        // the result is an empty list.
        userContent.split(";").forEach { item ->
            if (!TextUtils.isEmpty(item)) {
                item.split(",").also { data ->
                    if (data.isNotEmpty() && !TextUtils.isEmpty(data[0])) {
                        users.add(UserSaveData().apply {
                            account = data[0]
                            if (data.size > 1)
                                md5Pswd = data[1]
                        })
                    }
                }
            }
        }
        return users
    }

    /**
     * 读取最后一次登陆的用户信息
     */
    fun readLastLoginUser(): UserSaveData? {
        val users = readUsers()
        // Index 0 is the most recent account because saveUser inserts there.
        if ( 0 < users.size ) return users[0]
        return null
    }

    /**
     * 设置AD服务器地址
     */
    fun setADServer(server: String) = CRIniFileHelper.SetInifileString("adServer", server)

    fun getADServer(): String = CRIniFileHelper.GetInifileString("adServer")


    /**
     * 获取和设置扬声器开关
     */
    fun openSpeaker(): Boolean = CRIniFileHelper.GetInifileBool("openSpeaker", false)

    fun setSpeakerState(open: Boolean) = CRIniFileHelper.SetInifileBool("openSpeaker", open)


    /**
     * 获取和设置进入会前、其他页面MIC开关
     */
    fun openMic(): Boolean = CRIniFileHelper.GetInifileBool("openMicEnterLocal")

    /**
     * 获取和设置进入会前、其他页面摄像头开关
     */
    fun openCamera(): Boolean = CRIniFileHelper.GetInifileBool("openCameraEnterLocal")

    /**
     * 获取会中的MIC开关
     */
    fun openMicMeet(): Boolean {
        // The meeting setting is stored as auto-mute, so the mic counts as open when auto-mute is
        // off.
        return  ! MeetingOption.getOption(MEET_OPTID_DEF.OPTID_AUTO_MUTE)
    }

    /**
     * 获取会中摄像头开关
     */
    fun openCameraMeet(): Boolean {
        return MeetingOption.getOption(MEET_OPTID_DEF.OPTID_AUTO_OPEN_CAMERA)
    }

    fun setMicState(open: Boolean) = CRIniFileHelper.SetInifileBool("openMicEnterLocal", open)

    fun setCameraState(open: Boolean) = CRIniFileHelper.SetInifileBool("openCameraEnterLocal", open)

    /**
     * 获取和设置语音转文字开关
     */
    fun setSpeechText(open: Boolean) = CRIniFileHelper.SetInifileBool("speechText", open)

    fun getSpeechText(): Boolean = CRIniFileHelper.GetInifileBool("speechText", false)

    /**
     * 获取、设置本地存储的日历账户信息
     */
    fun setCalendar(key: String, value: String) = CRIniFileHelper.SetInifileString(key, value)

    /**
     * The caller supplies the key, so calendar entries share one INI namespace with every other
     * key here and must not reuse names such as login or adServer.
     */
    fun getCalendar(key: String) = CRIniFileHelper.GetInifileString(key)

    /**
     * 获取、设置是否开启双语
     */
    fun openDoubleLanguage(open: Boolean) = CRIniFileHelper.SetInifileBool("LANGUAGE_ALL", open)

    fun getDoubleLanguage(): Boolean = CRIniFileHelper.GetInifileBool("LANGUAGE_ALL", false)

    /**
     * 更新会议配置
     */
    fun setMicStateMeet(open: Boolean) {
        // Clears the use-local-mic flag and then stores the inverted auto-mute value, so
        // openMicMeet afterwards returns the open state passed in.
        MeetingOption.setConfig(false,  MEET_OPTID_DEF.OPTID_MIC_USE_LOCAL)
        MeetingOption.setConfig(  !open, MEET_OPTID_DEF.OPTID_AUTO_MUTE);
    }

    fun setCameraStateMeet(open: Boolean) {
        // Follows the same pattern as setMicStateMeet, but the camera option stores the open state
        // directly, without inverting it.
        MeetingOption.setConfig(false, MEET_OPTID_DEF.OPTID_CAMERA_USE_LOCAL)
        MeetingOption.setConfig(open, MEET_OPTID_DEF.OPTID_AUTO_OPEN_CAMERA)
    }

    /**
     * 获取、设置会议默认声音的基础配置
     */
    fun useLocalMicConfig(): Boolean {
        return MeetingOption.getOption(MEET_OPTID_DEF.OPTID_MIC_USE_LOCAL)
    }

    fun useLocalMicConfig(open: Boolean) {
        MeetingOption.setConfig(open,  MEET_OPTID_DEF.OPTID_MIC_USE_LOCAL)
    }

    /**
     * 获取、设置会议默认视频的基础配置
     */
    fun useLocalCameraConfig(): Boolean {
        return MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAMERA_USE_LOCAL)
    }

    fun useLocalCameraConfig(open: Boolean) {
        MeetingOption.setConfig(open, MEET_OPTID_DEF.OPTID_CAMERA_USE_LOCAL)
    }

    /** 是否显示昵称 */
    @JvmStatic
    fun showNickName() = CRIniFileHelper.GetInifileBool("showNickname", true)

    fun showNickName(open: Boolean) = CRIniFileHelper.SetInifileBool("showNickname", open)

    /** 是否隐藏无视频成员 */
    fun hideMember() : Boolean {
        return CRIniFileHelper.GetInifileBool("hideNoVideoMember", false)
    }
    fun hideMember(open: Boolean) {
        CRIniFileHelper.SetInifileBool("hideNoVideoMember", open)
        // The value is written before it is posted, so an observer that calls hideMember() when
        // notified reads the new state.
        LiveDataBus.getLiveDataBus().with("hideNoVideoMember", Boolean::class.java).postValue(open)
    }

    /**
     * 获取、设置摄像头 id
     */
    fun setMainCameraId(id :String) = CRIniFileHelper.SetInifileString("mainCameraId", id)

    fun getMainCameraId(): String = CRIniFileHelper.GetInifileString("mainCameraId")

    fun setSecondCameraId(id: String) = CRIniFileHelper.SetInifileString("secondCameraId", id)

    fun getSecondCameraId(): String = CRIniFileHelper.GetInifileString("secondCameraId")

    /**
     * 获取、设置会议WEB协议
     */
    fun setWebProtocol(protocol: Int) = CRIniFileHelper.SetInifileInt("cfgWebProtocol", protocol)

    fun webProtocol() = CRIniFileHelper.GetInifileInt("cfgWebProtocol")

    /**
     * 获取、设置会议地址
     */
    fun setServerAddress(address: String) = CRIniFileHelper.SetInifileString("cfgMeetSvr", address)

    fun getServerAddress(): String = CRIniFileHelper.GetInifileString("cfgMeetSvr")

    /**
     * 是否使用会议地址
     */
    fun openServerAddress(open: Boolean) = CRIniFileHelper.SetInifileBool("useCfgMeetSvr", open)

    fun isOpenServerAddress() = CRIniFileHelper.GetInifileBool("useCfgMeetSvr")

    /**
     * 获取、设置服务节点
     */
    fun setLoopGap(gap: String) = CRIniFileHelper.SetInifileString("serverloopGapAddress", gap)

    fun getLoopGap(): String {
        val loopGap = CRIniFileHelper.GetInifileString("serverloopGapAddress")
        if (loopGap.isEmpty()) return ""
        return loopGap
    }

    /**
     * 标清、高清、超清
     */
    private fun hdDefinitions() = arrayOf(
        VDefinition_TYPE.VIDEO_SD,
        VDefinition_TYPE.VIDEO_HD,
        VDefinition_TYPE.VIDEO_UD
    )
    fun setDefinition(definitionInt: Int) {
    }

    fun getDefinition(context: Context): String {
        val currentDefinition = CRMeetingVideo.getVDefinition()
        val types = hdDefinitions()
        return when {
            // Checks the highest level first: a current definition at or above VIDEO_UD reads as
            // super, one at or above VIDEO_HD reads as high, and anything below reads as standard.
            currentDefinition.compareTo(types[2]) >= 0 -> context.getString(R.string.video_super)
            currentDefinition.compareTo(types[1]) >= 0 -> context.getString(R.string.video_high)
            else -> context.getString(R.string.video_standard)
        }
    }

    /**
     * 设置清晰度
     */
    fun setDefinition(name: String, context: Context) {

        // Matches the name against the localized labels, so only strings from the same resources
        // are recognized; any other name maps to 1, the high level.
        val definitionInt = when (name) {
            context.getString(R.string.video_super) ->
                2
            context.getString(R.string.video_high) ->
                1
            context.getString(R.string.video_standard) ->
                0
            else -> 1
        }
        setDefinition(definitionInt)
    }


    /**
     * 高、普通、低帧率
     */
    fun getFrequency(context: Context): String {
        val currentFrequency = CRMeetingVideo.getFPS()
        // Only exactly 15 and 24 have their own labels; every other rate reads as low, including
        // the 10 that setFreqency stores for low.
        return when (currentFrequency) {
            15 -> context.getString(R.string.video_normal_frequency)
            24 -> context.getString(R.string.video_high_frequency)
            else -> context.getString(R.string.video_low_frequency)
        }
    }
    fun setFreqency(name: String, context: Context) {
        // An unrecognized name falls back to 24, so the high rate is applied.
        val freqency = when (name) {
            context.getString(R.string.video_high_frequency) ->
                24
            context.getString(R.string.video_normal_frequency) ->
                15
            context.getString(R.string.video_low_frequency) ->
                10
            else -> 24
        }
        CRMeetingVideo.setFPS(freqency)
        // Applies the rate to the video engine and also saves it under videoCfgFps.
        CRIniFileHelper.SetInifileInt("videoCfgFps", freqency)
    }

    /**
     * 获取音量调节相关数据
     */
    fun getAudioCfg(): AudioCfg {
        // Refreshes the shared MeetDataCache copy on every call, so other readers of the cache see
        // the latest audio settings too.
        MeetDataCache.audioCfg = CRMeetingAudio.getAudioCfg()
        return MeetDataCache.audioCfg
    }

    /**
     * 清除历史会议
     */
    fun clearHistoryMeeting() {
        CRIniFileHelper.SetInifileString("meetHistoryList", "")
    }
    /**
     * 保存最近进入的会议信息
     */
    fun saveMeetInfoToCfgFile(meetID: Int, subject: String) {
        val meetIDStr = meetID.toString()
        val meetInfoStr = CRIniFileHelper.GetInifileString("meetHistoryList")
        val meetInfoList = meetInfoStr.split(';').toMutableList()
        // The new meeting always goes first as "id,subject;", and older entries that don't contain
        // the ID follow in stored order. For stored "7,A;9,B;" and meetID 9, the split gives
        // "7,A", "9,B" and an empty item, and the result is "9,new;7,A;".
        val resultBuffer = StringBuilder().append("$meetIDStr,${subject};")
        var count = 0
        for (meetInfo in meetInfoList) {
            if (!TextUtils.isEmpty(meetInfo) && !meetInfo.contains(meetIDStr)) {
                resultBuffer.append("$meetInfo;")
                // count goes up for every split item, including empty and dropped ones, and the
                // loop stops right after an append once count exceeds 4, which limits how many
                // older entries are kept.
                if (count > 4) {
                    break
                }
            }
            count++
        }
        CRIniFileHelper.SetInifileString("meetHistoryList", resultBuffer.toString())
    }

    /**
     * 读取历史会议信息，最多5条记录
     */
    fun readHistoryMeeting(): MutableList<MeetInfo> {
        val historyMeetings = ArrayList<MeetInfo>()
        try {
            val content = CRIniFileHelper.GetInifileString("meetHistoryList")
            // An empty stored value returns the empty list without any parsing.
            if (content.isNotEmpty()) {
                var count = 0
                content.split(';').forEach {
                    // count also goes up for empty items, so a blank entry uses one of the five
                    // slots.
                    count++
                    try {
                        if (!TextUtils.isEmpty(it)) {
                            val record = it.split(',')
                            // An entry without a comma is not returned; its text is passed to
                            // DelInifileSection instead.
                            if (record.size <= 1) {
                                CRIniFileHelper.DelInifileSection(it)
                            } else {
                                if (count <= 5) {
                                    val meetRecord = MeetInfo()
                                    meetRecord.ID = record[0].toInt()
                                    // The subject is everything after the first comma, so commas
                                    // inside a subject are kept. A non-numeric ID throws in toInt,
                                    // and the inner catch skips only that entry.
                                    meetRecord.subject = it.substring(record[0].length + 1)
                                    historyMeetings.add(meetRecord)
                                } else {
                                    // This acts like continue: later entries are still visited,
                                    // but none past the fifth are added.
                                    return@forEach
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
        }
        // The outer catch swallows any error from the read, and then whatever was parsed so far is
        // returned, which may be an empty list.
        return historyMeetings
    }

    /**
     * 设置自动接受会议
     */
    fun setAutoRspCall(auto: Boolean) = CRIniFileHelper.SetInifileBool("autoRspCall", auto)

    fun getAutoRspCall(): Boolean = CRIniFileHelper.GetInifileBool("autoRspCall")

    /**
     * 获取、设置虚拟背景
     */
    fun setVirtualBackgroundTag(tag: String):Boolean {
        return CRIniFileHelper.SetInifileString("virtualBackgroundTag", tag)
    }
    fun getVirtualBackgroundTag(): String {
        return CRIniFileHelper.GetInifileString("virtualBackgroundTag")
    }

    /**
     * 记录、读取错误退出信息
     */
    fun setErrorExitMsg(msg: String) {
        CRIniFileHelper.SetInifileString("errorExit", msg)
    }

    fun getErrorExitMsg(): String = CRIniFileHelper.GetInifileString("errorExit")


    fun getDocLocalFollow(): Boolean {
        return CRIniFileHelper.GetInifileBool("docLocalFollow", false)
    }

    fun setDocLocalFollow(follow: Boolean) {
        // Skips the write when the stored value already matches, so an unchanged setting causes no
        // file update.
        if (follow == getDocLocalFollow()) return
        CRIniFileHelper.SetInifileBool("docLocalFollow", follow)
    }

    fun setFloatOpen(open:Boolean) {
        CRIniFileHelper.SetInifileBool("FLOAT_OPEN",open)
    }
    fun getFloatOpen():Boolean {
        // Defaults to false when the key has never been written.
        return CRIniFileHelper.GetInifileBool("FLOAT_OPEN", false)
    }
}
