/*
 * Pairs a list of whiteboard elements with an option string.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.model.WBElementData

data class ElementCacheBean(val wdList:ArrayList<WBElementData>, val option:String)
