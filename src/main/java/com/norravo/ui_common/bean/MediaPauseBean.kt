/*
 * Pairs an operatorID with a bPause flag; equality compares both fields.
 */
package com.norravo.ui_common.bean

data class MediaPauseBean(val operatorID:Short,val bPause:Boolean)
