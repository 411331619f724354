/*
 * Checks the password prompt of a protected meeting. Joining Weekly with password 123456 keeps the
 * user out until the password is given: a wrong entry is refused with a toast and the prompt
 * stays, and the right one enters.
 */
package com.norravo.meeting

import com.norravo.meetingmgr.HomeActivity
import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A protected meeting asks for its password: a wrong one is refused, the right one lets in. */
@RunWith(RobolectricTestRunner::class)
class MeetingPasswordTest {
    @Test
    fun wrongPasswordIsRefusedAndTheRightOneEnters() {
        val host = MeetSteps.joinByNumber(pswd = "123456")
        // A current meeting of 0 means no meeting has been entered yet.
        assertEquals(0, SecondDevice.currentMeeting())
        host.type("etInput", "111111").tap("OK")
        assertEquals("Wrong meeting password", host.toasts().last())
        assertEquals(0, SecondDevice.currentMeeting())
        // The input must still be there so a second try is possible.
        assertNotNull(host.find("etInput"))
        host.type("etInput", "123456").tap("OK")
        // Any id other than 0 shows that the right password entered a meeting.
        assertTrue(SecondDevice.currentMeeting() != 0)
        assertTrue(host.visibleTexts().contains("Weekly"))
    }
}
