/*
 * Live-broadcast states with explicit codes 0 to 2 and a reverse lookup by code.
 */
package com.norravo.crminterface.model;

/**
 * 视频直播状态
 */
public enum LIVE_STATE {
	 LS_NULL(0),	    ///< 未开启
	 LS_STARTING(1),    ///< 启动中
	 LS_RUNNING(2),	    ///< 正在直播
	;
	
	private int value = 0;
	private LIVE_STATE(int value) {
		this.value = value;
	}
	
	public int value(){
		return this.value;
	}
	
	
	/**
	 * Codes outside 0 to 2 map to LS_NULL, so a state of 9 reads as not started.
	 */
	public static LIVE_STATE valueOf(int state) {
		LIVE_STATE nRet = LS_NULL;
		for(LIVE_STATE item:LIVE_STATE.values()){
			if(item.value()==state){
				nRet = item;
				break;
			}
		}
		
		return nRet;
	}
}
