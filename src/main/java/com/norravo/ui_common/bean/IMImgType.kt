package com.norravo.ui_common.bean

/**
 * @Description im 图片状态
 */
enum class IMImgType{LOADING,LOAD_SUCCESS,LOAD_FAIL,LOAD_NULL}
