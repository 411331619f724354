/*
 * Cover states coded by ordinal: uploading 0, pending 1, converting 2.
 */
package com.norravo.crminterface.model;

public enum COVER_STATE {
	CS_UPLOADING,
    CS_PENDING,
	CS_CONVERTING;
	
	public int value(){
		return ordinal();
	}

	private int COVER_STATE_value(){return ordinal();}
	
	protected static COVER_STATE valueOf(int value){
		// Any unmatched code, such as 7, yields CS_PENDING.
		COVER_STATE state = CS_PENDING;
		for (COVER_STATE cs : COVER_STATE.values()) {
			if (cs.value() == value) {
				state = cs;
				break;
			}
		}
		return state;
	}
}
