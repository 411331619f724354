/*
 * Mixer output targets coded by ordinal: MIXOT_FILE is 0 and MIXOT_LIVE is 1.
 */
package com.norravo.crminterface.model;

public enum MIXER_OUTPUT_TYPE {
	MIXOT_FILE,
	MIXOT_LIVE,
	;
	
	public int value() {
		return ordinal();
	}

	private int MEDIA_STATE_value() {
		return ordinal();
	}

	/**
	 * Any other int falls back to MIXOT_FILE.
	 */
	protected static MIXER_OUTPUT_TYPE valueOf(int value) {
		MIXER_OUTPUT_TYPE type = MIXOT_FILE;
		MIXER_OUTPUT_TYPE[] types = MIXER_OUTPUT_TYPE.values();
		for (MIXER_OUTPUT_TYPE t : types) {
			if (t.value() == value) {
				type = t;
				break;
			}
		}
		return type;
	}
}
