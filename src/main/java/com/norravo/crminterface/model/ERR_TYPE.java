/*
 * File transfer error kinds coded by ordinal, from 0 for no error to 7 for decompression failure.
 */
package com.norravo.crminterface.model;

public enum ERR_TYPE {
	/**没有错误*/
	ERR_TYPE_NULL,
	/**非法请求或未知错误*/
	UNKNOW_ERR,
	/**文件大小不支持上传*/
	FILESIZE_UNSUPPORT,
	/**文件读写异常 例如文件加锁,无权限等*/
	FILE_READWRITE_ERR,
	/**压缩失败*/
	COMPRESS_FAILED,
	/**传输失败*/
	TRANS_FAILED,
	/**传输超时*/
	TRANS_TIMEOUT ,
	/**解压失败*/
	UNCOMPRESS_FAILED
	;

	public int value(){
		return ordinal();
	}
	
	public static ERR_TYPE valueOf(int value){
		// Unknown codes, such as 12, map to TRANS_FAILED.
		ERR_TYPE type = TRANS_FAILED;
		for(ERR_TYPE t:ERR_TYPE.values()){
			if(t.value() == value){
				type = t;
				break;
			}
		}
		return type;
	}
}
