package com.norravo.crminterface.model;

/**
 * 白板类型
 */
public enum WB_BOARD_TYPE {
	WB_WHITE(0),	//白板
	WB_DOC(1);		//文档

	/**
	 * The code is given per constant, not taken from the order. WB_DOC stays 1 wherever it is
	 * declared.
	 */
	private int value = 0;

	WB_BOARD_TYPE(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Codes that match no type fall back to WB_WHITE.
	 */
	public static WB_BOARD_TYPE valueOf(int value) {
		WB_BOARD_TYPE ret = WB_WHITE;
		for (WB_BOARD_TYPE e : WB_BOARD_TYPE.values()) {
			if (e.value() == value) {
				ret = e;
				break;
			}
		}
		return ret;
	}
}
