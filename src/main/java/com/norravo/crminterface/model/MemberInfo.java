/*
 * Member record with id, nickname and status enums set from int codes.
 */
package com.norravo.crminterface.model;

public class MemberInfo {
	public String userId;
	public String nickName;
	public VSTATUS videoStatus;
	public ASTATUS audioStatus;
	
	private void setAudioStatus(int value) {
		ASTATUS[] status = ASTATUS.values();
		// The code wraps by remainder, e.g. with three constants 4 maps to index 1; a negative
		// code gives a negative index and throws.
		audioStatus = status[value%status.length];
	}
	
	private void setVideoStatus(int value) {
		VSTATUS[] status = VSTATUS.values();
		videoStatus = status[value%status.length];
	}
	
	private void MemberInfo_setUserId(String uid) {
		userId = uid;
	}
	
	private String MemberInfo_getUserId() {
		return userId;
	}
	
	private void MemberInfo_setNickName(String name) {
		nickName = name;
	}
	
	private String MemberInfo_getNickName() {
		return nickName;
	}

}
