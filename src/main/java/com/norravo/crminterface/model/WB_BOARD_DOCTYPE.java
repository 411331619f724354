package com.norravo.crminterface.model;

/**
 * 白板文件类型
 */
public enum WB_BOARD_DOCTYPE {
	WD_IMG(0),		//图片页
	WD_PPT(1),		//PPT
	WD_PPTANIM(2);	//带动画的PPT

	/**
	 * Codes are set per constant, so reordering the constants keeps the numbers exchanged.
	 */
	private int value = 0;

	WB_BOARD_DOCTYPE(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Codes that match no type fall back to WD_IMG.
	 */
	public static WB_BOARD_DOCTYPE valueOf(int value) {
		WB_BOARD_DOCTYPE ret = WD_IMG;
		for (WB_BOARD_DOCTYPE e : WB_BOARD_DOCTYPE.values()) {
			if (e.value() == value) {
				ret = e;
				break;
			}
		}
		return ret;
	}
}
