/*
 * Turns on the personal room's password, saves it and checks the stored password of the account's
 * personal meeting, found by the ID in MgrDataCache.loginRsp.
 */
package com.norravo.meetingmgr

import com.norravo.standin.SecondDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** "Me" → personal room settings, saved through the library. */
@RunWith(RobolectricTestRunner::class)
class PersonalSettingActivityTest {

    @Test
    fun personalRoomPasswordIsSaved() {
        val host = Flows.loginToNavigation("carol", "pa55").tap("btnMy").tap("btnPersonal").waitMs(300)
        host.tap("btnPwd>iv_switch").type("etPwd", "2468").tap("tvRight").waitMs(300)
        assertEquals("Meeting changed", host.toasts().last())
        val personal = MgrDataCache.loginRsp.personalMeetID
        assertEquals("2468", SecondDevice.meetingsOf("carol").first { it.ID == personal }.pswd)
    }
}
