/*
 * Media-sharing play states numbered by ordinal, 0 start, 1 pause, 2 stop, with a reverse lookup.
 */
package com.norravo.crminterface.model;

/**
 * 多媒体共享状态
 */
public enum MEDIA_STATE {
	MEDIA_START,
	MEDIA_PAUSE,
	MEDIA_STOP,
	;
	public int value() {
		return this.ordinal();
	}
	private int MEDIA_STATE_value() { return this.ordinal(); }
	
	/**
	 * A number that matches no ordinal gives MEDIA_STOP.
	 */
	protected static MEDIA_STATE valueOf(int value) {
		MEDIA_STATE nRet = MEDIA_STOP;
		for(MEDIA_STATE item: MEDIA_STATE.values()){
			if(item.MEDIA_STATE_value() == value) {
				nRet = item;
				break;
			}
		}
		
		return nRet;
	}
}
