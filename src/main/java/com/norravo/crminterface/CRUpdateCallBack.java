package com.norravo.crminterface;

/**
 * Told by the native library when update information is known.
 */
public interface CRUpdateCallBack {
	/**
	 * newVer is the newest client version, updateServers the servers to fetch it from.
	 */
	boolean onUpdate(String newVer, String updateServers);
}
