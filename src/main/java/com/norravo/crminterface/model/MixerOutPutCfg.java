/*
 * Mixer output settings: by default the output is a file with empty names, no upload, live off and
 * three error retries, and type and live are set independently of each other.
 */
package com.norravo.crminterface.model;

public class MixerOutPutCfg {
	public MIXER_OUTPUT_TYPE type;
	public String fileName;
	public int encryptType;
	public boolean isUploadOnRecording;
	public String serverPathFileName;
	public boolean disableSvrUpload;
	public String liveUrl;
	public boolean live;
	public int errRetryTimes;
	public MixerOutPutCfg() {
		type = MIXER_OUTPUT_TYPE.MIXOT_FILE;
		fileName = "";
		encryptType = 0;
		isUploadOnRecording = false;
		serverPathFileName = "";
		disableSvrUpload = false;
		liveUrl = "";
		live = false;
		errRetryTimes = 3;
	}
}
