/*
 * Robolectric test that drives the SDK as an embedding app would. It creates two meetings from a
 * second device, sets the server address, logs in, joins one meeting, leaves, and then joins the
 * other with a password and without login. A callback records login and join-state events in a
 * list, so each step checks both the meeting the second device sees and the last event.
 */
package com.norravo.meeting

import android.app.Application
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.WEBPROTOCOL
import com.norravo.standin.SecondDevice
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.MD5Util
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.Flows

/** An embedding app (its own Application) uses the SDK: server address, login, join, leave, join without login. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CRMeetingSDKTest {
    @Test
    fun embeddingAppLogsInJoinsLeavesAndJoinsWithoutLogin() {
        val weekly = SecondDevice.createMeeting("bob", "Weekly", "")
        val review = SecondDevice.createMeeting("bob", "Review", "4321")
        val host = AppHost.launch(null)
        val app = host.current()!!
        val events = mutableListOf<String>()
        val cb = object : CRMeetingSDKCallback() {
            override fun onLoginRslt(err: CRMEETINGSDK_ERR) { events.add("login $err") }
            override fun onJoinMeetingState(state: CRMEETINGSDK_MEETING_STATE, err: CRMEETINGSDK_ERR) { events.add("$state") }
        }
        host.run { CRMeetingSDK.init(app, "httpsn://meet.example.com", cb) }
        assertEquals(WEBPROTOCOL.WEBP_HTTPS_NOVERIFY.ordinal, UserConfig.webProtocol())
        assertEquals("meet.example.com", UserConfig.getServerAddress())

        // The password is sent as its MD5 hex, the form MD5Util produces.
        host.run { CRMeetingSDK.login("alice", MD5Util.MD5("secret")) }
        assertEquals(listOf("login CRMSDKERR_SUCCESS"), events)
        Flows.allowAll(host.run { CRMeetingSDK.joinMeeting(app, weekly, "") })
        assertEquals(weekly, SecondDevice.currentMeeting())
        assertEquals("CRMSDK_MEETING_ING", events.last())

        host.run { CRMeetingSDK.leaveMeeting() }
        // After leaving, the second device reports 0 as its current meeting.
        assertEquals(0, SecondDevice.currentMeeting())
        assertEquals("CRMSDK_MEETING_NONE", events.last())
        // Uses the password the review meeting was created with, and the nickname given here
        // becomes this member's name.
        Flows.allowAll(host.run { CRMeetingSDK.joinMeetingWithoutLogin(app, review, "4321", "u-7", "Dave", false) })
        assertEquals(review, SecondDevice.currentMeeting())
        assertEquals("Dave", CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId()))
        assertTrue(host.visibleTexts().contains("Review"))
    }
}
