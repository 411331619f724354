package com.norravo.crminterface.model;

/**
 * Speed figures of a received video stream.
 */
public class VideoStreamStatic {
	/**
	 * Bits, not bytes, per second.
	 */
	public int nBPS;	//码率，bit/s
	public float fps;	//帧率
	public int crf;		//质量
}
