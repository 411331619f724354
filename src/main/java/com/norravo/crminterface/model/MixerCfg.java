/*
 * Mixer encoder settings; if gop counts frames, the default of 225 at 15 fps spans 15 seconds.
 */
package com.norravo.crminterface.model;

public class MixerCfg {
	public int fps;
	public Size dstResolution;
	public int maxbps;
	public int defaultQP;
	public int gop;
	private static final int DEFAULT_FPS = 15;
	public int _speechText;

	public MixerCfg() { 
		fps = DEFAULT_FPS; 
		dstResolution = new Size(864, 480);
		maxbps = 500000; 
		defaultQP = 26;
		gop = 225;
		_speechText = 0;
	}
}
