package com.norravo.ui_common.bean

/**
 * @Description 网盘bean
 */
data class NetdiskBean(val name:String = "",val isDir:Boolean = false)
