/*
 * Mixer output lifecycle states with explicit codes starting at -1, so each code is one less than
 * its ordinal.
 */
package com.norravo.crminterface.model;

public enum MIXER_OUTPUT_STATE {
	OUTPUT_NONE(-1),
	OUTPUT_CREATED(0),
	OUTPUT_WRITING(1),
	OUTPUT_CLOSED(2),
	OUTPUT_ERR(3)
	;
	
	private MIXER_OUTPUT_STATE(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
	
	private int MIXER_OUTPUT_STATE_value() {
		return value();
	}
	
	/**
	 * Returns the ordinal, not the code: OUTPUT_CREATED gives 1 here but 0 from value().
	 */
	private int MEDIA_STATE_value() {
		return ordinal();
	}

	/**
	 * Unknown codes fall back to OUTPUT_NONE.
	 */
	protected static MIXER_OUTPUT_STATE valueOf(int value) {
		MIXER_OUTPUT_STATE state = OUTPUT_NONE;
		MIXER_OUTPUT_STATE[] states = MIXER_OUTPUT_STATE.values();
		for (MIXER_OUTPUT_STATE s : states) {
			if (s.value() == value) {
				state = s;
				break;
			}
		}
		return state;
	}

	private int value;

}
