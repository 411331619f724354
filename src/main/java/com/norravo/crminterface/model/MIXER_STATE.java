/*
 * Mixer run states coded by ordinal, from 0 for MIXER_NULL to 3 for MIXER_STOPPING.
 */
package com.norravo.crminterface.model;

public enum MIXER_STATE {
	MIXER_NULL,                /* 空状态 */
	MIXER_STARTING,   		/*  合成启动中； */
	MIXER_RECORDING,		/*  合成中  */
	MIXER_STOPPING,		/*  合成已结束正在释放资源  */	
	;
	public int value() {
		return ordinal();
	}

	/**
	 * Codes outside 0 to 3 fall back to MIXER_NULL.
	 */
	protected static MIXER_STATE valueOf(int value) {
		MIXER_STATE state = MIXER_NULL;
		MIXER_STATE[] ctrlStates = MIXER_STATE.values();
		for (MIXER_STATE s : ctrlStates) {
			if (s.value() == value) {
				state = s;
				break;
			}
		}
		return state;
	}
}
