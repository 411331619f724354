/*
 * Walks the account login screen through its refusals and one success. An empty account and then
 * an empty password each stop the login with a toast, and a refused account shows the error text
 * and saves no user. The successful login must send the password as an MD5 hex digest and save the
 * account.
 */
package com.norravo.meetingmgr.login

import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.meetingmgr.NavigationActivity
import com.norravo.standin.SecondDevice
import com.norravo.ui_cfgfiles.UserConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows
import java.math.BigInteger
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /** One test: a saved login would make any later test of this class start logged in. */
    @Test
    fun emptyAndRefusedLoginsShowTheirMessagesThenLoginSendsDigestAndSavesUser() {
        SecondDevice.refuseLogins("dave", MGR_ERR_DEF.MGR_USR_PSWD_ERR)
        // The first tap opens the login screen from the home; the second submits the empty form.
        val host = Flows.firstStartToHome().tap("tvLogin").tap("tvLogin")
        assertEquals("Please enter the account", host.toasts().last())
        host.type("etAccount", "dave").tap("tvLogin")
        assertEquals("Please enter the password", host.toasts().last())
        host.type("etPwd", "wrong").tap("tvLogin").waitMs(500)
        assertEquals("Login failed: Wrong account or password", host.toasts().last())
        assertTrue(host.current() is LoginActivity)
        assertNull(UserConfig.readLastLoginUser())

        host.type("etAccount", "carol").type("etPwd", "pa55").tap("tvLogin").waitMs(500)
        assertTrue(host.current() is NavigationActivity)
        // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it to 32
        // lowercase hex digits, so a digest with leading zero bytes keeps its full length.
        val md5 = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest("pa55".toByteArray())))
        assertEquals(md5, SecondDevice.loginPassword("carol"))
        assertEquals("carol", UserConfig.readLastLoginUser()?.account)
        assertTrue(UserConfig.isLogin())
    }
}
