/*
 * Covers two starts of the app. One logs in, exits with two backs and restarts, expecting the
 * saved user to be logged in again without the privacy prompt. The other refuses the privacy
 * policy on first launch and expects no activity left.
 */
package com.norravo.meetingmgr

import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.model.LOGIN_STATE
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun laterStartLogsTheSavedUserInAgain() {
        val host = Flows.loginToNavigation("carol", "pa55").back().back()
        // Exiting this way leaves the state LOGIN_NULL, so the login seen after the restart must
        // come from the start itself.
        assertTrue(host.hasExited())
        assertEquals(LOGIN_STATE.LOGIN_NULL, CRMeetingMgr.getLoginState())

        val later = host.restart().waitMs(1000)
        assertNull(later.find("Agree"))
        assertTrue(later.current() is NavigationActivity)
        assertEquals(LOGIN_STATE.LOGIN_SUCCESS, CRMeetingMgr.getLoginState())
    }

    @Test
    fun disagreeingWithThePrivacyPolicyClosesTheApp() {
        val host = AppHost.launch(null)
        assertTrue(host.visibleTexts().contains("Privacy policy"))
        host.tap("Disagree").waitMs(1000)
        assertNull(host.current())
    }
}
