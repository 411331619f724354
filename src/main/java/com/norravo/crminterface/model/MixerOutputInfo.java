/*
 * Progress of one mixer output, starting at OUTPUT_NONE with zero duration, zero size and no
 * error.
 */
package com.norravo.crminterface.model;

public class MixerOutputInfo {
	public MIXER_OUTPUT_STATE state;
	public long duration;
	public long fileSize;
	public CRVIDEOSDK_ERR_DEF errCode;
	
	public MixerOutputInfo() {
		state = MIXER_OUTPUT_STATE.OUTPUT_NONE;
		duration = 0;
		fileSize = 0;
		errCode = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
	}
}
