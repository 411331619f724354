/*
 * Pairs a Short id with an Int ms value; equality compares both.
 */
package com.norravo.ui_common.bean

data class MediaDataBean(val id:Short,val ms:Int)
