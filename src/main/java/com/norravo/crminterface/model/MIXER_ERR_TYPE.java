/*
 * Mixer error codes with fixed int values rather than ordinals, leaving a gap between 9 and 200,
 * with a private lookup that maps ints back to constants.
 */
package com.norravo.crminterface.model;

public enum MIXER_ERR_TYPE {
	ERR_NULL(0),
	
	CATCH_SCREEN_ERR(1),          /* 截屏(分享屏幕)获取图像失败  */
	RECORD_MAX(2),   		      /*  录像时长达到限制  */
	NO_DISK(3),   		      /*  录像目录磁盘空间已满,不足  */
	OTHRE_ERR(4),   		      /*  其它错误  */
	PARAMS_ERR(5),             /* 录像参数设置错误  */
	CFG_RESTRICTED(6),   		    /*  按照配置进行录像被拒绝  */
	MIXER_NOT_EXIST(7),   	        /*  指定的合成器不存在  */
	MIXER_ALREADY_EXIST(8),         /*  指定的合成器已经存在  */
	FILE_ERR(9),         	/*   运行中文件错误！   */
	
	NO_EMPTY_MCU(200),			  /*  没有空闲mcu */
	ERR_TYPE_BUTT(0xFFFF)
	;
	
	private MIXER_ERR_TYPE(int value) {
		this.value = value;
	};
	
	public int value() {
		return value;
	}

	/**
	 * An int that matches no constant, such as 50, yields ERR_TYPE_BUTT rather than ERR_NULL.
	 */
	private static MIXER_ERR_TYPE valueOf(int value) {
		MIXER_ERR_TYPE err = MIXER_ERR_TYPE.ERR_TYPE_BUTT;
		for (MIXER_ERR_TYPE m : values()) {
			if (m.value() == value) {
				err = m;
				break;
			}
		}
		return err;
	}

	private int value;
};
