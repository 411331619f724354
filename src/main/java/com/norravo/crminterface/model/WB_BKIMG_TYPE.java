package com.norravo.crminterface.model;

/**
 * 白板页背景图类型
 */
public enum WB_BKIMG_TYPE {
	WB_BKIMG_NULL(0);	//无背景图

	/**
	 * Each constant sets its own code, so the order of the constants does not change the numbers.
	 */
	private int value = 0;

	WB_BKIMG_TYPE(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Codes that match no type fall back to WB_BKIMG_NULL.
	 */
	public static WB_BKIMG_TYPE valueOf(int value) {
		WB_BKIMG_TYPE ret = WB_BKIMG_NULL;
		for (WB_BKIMG_TYPE e : WB_BKIMG_TYPE.values()) {
			if (e.value() == value) {
				ret = e;
				// The first constant with a matching code wins.
				break;
			}
		}
		return ret;
	}
}
