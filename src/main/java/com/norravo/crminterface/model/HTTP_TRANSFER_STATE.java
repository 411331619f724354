/*
 * Transfer lifecycle states whose numeric form is the ordinal, so 0 is idle through 3 finished,
 * and valueOf(int) maps a number back to a state.
 */
package com.norravo.crminterface.model;

public enum HTTP_TRANSFER_STATE {
	HTTPFS_NULL,	    //空闲
	HTTPFS_QUEUE,	    //等待传输
	HTTPFS_TRANSFERING,	//正在传输
	HTTPFS_FINISHED;	//传输完成
	
	public int value(){
		return this.ordinal();
	}
	
	/**
	 * Linear scan over the constants; a number with no match, such as 9 or -1, returns HTTPFS_NULL
	 * instead of throwing.
	 */
	protected static HTTP_TRANSFER_STATE valueOf(int value) {
		HTTP_TRANSFER_STATE enumRet = HTTP_TRANSFER_STATE.HTTPFS_NULL;
		for(HTTP_TRANSFER_STATE item : HTTP_TRANSFER_STATE.values()) {
			if(item.value() == value) {
				enumRet = item;
				break;
			}
		}
		return enumRet;
	}
}
