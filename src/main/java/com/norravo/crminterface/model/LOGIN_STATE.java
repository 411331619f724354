/*
 * Login progress states numbered by ordinal, 0 to 2, with a reverse lookup.
 */
package com.norravo.crminterface.model;

public enum LOGIN_STATE {
	LOGIN_NULL,
	LOGIN_ING,     //正在登录
	LOGIN_SUCCESS, //登录成功
	;
	
	public int value(){
		return this.ordinal();
	}
	
	/**
	 * Any number that matches no ordinal returns LOGIN_NULL.
	 */
	public static LOGIN_STATE valueOf(int nState) {
		LOGIN_STATE nRet = LOGIN_NULL;
		for(LOGIN_STATE item : LOGIN_STATE.values()){
			if(item.value()==nState) {
				nRet = item;
				break;
			}
		}
		
		return nRet;
	}
}
