package com.norravo.ui_common.bean

/**
 * @Description 弹窗item内容bean
 */
data class PopBean (var type:String,var default:Boolean,val id:Int)
