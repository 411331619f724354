/*
 * Logs in as carol, opens settings from Me, turns btnRspAuto on, and backs out until the app
 * exits; it then restarts the same host and checks that the switch was kept and that About lists
 * the version.
 */
package com.norravo.meetingmgr.settings

import com.norravo.ui_controls.MultiSwitch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows

/** "Me" → settings and about. */
@RunWith(RobolectricTestRunner::class)
class MgrSettingActivityTest {

    @Test
    fun switchesAreKeptAcrossStartsAndAboutShowsTheVersion() {
        val host = Flows.loginToNavigation("carol", "pa55").tap("btnMy").tap("btnSetting")
        assertFalse((host.find("btnRspAuto") as MultiSwitch).getSwitchState())
        host.tap("btnRspAuto>iv_switch").back().back().back()
        assertTrue(host.hasExited())

        // The wait lets the restarted app settle before the taps.
        val later = host.restart().waitMs(1000).tap("btnMy").tap("btnSetting")
        assertTrue((later.find("btnRspAuto") as MultiSwitch).getSwitchState())
        later.back().tap("btnAbout")
        assertTrue(later.visibleTexts().containsAll(listOf("Version", "V1.0.0")))
    }
}
