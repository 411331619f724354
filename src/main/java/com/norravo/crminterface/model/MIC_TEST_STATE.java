/*
 * Microphone test modes coded by ordinal, so reordering the constants changes their codes.
 */
package com.norravo.crminterface.model;

public enum MIC_TEST_STATE {
	NULL_TEST, 
	RECORD_MIC, 
	PLAY_MIC, 
	RECORD_PLAY_MIC,
	;
	public int value() {
		return ordinal();
	}
	/**
	 * Unknown codes fall back to NULL_TEST, e.g. 2 gives PLAY_MIC and 9 gives NULL_TEST.
	 */
	public static MIC_TEST_STATE valueOf(int value) {
		MIC_TEST_STATE err = NULL_TEST;
		MIC_TEST_STATE[] errs = MIC_TEST_STATE.values();
		for(MIC_TEST_STATE e : errs) {
		  if (e.value() == value) {
		   err = e;
		   break;
		  }
		}
		return err;
	}
}
