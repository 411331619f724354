/*
 * Defaults to type VBKT_NULL with an empty image path.
 */
package com.norravo.crminterface.model;

/**
 * 虚拟背景配置
 */
public class VirtualBkCfg {
	public VIRTUALBK_TYPE type = VIRTUALBK_TYPE.VBKT_NULL;
	public String bkImgFile = "";	//背景图片文件
}
