/*
 * Net disk scopes whose explicit codes 0 to 2 match their ordinals.
 */
package com.norravo.crminterface.model;

public enum NETDISK_TYPE {
	NDISK_CONF(0), 
	NDISK_COMPANY(1), 
	NDISK_USER(2);

	private int value = 0;

	private NETDISK_TYPE(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Any other int, such as -1 or 3, falls back to NDISK_CONF.
	 */
	public static NETDISK_TYPE valueOf(int value) {
		NETDISK_TYPE ret = NDISK_CONF;
		NETDISK_TYPE[] all = NETDISK_TYPE.values();
		for (NETDISK_TYPE e : all) {
			if (e.value() == value) {
				ret = e;
				break;
			}
		}
		return ret;
	}
}
