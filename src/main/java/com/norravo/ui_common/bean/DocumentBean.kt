package com.norravo.ui_common.bean

/**
 * @Description 文档bean
 */
data class DocumentBean(val name: String,val path : String,var isFile:Boolean = false)
