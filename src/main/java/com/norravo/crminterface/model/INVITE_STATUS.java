/*
 * Call states of a roll-call invitation, numbered by ordinal from 0 for ringing to 4 for hung up,
 * with a reverse lookup from number to state.
 */
package com.norravo.crminterface.model;

/**
 * 点名邀请对端处理状态
 * 
 */
public enum INVITE_STATUS {
	IS_RINGING,
	IS_ACCEPTED,
	IS_DECLINED,
	IS_NORESPONSE,
	IS_HUNGUP,;
	
	private int INVITE_STATUS_value(){ return this.ordinal(); }
	
	public int value(){
		return this.ordinal();
	}
	
	/**
	 * Unmatched numbers fall back to IS_HUNGUP, so 3 gives IS_NORESPONSE but 7 also gives
	 * IS_HUNGUP.
	 */
	private static INVITE_STATUS valueOf(int value) {
		INVITE_STATUS nRet = IS_HUNGUP;
		for(INVITE_STATUS item : INVITE_STATUS.values()) {
			if(item.INVITE_STATUS_value()==value){
				nRet = item;
				break;
			}
		}
		
		return nRet;
	}
}
