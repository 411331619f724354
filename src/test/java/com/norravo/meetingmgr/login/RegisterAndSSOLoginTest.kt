/*
 * Reaches the register and SSO screens from the home that Flows.firstStartToHome leaves, then
 * checks each page by the current activity, by the views that find does or does not return, and by
 * the visible texts.
 */
package com.norravo.meetingmgr.login

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** The register and SSO screens, which only step through their pages (no login behind them). */
@RunWith(RobolectricTestRunner::class)
class RegisterAndSSOLoginTest {

    @Test
    fun registerContinuesToItsSecondStep() {
        val host = Flows.firstStartToHome().tap("tvLogin").tap("tvRegister")
        assertTrue(host.current() is RegisterActivity)
        host.tap("tvContinue")
        // Continue no longer being found is the sign that the first step was left.
        assertNull(host.find("Continue"))
        assertTrue(host.visibleTexts().contains("[Verification code]"))
    }

    @Test
    fun ssoClearsItsInputAndOpensTheIntro() {
        val host = Flows.firstStartToHome().tap("ivSSO")
        // The clear button is absent while the input is still empty.
        assertNull(host.find("ivClear"))
        host.type("etInput", "corp").tap("ivClear")
        assertEquals("", (host.find("etInput") as android.widget.EditText).text.toString())
        host.tap("tvSSOLink")
        assertTrue(host.current() is SSOIntroActivity)
    }
}
