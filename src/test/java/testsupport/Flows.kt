package testsupport

import android.content.Intent
import android.net.Uri
import com.norravo.crminterface.CRMeetingMember
import com.norravo.standin.SecondDevice
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.fail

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
        // tvLogin is tapped twice: on home it opens the login screen, and on that screen it
        // submits.
        host.tap("tvLogin").type("etAccount", account).type("etPwd", password).tap("tvLogin").waitMs(1000)
        assertEquals("com.norravo.meetingmgr.NavigationActivity", host.current()?.javaClass?.name)
        return host
    }

    /** Answers every permission prompt of the meeting screen (the app's own tip, then the system's) with Allow. */
    fun allowAll(host: AppHost): AppHost {
        // Each round answers one prompt. With none left it waits 500 ms and returns, and after 30
        // rounds it returns even if prompts still show.
        for (i in 0 until 30) {
            when {
                host.permissionPrompt() != null -> host.answerPermissions(true)
                host.find("Allow") != null -> host.tap("Allow")
                else -> return host.waitMs(500)
            }
        }
        return host
    }

    /** Bob's meeting "Weekly" (with password pswd, if any), made on the servers; its number. */
    fun weekly(pswd: String = ""): Int = SecondDevice.createMeeting("bob", "Weekly", pswd)

    /**
     * From the not-logged-in home: joins meeting id by its number as name (null: the name the screen
     * keeps from the last entry). The permission tips are left to answer.
     */
    fun joinByNumber(home: AppHost, id: Int, name: String? = null): AppHost {
        home.tap("tvEnter").type("etNumber", "$id")
        // With null, the name field stays as the screen kept it.
        if (name != null) home.type("etName", name)
        return home.tap("btnJoin")
    }

    /** First start, then name joins Bob's meeting "Weekly" by its number without logging in; the permission tips are left to answer. */
    fun joinWeekly(name: String, pswd: String = ""): AppHost = joinByNumber(firstStartToHome(), weekly(pswd), name)

    /** From the logged-in home: joins meeting id by its number under the account's name; the permission tips are left to answer. */
    fun joinLoggedIn(home: AppHost, id: Int): AppHost = home.tap("btnJoin").type("etNumber", "$id").tap("btnJoin")

    /** alice logs in and starts a new instant meeting, which she hosts; the permission tips are left to answer. */
    fun startMeeting(): AppHost = loginToNavigation().tap("New meeting").tap("Start meeting")

    /** First start through meeting id's link (a VIEW intent): the privacy dialog is accepted; the permission tips are left to answer. */
    fun openLink(id: Int): AppHost = AppHost.launch(Intent().setData(Uri.parse(SecondDevice.meetingLink(id)))).tap("Agree")

    /** The member of term from takes the host role and hands it to this device. */
    fun becomeHost(host: AppHost, from: Short): AppHost =
        host.run { SecondDevice.takeHost(from); SecondDevice.giveHost(from, CRMeetingMember.getMyTermId()) }

    /** Taps a button of the meeting's bars, a touch on the screen first bringing back the bars if they have hidden. */
    fun bar(host: AppHost, button: String): AppHost {
        if (host.find(button) == null) host.touchScreen()
        return host.tap(button)
    }

    /** Taps item of the meeting's more dialog. */
    fun more(host: AppHost, item: String): AppHost = bar(host, "ivMore").tap(item)

    /** Lets the app run, in real time too, until done holds (work on other threads); fails with what after at most seconds s. */
    fun until(host: AppHost, what: String, seconds: Int = 10, done: () -> Boolean): AppHost {
        // This runs seconds * 10 rounds of 100 ms, so the default 10 s gives 100 checks.
        for (i in 0 until seconds * 10) {
            if (done()) return host
            // The real sleep gives other threads time, and waitMs lets the app itself run.
            Thread.sleep(100)
            host.waitMs(100)
        }
        // fail throws, so the return below only satisfies the return type.
        fail("$what after $seconds s: ${host.visibleTexts()}")
        return host
    }

    /** Lets the app run until a visible text contains text; at most seconds s. */
    fun untilShows(host: AppHost, text: String, seconds: Int = 10): AppHost =
        until(host, "'$text' does not show", seconds) { host.visibleTexts().any { it.contains(text) } }

    /** Lets the app run until no visible text is text (work on its own thread ends); at most seconds s. */
    fun untilGone(host: AppHost, text: String, seconds: Int = 10): AppHost =
        until(host, "'$text' still shows", seconds) { !host.visibleTexts().contains(text) }
}
