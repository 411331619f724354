/*
 * Checks that a meeting screen which finishes while starting leaves the running meeting and the
 * login alone. First, with only the splash screen up, the meeting activity is started directly,
 * and the splash screen must stay current. Then, inside a joined meeting, a second meeting
 * activity is built, created and destroyed. The meeting id, the login state and the current screen
 * must all be unchanged.
 */
package com.norravo.meeting

import android.content.Intent
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.meetingmgr.SplashActivity
import com.norravo.standin.SecondDevice
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A meeting screen that finishes as it starts (no library yet, or one already open) leaves the meeting alone. */
@RunWith(RobolectricTestRunner::class)
class MeetingActivityStartTest {
    @Test
    fun earlyFinishedMeetingScreensTearNothingDown() {
        // launch(null) starts the app with no intent, on its splash screen.
        val host = AppHost.launch(null)
        val splash = host.current()!!
        host.run { splash.startActivity(Intent(splash, MeetingActivity::class.java)) }
        MeetSteps.assertIn(host, SplashActivity::class.java)

        MeetSteps.join(host.tap("Agree").waitMs(1000), SecondDevice.createMeeting("bob", "Weekly", ""))
        val id = SecondDevice.currentMeeting()
        // This second instance is created and destroyed while the joined meeting's screen stays
        // open.
        Robolectric.buildActivity(MeetingActivity::class.java).create().destroy()
        assertEquals(id, SecondDevice.currentMeeting())
        assertEquals(MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS, CRMeetingLogin.getState())
        MeetSteps.assertIn(host, MeetingActivity::class.java)
    }
}
