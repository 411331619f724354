/*
 * Caption settings whose display type starts hidden and whose semicolon-separated language lists
 * start empty.
 */
package com.norravo.crminterface.model;

public class CaptionsCfg {
	/**
	 *  显示类型
	 */
	public CAPTIONS_SHOW_TYPE _showType = CAPTIONS_SHOW_TYPE.CST_HIDE;
	/**
	 * 支持语言[";"间隔]
	 */
	public String _supportLanguages = "";
	/**
	 *  当前翻译语言[";"间隔]
	 */
	public String _curTranslateLangs = "";
}
