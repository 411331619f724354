/*
 * Logs in through the AD login screen. A first attempt without a server sends no password and
 * stays on the screen. With the server filled in, the login reaches NavigationActivity and the
 * server and account are saved in UserConfig.
 */
package com.norravo.meetingmgr.login

import com.norravo.meetingmgr.NavigationActivity
import com.norravo.standin.SecondDevice
import com.norravo.ui_cfgfiles.UserConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

@RunWith(RobolectricTestRunner::class)
class ADLoginActivityTest {

    @Test
    fun incompleteFormSendsNothingThenLoginSavesServerAndUser() {
        val host = Flows.firstStartToHome().tap("ivAD").type("etAccount", "dan").type("etPwd", "s3cret").tap("tvLogin").waitMs(500)
        assertTrue(host.current() is ADLoginActivity)
        assertNull(SecondDevice.loginPassword("dan"))

        host.type("etServer", "ad.example.local").tap("tvLogin").waitMs(500)
        assertTrue(host.current() is NavigationActivity)
        // The password sent must differ from the one typed.
        assertNotEquals("s3cret", SecondDevice.loginPassword("dan"))
        assertEquals("ad.example.local", UserConfig.getADServer())
        assertEquals("dan", UserConfig.readLastLoginUser()?.account)
    }
}
