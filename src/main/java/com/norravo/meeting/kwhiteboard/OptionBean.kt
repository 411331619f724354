package com.norravo.meeting.kwhiteboard

/**
 * Undo history of one board: the actions of page iPage, optionIndex the last one applied (-1 none).
 */
data class OptionBean(var optionIndex: Int, val iPage: Int, val optionList: ArrayList<ElementCacheBean>)
