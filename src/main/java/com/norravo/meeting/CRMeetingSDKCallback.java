/*
 * Base class whose methods all do nothing, so an app overrides only the events it needs.
 * CRMeetingSDK's manager listener calls notifyCallIn, notifyCallInCanceled, notifyLineOff and
 * onLoginRslt.
 */
package com.norravo.meeting;

import com.norravo.crminterface.model.MeetInfo;

public class CRMeetingSDKCallback {
    public void notifyCallIn(String callId, String callerId, MeetInfo meetinfo) {
    }

    public void notifyCallInCanceled(String callId) {
    }

    public void notifyLineOff(CRMEETINGSDK_ERR rsn) {
    }

    public void notifyUserJoined(String id, String name) {
    }

    public void notifyUserLeft(String id, String name) {
    }

    public void notifyInvite() {
    }

    public void onLoginRslt(CRMEETINGSDK_ERR err) {
    }

    public void onJoinMeetingState(CRMEETINGSDK_MEETING_STATE state, CRMEETINGSDK_ERR err) {
    }
}
