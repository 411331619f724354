package com.norravo.ui_common.bean

import com.norravo.crminterface.model.OutIMMsgInfo

/**
 * @Description im 图片bean
 */
data class IMImgBean(var msgInfo: OutIMMsgInfo?,var localPath:String,var loadType:IMImgType = IMImgType.LOAD_NULL,var isUploadType:Boolean = false)
