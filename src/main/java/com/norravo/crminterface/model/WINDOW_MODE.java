/*
 * Lists video window modes, coded by declaration position; valueOf(int) maps a code back.
 */
package com.norravo.crminterface.model;

public enum WINDOW_MODE {
	VMANAGER_LOCK,			//主持人摄像头锁定
	VSPEAKER_TRACK,			//发言者轮循
	VPRESENTER_LOCK;		//主演人摄像头锁定

	public int value() {
		return this.ordinal();
	}

	/**
	 * WINDOW_MODE 根据value取type
	 */
	public static WINDOW_MODE valueOf(int mode){
		// Unknown codes, for example 3, fall back to VMANAGER_LOCK.
		WINDOW_MODE wMode = VMANAGER_LOCK;
		for (WINDOW_MODE wdMode : WINDOW_MODE.values()){
			if (wdMode.value() == mode){
				wMode = wdMode;
				break;
			}
		}

		return wMode;
	}
}
