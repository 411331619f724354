package testsupport

import host.AppHost
import org.junit.Assert.assertEquals

/** The first steps that many jobs share, done as the user does them from the launcher. */
object Flows {
    /** First start: the privacy dialog is accepted and the not-logged-in home shows. */
    fun firstStartToHome(): AppHost {
        val host = AppHost.launch(null)
        host.tap("Agree").waitMs(1000)
        assertEquals("com.norravo.meetingmgr.HomeActivity", host.current()?.javaClass?.name)
        return host
    }

    /** From the not-logged-in home: account login; the logged-in home shows. */
    fun loginToNavigation(account: String = "alice", password: String = "secret"): AppHost {
        val host = firstStartToHome()
        host.tap("tvLogin").type("etAccount", account).type("etPwd", password).tap("tvLogin").waitMs(1000)
        assertEquals("com.norravo.meetingmgr.NavigationActivity", host.current()?.javaClass?.name)
        return host
    }

    /** Answers every permission prompt of the meeting screen (the app's own tip, then the system's) with Allow. */
    fun allowAll(host: AppHost): AppHost {
        for (i in 0 until 30) {
            when {
                host.permissionPrompt() != null -> host.answerPermissions(true)
                host.find("Allow") != null -> host.tap("Allow")
                else -> return host.waitMs(500)
            }
        }
        return host
    }
}
