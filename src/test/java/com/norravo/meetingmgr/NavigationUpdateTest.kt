/*
 * Serves a fake update from a local HTTP server. It checks that the logged-in home offers the
 * update, and that confirming downloads it and hands the file to the installer. The update is
 * announced before the login, so the offer comes up with the home. Every request path the server
 * sees is recorded in asked.
 */
package com.norravo.meetingmgr

import com.norravo.standin.SecondDevice
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Flows
import java.net.InetSocketAddress

/** The update that the library announces is offered on the logged-in home and downloaded from its server. */
@RunWith(RobolectricTestRunner::class)
class NavigationUpdateTest {

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        val apk = ByteArray(200 * 1024)
        val asked = ArrayList<String>()
        // Port 0 lets the system pick a free port, which is read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            asked.add(ex.requestURI.path)
            ex.sendResponseHeaders(200, apk.size.toLong())
            ex.responseBody.use { it.write(apk) }
        }
        server.start()
        try {
            val host = Flows.firstStartToHome()
            SecondDevice.announceUpdate("1.0.0-2.1.0", "127.0.0.1:${server.address.port}")
            host.tap("tvLogin").type("etAccount", "carol").type("etPwd", "pa55").tap("tvLogin").waitMs(500)
            assertTrue(host.visibleTexts().containsAll(listOf("A new version is available. Update now?", "Update")))

            Flows.until(host.tap("tv_confirm"), "nothing was handed to the installer", seconds = 5) { host.outsideIntents.isNotEmpty() }
            assertEquals(listOf("/Update/android_net/2.1.0/NORRAVOMeeting2.1.0.apk"), asked)
            assertEquals("application/vnd.android.package-archive", host.outsideIntents.last().type)
        } finally {
            // stop(0) sits in finally so the server is shut down even when an assertion fails.
            server.stop(0)
        }
    }
}
