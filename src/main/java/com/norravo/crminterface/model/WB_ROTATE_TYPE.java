package com.norravo.crminterface.model;

/**
 * 白板旋转角度
 */
public enum WB_ROTATE_TYPE {
	WB_ROTATE_0(0);	//不旋转

	/**
	 * The number is set per constant, so new angles can be added in any order.
	 */
	private int value = 0;

	WB_ROTATE_TYPE(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Codes that match no type fall back to WB_ROTATE_0.
	 */
	public static WB_ROTATE_TYPE valueOf(int value) {
		WB_ROTATE_TYPE ret = WB_ROTATE_0;
		for (WB_ROTATE_TYPE e : WB_ROTATE_TYPE.values()) {
			if (e.value() == value) {
				ret = e;
				break;
			}
		}
		return ret;
	}
}
