package com.norravo.meeting.main

import com.norravo.crminterface.CRMeetingMember
import com.norravo.standin.SecondDevice
import host.AppHost
import org.junit.Assert.fail
import testsupport.Flows

/** Steps of the in-meeting jobs (members, chat, settings, virtual background) that their tests share. */
object MeetingSteps {
    /** The meeting that enter joined, and the terms of the members who entered with Ann. */
    var meetId = 0
    var bob: Short = 0
    var carl: Short = 0

    /** Ann joins Bob's meeting by its number from the home screen; Bob and Carl enter; with asHost Bob hands her the host role. */
    fun enter(asHost: Boolean = true): AppHost {
        meetId = SecondDevice.createMeeting("bob", "Weekly", "")
        val host = Flows.firstStartToHome().tap("tvEnter").type("etNumber", "$meetId").type("etName", "Ann")
        Flows.allowAll(host.tap("btnJoin"))
        host.run { bob = SecondDevice.enter("Bob"); carl = SecondDevice.enter("Carl") }
        if (asHost) host.run { SecondDevice.takeHost(bob); SecondDevice.giveHost(bob, CRMeetingMember.getMyTermId()) }
        return host
    }

    /** Taps a button of the meeting's bottom bar, bringing the hidden bars back first. */
    fun bar(host: AppHost, button: String): AppHost {
        if (host.find(button) == null) host.touchScreen()
        return host.tap(button)
    }

    /** Taps item of the meeting's more dialog. */
    fun more(host: AppHost, item: String): AppHost = bar(host, "ivMore").tap(item)

    /** Opens the member list and lets it fill (its sorting runs on its own thread). */
    fun members(host: AppHost): AppHost = until(bar(host, "ivMember"), "me)")

    /** Lets the app run, in real time too, until text shows; at most 10 s. */
    fun until(host: AppHost, text: String): AppHost {
        for (i in 0 until 100) {
            if (host.visibleTexts().any { it.contains(text) }) return host
            Thread.sleep(50)
            host.waitMs(100)
        }
        fail("'$text' does not show: ${host.visibleTexts()}")
        return host
    }
}
