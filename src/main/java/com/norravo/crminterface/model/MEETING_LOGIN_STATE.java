/*
 * Meeting login lifecycle numbered by ordinal, 0 for LS_NULL up to 4 for LS_STOP_ING, with a
 * public reverse lookup.
 */
package com.norravo.crminterface.model;

/**
 * 会议登录状态
 */
public enum MEETING_LOGIN_STATE {
    LS_NULL,
	LS_LOGIN_ING,		// 正在会议登录
	LS_LOGIN_SUCCESS,	// 会议登录成功
	LS_LOGOUT_ING,		// 正在退出
	LS_STOP_ING			// 会议已经结束 正在停止，此时会议信息已经无效
	;
	
	public int value(){
		return this.ordinal();
	}
	
	
	/**
	 * Any number outside 0 to 4 returns LS_NULL.
	 */
	public static MEETING_LOGIN_STATE valueOf(int nValue ) {
		MEETING_LOGIN_STATE nRet = LS_NULL ;
		
		for(MEETING_LOGIN_STATE item : MEETING_LOGIN_STATE.values()) {
			if(item.value() == nValue) {
				nRet = item;
				break;
			}
		}
		
		return nRet;
	}
	
}
