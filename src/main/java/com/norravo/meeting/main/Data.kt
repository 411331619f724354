/*
 * Pairs an integer status with a vote id string, both read-only.
 */
package com.norravo.meeting.main

data class Data(
    val status:Int,     //状态
    val voteId:String,  //投票id
)
