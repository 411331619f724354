package com.norravo.meeting

import com.norravo.crminterface.model.AudioCfg

/**
 * State of the meeting in progress, kept in memory for the process.
 */
object MeetDataCache {

    // Between entering the meeting screen and leaving it
    var inMeeting = false

    // Logins of the current meeting that succeeded, so a reconnect can tell it is not the first
    var loginSuccessCount = 0

    // Whether this user has been host at any time in this meeting
    var hasBeenHost = false

    // SDK data directory
    var appPath = ""

    /**
     * Audio settings, starting from AudioCfg's defaults.
     */
    var audioCfg = AudioCfg()

    // File suffixes listed as videos in the document lists
    var videoFormat = listOf(".mp4", ".avi", ".mov", ".mkv", ".flv", ".wmv", ".3gp", ".rmvb")
}
