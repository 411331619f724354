/*
 * Logs out from the personal information page and checks that the app returns to HomeActivity with
 * login state LOGIN_NULL. It then checks that a restart does not log the account back in.
 */
package com.norravo.meetingmgr

import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.model.LOGIN_STATE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** "Me" → personal information. */
@RunWith(RobolectricTestRunner::class)
class PersonalActivityTest {

    @Test
    fun logoutReturnsHomeAndTheNextStartStaysLoggedOut() {
        val host = Flows.loginToNavigation("carol", "pa55").tap("btnMy").tap("llMy")
        assertTrue(host.visibleTexts().containsAll(listOf("Name", "carol", "Account")))
        host.tap("tvLogout").waitMs(500)
        assertTrue(host.current() is HomeActivity)
        assertEquals(LOGIN_STATE.LOGIN_NULL, CRMeetingMgr.getLoginState())

        // waitMs(1000) leaves time for any automatic login to happen before the state is read.
        val later = host.restart().waitMs(1000)
        assertTrue(later.current() is HomeActivity)
        assertEquals(LOGIN_STATE.LOGIN_NULL, CRMeetingMgr.getLoginState())
    }
}
