package com.norravo.meeting

/**
 * Features of the meeting in progress; the meeting screen switches them off by join type, OEM or
 * the meeting's settings.
 */
object MeetFuncCache {
    /**
     * Everything starts enabled and, as an object, keeps its value for the process until set
     * again.
     */
    var enableVideo = true
    var enableMic = true
    var enableShare = true
    var enableMemList = true
    var enableScreenShare = true
    var enableDoc = true
    var enableInvite = true
    var enableSummary = true
    var enableWaitingRoom = true
    var docSaveToFile = true

    // The SDK user handles invitations (CRMeetingSDKCallback.notifyInvite) instead of the share dialog
    var customInvite = false
}
