package com.norravo.meeting.main

import com.norravo.standin.SecondDevice
import host.AppHost
import testsupport.Flows

/** Steps of the in-meeting jobs (members, chat, settings, virtual background) that their tests share. */
object MeetingSteps {
    /** The meeting that enter joined, and the terms of the members who entered with Ann. */
    var meetId = 0
    var bob: Short = 0
    var carl: Short = 0

    /** Ann joins Bob's meeting by its number from the home screen; Bob and Carl enter; with asHost Bob hands her the host role. */
    fun enter(asHost: Boolean = true): AppHost {
        // A new weekly meeting is created each time, and its number is kept for rejoining.
        meetId = Flows.weekly()
        val host = Flows.allowAll(Flows.joinByNumber(Flows.firstStartToHome(), meetId, "Ann"))
        // Bob's and Carl's terms are recorded for the tests that act as them.
        host.run { bob = SecondDevice.enter("Bob"); carl = SecondDevice.enter("Carl") }
        if (asHost) Flows.becomeHost(host, bob)
        return host
    }

    /** Opens the member list and lets it fill (its sorting runs on its own thread). */
    fun members(host: AppHost): AppHost = Flows.untilShows(Flows.bar(host, "ivMember"), "me)")
}
