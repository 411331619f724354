/*
 * Kinds of content a mixer layout can place, coded by ordinal from 0 for MIXVTP_VIDEO to 7 for
 * MIXVTP_TEXT, so inserting a constant shifts every later code.
 */
package com.norravo.crminterface.model;

public enum MIXER_VCONTENT_TYPE {
	MIXVTP_VIDEO,			/*	视频	*/
	MIXVTP_PIC,				/*	图片	*/
	MIXVTP_SCREEN,			/*	分享屏幕	*/
	MIXVTP_MEDIA,			/*	文件播放	*/
	MIXVTP_TIMESTAMP,		/*	日期时间戳	*/
	MIXVTP_REMOTE_SCREEN,	/*	远程分享的屏幕	*/
	MIXVTP_WBOARD,       /* 白板流  */
	MIXVTP_TEXT          /* 文本流 */
	;
	
	public int value() {
		return ordinal();
	}
	
	private int MIXER_VCONTENT_TYPE_value() {
		return value();
	}
	
	/**
	 * Unknown codes fall back to MIXVTP_VIDEO.
	 */
	private static MIXER_VCONTENT_TYPE valueOf(int value) {
		MIXER_VCONTENT_TYPE type = MIXVTP_VIDEO;
		MIXER_VCONTENT_TYPE[] types = MIXER_VCONTENT_TYPE.values();
		for (MIXER_VCONTENT_TYPE t : types) {
			if (t.value() == value) {
				type = t;
				break;
			}
		}
		return type;
	}
}
