/*
 * One item of a mixer layout: a content type, the Rect it fills, an aspect-ratio flag, and a
 * private string map of extra keys that only the static factories fill.
 */
package com.norravo.crminterface.model;

import android.graphics.Rect;

import java.util.HashMap;

/**
 *
 * @brief 合成器内容
 *
 */
public class MixerCotent {
	public MixerCotent(MIXER_VCONTENT_TYPE type, Rect rect) {
		this.type = type;
		this.rect = rect;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}

	public MIXER_VCONTENT_TYPE type;
	public Rect rect;
	public boolean bKeepAspectRatio = false;
	private HashMap<String, String> data = new HashMap<String, String>();
	
	public static MixerCotent createVideoContent(String confId, short termId, Rect rect) {
		MixerCotent mixerCotent = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_VIDEO, rect);
		// The key is the conference id and the terminal id joined by a dot, e.g. "c1" and 3 give
		// "c1.3".
		mixerCotent.data.put("camid", String.format("%s.%d", confId, termId));
		return mixerCotent;
	}
	
	/**
	 * Media content carries no extra keys.
	 */
	public static MixerCotent createMediaContent(Rect rect) {
		MixerCotent mixerCotent = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_MEDIA, rect);
		return mixerCotent;
	}
	
	public static MixerCotent createPicContent(String picPath, Rect rect) {
		MixerCotent mixerCotent = new MixerCotent(MIXER_VCONTENT_TYPE.MIXVTP_PIC, rect);
		mixerCotent.data.put("resourceid", picPath);
		return mixerCotent;
	}
}
