/*
 * Sets a custom login server from the home's settings, then checks that SecondDevice uses it and
 * that the field shows it when reopened. Switching it off afterwards restores the default.
 */
package com.norravo.meetingmgr

import android.widget.EditText
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

@RunWith(RobolectricTestRunner::class)
class ServerSettingActivityTest {

    @Test
    fun customAddressIsKeptAndUsedForLoginUntilSwitchedOff() {
        val host = Flows.firstStartToHome()
        assertEquals("localhost", SecondDevice.loginServer())

        // The value is kept on leaving with back; no save button is tapped.
        host.tap("setting").tap("iv_switch").type("etAddress", "10.0.0.7:8080").back()
        assertEquals("10.0.0.7:8080", SecondDevice.loginServer())
        host.tap("setting")
        assertEquals("10.0.0.7:8080", (host.find("etAddress") as EditText).text.toString())

        host.tap("iv_switch").back()
        assertEquals("localhost", SecondDevice.loginServer())
    }
}
