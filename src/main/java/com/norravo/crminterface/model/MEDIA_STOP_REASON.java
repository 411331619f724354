/*
 * Reasons a media share stopped, numbered by ordinal from 0 for MEDIA_CLOSE to 5 for
 * MEDIA_EXCEPTION, with a private reverse lookup.
 */
package com.norravo.crminterface.model;

/**
 * 多媒体共享状态 停止原因
 */
public enum MEDIA_STOP_REASON {
	MEDIA_CLOSE, 			//用户关闭
	MEDIA_FINI, 			//播放完毕
	MEDIA_FILEOPEN_ERR, //文件打开失败
	MEDIA_FORMAT_ERR,   //文件格式错误
	MEDIA_UNSUPPORT,	//不支持的数据
	MEDIA_EXCEPTION,	//异常
	;

	public int value() {
		return this.ordinal();
	}

	private int MEDIA_STOP_REASON_value() { return this.value(); }

	/**
	 * An unmatched number falls back to MEDIA_CLOSE, the same result as 0, so an unknown code
	 * reads as a user close.
	 */
	private static MEDIA_STOP_REASON valueOf(int value) {
		MEDIA_STOP_REASON nRet = MEDIA_CLOSE ;
		for(MEDIA_STOP_REASON item : MEDIA_STOP_REASON.values()) {
			if(item.MEDIA_STOP_REASON_value() == value) {
				nRet = item;
				break;
			}
		}

		return nRet;
	}

}
