/*
 * Holds a command string together with a Data payload, which gets a default value when omitted.
 */
package com.norravo.meeting.main

data class TerminalMsgBean(
    val cmd: String,
    val data: Data = Data(0, "")
)
