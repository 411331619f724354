/*
 * Lists the whiteboard zoom modes, each coded by its declaration position, and valueOf(int) maps a
 * code back to its mode.
 */
package com.norravo.crminterface.model;

/**
 * 白板支持的放大，缩小的方式
 */
public enum WB_SCALE_TYPE {

	WB_SCALE_50,
	WB_SCALE_100,
	WB_SCALE_150,
	WB_SCALE_200,
	WB_SCALE_SADP, // 默认自适应缩放
	WB_SCALE_WIDTH; // 按宽度比例缩放

	public int value() {
		return this.ordinal();
	}

	/**
	 * WB_SCALE_TYPE 根据value取type
	 */
	protected static WB_SCALE_TYPE valueOf(int scaleType) {
		// Codes with no match, such as -1 or 6, fall back to 100% zoom.
		WB_SCALE_TYPE wDocType = WB_SCALE_100;
		for (WB_SCALE_TYPE docType : WB_SCALE_TYPE.values()) {
			if (docType.value() == scaleType) {
				wDocType = docType;
				break;
			}
		}
		return wDocType;
	}
}
